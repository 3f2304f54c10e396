/*
 * Sets an OverviewFragment's presenter field to the given DetailOverviewPresenter, with no null
 * check.
 */
package com.welvovik.habittrackerapp.ui.habit.detail;

public final class DetailTrackableFieldSetter {
    public static void setPresenter(OverviewFragment fragment, DetailOverviewPresenter presenter) {
        fragment.presenter = presenter;
    }
}
