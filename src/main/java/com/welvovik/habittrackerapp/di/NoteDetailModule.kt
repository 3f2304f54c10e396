package com.welvovik.habittrackerapp.di

import app.core.KeyValueStore
import app.util.date.IdGenerator
import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.data.database.NoteRepository
import com.welvovik.habittrackerapp.data.database.NoteRepositoryImpl
import com.welvovik.habittrackerapp.ui.habit.detail.note.detail.NotePresenter
import com.welvovik.habittrackerapp.ui.habit.detail.note.detail.NotesRepository
import dagger.Module
import dagger.Provides

/**
 * Simple Dagger module providing the note detail dependencies.
 */
@Module
class NoteDetailModule {

    /**
     * Method returning the Repository from the [AppDatabase].
     *
     * @param db the database
     */
    @Provides
    fun provideNotesStorage(db: AppDatabase): NoteRepository {
        // This provider is unscoped, so every request builds a new NoteRepositoryImpl over the
        // supplied database.
        return NoteRepositoryImpl(db)
    }

    /**
     * Method returning the Model for the Presenter.
     *
     * @param notesStorage the notes storage
     */
    @Provides
    @JvmName("provideNoteDetailModel")
    internal fun provideNoteDetailModel(notesStorage: NoteRepository): NotesRepository {
        // The model wraps whatever NoteRepository the provider above returns. Each presenter
        // therefore gets its own model instance.
        return NotesRepository(notesStorage)
    }

    /**
     * Method returning the Presenter.
     *
     * @param model             the note detail model
     */
    @Provides
    @JvmName("provideNoteDetailPresenter")
    internal fun provideNoteDetailPresenter(
        model: NotesRepository,
        idGenerator: IdGenerator,
        preferences: KeyValueStore
    ): NotePresenter {
        // idGenerator and preferences are passed straight through. The argument order must follow
        // the NotePresenter constructor.
        return NotePresenter(model, idGenerator, preferences)
    }
}
