/*
 * Builds the notes presenter by passing a NotesRepository to
 * TrackableDetailModule.provideDetailNotesPresenter; a null result from the module throws
 * NullPointerException instead of reaching the injected fragment.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.ui.habit.detail.notes.NotesPresenter;
import com.welvovik.habittrackerapp.ui.habit.detail.notes.NotesRepository;

import dagger.internal.Preconditions;

public final class HabitDetailSettingsProvider {
    public static NotesPresenter provideNotesPresenter(
            TrackableDetailModule trackableDetailModule, NotesRepository presenter) {
        return Preconditions.checkNotNull(trackableDetailModule.provideDetailNotesPresenter(presenter),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
