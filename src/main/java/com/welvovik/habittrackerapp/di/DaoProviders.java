/*
 * Turns the note module's storage provision into a static call, throwing NullPointerException if
 * provideNotesStorage returns null instead of passing null on.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.data.database.AppDatabase;
import com.welvovik.habittrackerapp.data.database.NoteRepository;

import dagger.internal.Preconditions;

public final class DaoProviders {
  public static NoteRepository proxyProvideNotesStorage(NoteDetailModule instance,
      AppDatabase database) {
    return Preconditions.checkNotNull(instance.provideNotesStorage(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
