/*
 * Asks the TrackableDetailModule for the notes storage built over the given database and returns
 * it as a NoteRepository, throwing a NullPointerException if the module yields null.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.data.database.AppDatabase;
import com.welvovik.habittrackerapp.data.database.NoteRepository;

public final class DatabaseDaoModule {
  public static NoteRepository provideDatabaseDao(
      TrackableDetailModule module, AppDatabase database) {
    NoteRepository note = module.provideDetailNotesStorage(database);
    if (note == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return note;
  }
}
