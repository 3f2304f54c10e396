/*
 * Sets an AchievementFragment's presenter field from outside the fragment, overwriting any earlier
 * value.
 */
package com.welvovik.habittrackerapp.ui.achievement;

public final class HabitFieldSetter {
    public static void setPresenter(AchievementFragment fragment, AchievementPresenter presenter) {
        fragment.presenter = presenter;
    }
}
