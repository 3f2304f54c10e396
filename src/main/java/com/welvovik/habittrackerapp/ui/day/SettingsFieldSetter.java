/*
 * Static setters that each write one dependency into a DailyTrackableFragment field: purchase
 * store, analytics, shared preferences and presenter.
 */
package com.welvovik.habittrackerapp.ui.day;

import android.content.SharedPreferences;
import app.core.PurchaseStore;
import app.tracking.CompositeTracker;

/**
 * Field setter for {@link DailyTrackableFragment}.
 */
public final class SettingsFieldSetter {

    /**
     * The PurchaseStore is written to the field named remoteConfig, so reads of that field on the
     * fragment get this value.
     */
    public static void setSettingsStore(DailyTrackableFragment target, PurchaseStore value) {
        target.remoteConfig = value;
    }

    public static void setAnalyticsManager(DailyTrackableFragment target, CompositeTracker value) {
        target.analyticsManager = value;
    }

    public static void setSharedPreferences(DailyTrackableFragment target, SharedPreferences value) {
        target.sharedPreferences = value;
    }

    public static void setPresenter(DailyTrackableFragment target, HabitLimitPresenter value) {
        target.presenter = value;
    }
}
