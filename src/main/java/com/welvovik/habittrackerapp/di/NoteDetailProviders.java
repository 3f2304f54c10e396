/*
 * Gets the notes repository for the detail screen from the module by wrapping the database note
 * repository, and rejects a null result with NullPointerException.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.data.database.NoteRepository;
import com.welvovik.habittrackerapp.ui.habit.detail.note.detail.NotesRepository;

import dagger.internal.Preconditions;

public final class NoteDetailProviders {
  public static NotesRepository proxyProvideNoteDetailModel(NoteDetailModule instance,
      NoteRepository noteDao) {
    return Preconditions.checkNotNull(instance.provideNoteDetailModel(noteDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
