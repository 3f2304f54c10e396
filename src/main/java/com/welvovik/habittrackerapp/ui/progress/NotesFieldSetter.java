/*
 * Static setters that assign preferences and the presenter into ProgressFragment fields, each a
 * plain write with no null check.
 */
package com.welvovik.habittrackerapp.ui.progress;

import app.core.KeyValueStore;

/**
 * Field setter for {@link ProgressFragment}.
 */
public final class NotesFieldSetter {

    public static void setPreferences(ProgressFragment target, KeyValueStore value) {
        target.preferences = value;
    }

    public static void setPresenter(ProgressFragment target, ProgressPresenter value) {
        target.presenter = value;
    }
}
