/*
 * One static setter that assigns a KeyValueStore to the appPreferences field of a
 * RankedTrackablesActivity, with no null check.
 */
package com.welvovik.habittrackerapp.ui.rankedtrackables;

import app.core.KeyValueStore;

/**
 * Field setter for {@link RankedTrackablesActivity}.
 */
public final class RankedTrackablesFieldSetter {

    public static void setAppPreferences(RankedTrackablesActivity target, KeyValueStore value) {
        target.appPreferences = value;
    }
}
