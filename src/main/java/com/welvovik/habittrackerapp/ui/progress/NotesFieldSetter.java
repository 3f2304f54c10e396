package com.welvovik.habittrackerapp.ui.progress;

import app.core.KeyValueStore;

/**
 * Field setter for {@link ProgressFragment}.
 */
public final class NotesFieldSetter {

    /**
     * The KeyValueStore goes into the field named injector, and null is stored unchanged.
     */
    public static void setHabitRecord(ProgressFragment target, KeyValueStore value) {
        target.injector = value;
    }

    public static void setNoteKind(ProgressFragment target, ProgressPresenter value) {
        target.presenter = value;
    }
}
