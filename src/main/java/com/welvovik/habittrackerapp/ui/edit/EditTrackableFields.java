/*
 * Writes EditTrackableActivity's preferences and presenter fields from outside the activity. The
 * two setters are independent, so either may run first.
 */
package com.welvovik.habittrackerapp.ui.edit;

import app.core.KeyValueStore;

public final class EditTrackableFields {
    public static void setPreferences(EditTrackableActivity editTrackableActivity, KeyValueStore keyValueStore) {
        editTrackableActivity.preferences = keyValueStore;
    }

    public static void setPresenter(EditTrackableActivity editTrackableActivity, TrackableEditPresenter trackableEditPresenter) {
        editTrackableActivity.presenter = trackableEditPresenter;
    }
}
