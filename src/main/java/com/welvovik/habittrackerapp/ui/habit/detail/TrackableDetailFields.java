/*
 * Fills TrackableDetailActivity's presenter, preferences and analytics fields from outside the
 * class, with one plain assignment per method.
 */
package com.welvovik.habittrackerapp.ui.habit.detail;

import app.tracking.CompositeTracker;
import app.core.KeyValueStore;

public final class TrackableDetailFields {
    public static void setDetailPresenter(TrackableDetailActivity activity, TrackableDetailPresenter presenter) {
        activity.presenter = presenter;
    }

    public static void setDetailPreferences(TrackableDetailActivity activity, KeyValueStore keyValueStore) {
        activity.preferences = keyValueStore;
    }

    /**
     * The same CompositeTracker type that MainActivityFields stores is written here into this
     * activity's own analyticsManager field.
     */
    public static void setDetailAnalyticsManager(TrackableDetailActivity activity, CompositeTracker compositeTracker) {
        activity.analyticsManager = compositeTracker;
    }
}
