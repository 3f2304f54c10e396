/*
 * One static setter that stores a KeyValueStore in the preferences field of a StartOfWeekDialog.
 */
package com.welvovik.habittrackerapp.ui.purchase;

import app.core.KeyValueStore;

/**
 * Field setter for {@link StartOfWeekDialog}.
 */
public final class PurchaseFieldSetter {

    public static void setPreferences(StartOfWeekDialog target, KeyValueStore value) {
        target.preferences = value;
    }
}
