/*
 * Static setters that write preferences and the presenter into NoteDetailActivity fields, storing
 * each value as given without checks.
 */
package com.welvovik.habittrackerapp.ui.habit.detail.note.detail;

import app.core.KeyValueStore;

/**
 * Field setter for {@link NoteDetailActivity}.
 */
public final class NoteDetailFieldSetter {

    public static void setPreferences(NoteDetailActivity target, KeyValueStore value) {
        target.preferences = value;
    }

    public static void setPresenter(NoteDetailActivity target, NotePresenter value) {
        target.presenter = value;
    }
}
