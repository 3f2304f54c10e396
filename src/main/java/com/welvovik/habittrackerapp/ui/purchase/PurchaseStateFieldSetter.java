/*
 * Static setters that each write one dependency into a SettingsFragment field: purchase store,
 * analytics, database and preferences. Each value is stored as given.
 */
package com.welvovik.habittrackerapp.ui.purchase;

import app.core.KeyValueStore;
import app.core.PurchaseStore;
import app.tracking.CompositeTracker;
import com.welvovik.habittrackerapp.data.database.AppDatabase;

/**
 * Field setter for {@link SettingsFragment}.
 */
public final class PurchaseStateFieldSetter {

    /**
     * The PurchaseStore is written to the field named accountManager, so code reading that field
     * gets this store.
     */
    public static void setPurchaseStore(SettingsFragment target, PurchaseStore value) {
        target.accountManager = value;
    }

    public static void setAnalyticsManager(SettingsFragment target, CompositeTracker value) {
        target.analyticsManager = value;
    }

    public static void setDatabase(SettingsFragment target, AppDatabase value) {
        target.database = value;
    }

    public static void setPreferences(SettingsFragment target, KeyValueStore value) {
        target.preferences = value;
    }
}
