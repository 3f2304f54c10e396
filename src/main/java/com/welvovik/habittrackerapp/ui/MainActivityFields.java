/*
 * Static helpers that write collaborators straight into MainActivity's fields from outside the
 * class, one field per method. They make no null checks and need no call order, and each call
 * overwrites the earlier value.
 */
package com.welvovik.habittrackerapp.ui;

import android.content.SharedPreferences;

import app.tracking.CompositeTracker;
import app.core.KeyValueStore;
import app.experiment.FirebaseExperimentProvider;
import com.welvovik.billing.store.BillingStore;

public final class MainActivityFields {
    public static void setAnalyticsManager(MainActivity activity, CompositeTracker compositeTracker) {
        activity.analyticsManager = compositeTracker;
    }

    public static void setPreferencesStore(MainActivity activity, KeyValueStore keyValueStore) {
        activity.appPreferences = keyValueStore;
    }

    public static void setBillingManager(MainActivity activity, BillingStore billingStore) {
        activity.billingStore = billingStore;
    }

    /**
     * Writes to firebaseAbTestManager, not a field named after the method, so that is the field
     * readers should check.
     */
    public static void setAbTestManager(MainActivity activity, FirebaseExperimentProvider experimentProvider) {
        activity.firebaseAbTestManager = experimentProvider;
    }

    /**
     * The raw SharedPreferences goes into generalPrefs, kept apart from the KeyValueStore held in
     * appPreferences.
     */
    public static void setSharedPreferences(MainActivity activity, SharedPreferences sharedPreferences) {
        activity.generalPrefs = sharedPreferences;
    }
}
