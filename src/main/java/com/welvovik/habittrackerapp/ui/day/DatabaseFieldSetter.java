/*
 * Static setters that each write one dependency directly into a DayFragment field: analytics,
 * database, preferences and presenter.
 */
package com.welvovik.habittrackerapp.ui.day;

import app.core.KeyValueStore;
import app.tracking.CompositeTracker;
import com.welvovik.habittrackerapp.data.database.AppDatabase;

/**
 * Field setter for {@link DayFragment}.
 */
public final class DatabaseFieldSetter {

    /**
     * A plain assignment with no check, so a null value is stored as given, and a later call
     * replaces the earlier value.
     */
    public static void setAnalyticsManager(DayFragment target, CompositeTracker value) {
        target.analyticsManager = value;
    }

    public static void setAppDatabase(DayFragment target, AppDatabase value) {
        target.appDatabase = value;
    }

    public static void setPreferences(DayFragment target, KeyValueStore value) {
        target.preferences = value;
    }

    public static void setPresenter(DayFragment target, DayHabitsPresenter value) {
        target.presenter = value;
    }
}
