/*
 * Sets a NotesFragment's presenter field to the given NotesPresenter, overwriting any earlier one.
 */
package com.welvovik.habittrackerapp.ui.habit.detail.notes;

public final class ActionFieldSetter {
    public static void setPresenter(NotesFragment fragment, NotesPresenter presenter) {
        fragment.presenter = presenter;
    }
}
