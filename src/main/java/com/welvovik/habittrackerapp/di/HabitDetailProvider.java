/*
 * Turns a NoteRepository into a NotesRepository by calling provideDetailNotesModel on the
 * TrackableDetailModule, and throws NullPointerException with the @Provides message if the module
 * returns null.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.data.database.NoteRepository;
import com.welvovik.habittrackerapp.ui.habit.detail.notes.NotesRepository;

import dagger.internal.Preconditions;

public final class HabitDetailProvider {
    public static NotesRepository provideNotesRepository(
            TrackableDetailModule trackableDetailModule, NoteRepository noteRepository) {
        return Preconditions.checkNotNull(trackableDetailModule.provideDetailNotesModel(noteRepository),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
