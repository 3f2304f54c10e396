/*
 * Assigns the given PurchaseStore to a StatsFragment's accountManager field, replacing any earlier
 * value without checks.
 */
package com.welvovik.habittrackerapp.ui.habit.detail;

import app.core.PurchaseStore;

public final class DetailNoteFieldSetter {
    public static void setAccountManager(StatsFragment fragment, PurchaseStore accessStore) {
        fragment.accountManager = accessStore;
    }
}
