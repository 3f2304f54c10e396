/*
 * Builds the note detail presenter by passing the notes repository, id generator and key-value
 * store to the module's provideNoteDetailPresenter. A null result throws NullPointerException here
 * instead of reaching the caller.
 */
package com.welvovik.habittrackerapp.di;

import app.core.KeyValueStore;
import app.util.date.IdGenerator;

import com.welvovik.habittrackerapp.ui.habit.detail.note.detail.NotePresenter;
import com.welvovik.habittrackerapp.ui.habit.detail.note.detail.NotesRepository;

import dagger.internal.Preconditions;

public final class NoteDetailPresenterProviders {
  public static NotePresenter proxyProvideNoteDetailPresenter(NoteDetailModule instance,
      NotesRepository model, IdGenerator idGenerator, KeyValueStore preferences) {
    return Preconditions.checkNotNull(instance.provideNoteDetailPresenter(model, idGenerator, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
