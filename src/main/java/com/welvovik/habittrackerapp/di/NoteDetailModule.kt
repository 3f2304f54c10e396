package com.welvovik.habittrackerapp.di

import app.core.KeyValueStore
import app.util.date.IdGenerator
import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.data.database.NoteRepository
import com.welvovik.habittrackerapp.data.database.NoteRepositoryImpl
import com.welvovik.habittrackerapp.ui.habit.detail.note.detail.NoteDetailModel
import com.welvovik.habittrackerapp.ui.habit.detail.note.detail.NotePresenter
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
    internal fun provideNotesStorage(db: AppDatabase): NoteRepository {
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
    internal fun provideNoteDetailModel(notesStorage: NoteRepository): NoteDetailModel {
        // The model wraps whatever NoteRepository the provider above returns. Each presenter
        // therefore gets its own model instance.
        return NoteDetailModel(notesStorage)
    }

    /**
     * Method returning the Presenter.
     *
     * @param model             the note detail model
     */
    @Provides
    internal fun provideNoteDetailPresenter(
        model: NoteDetailModel,
        idGenerator: IdGenerator,
        preferences: KeyValueStore
    ): NotePresenter {
        // idGenerator and preferences are passed straight through. The argument order must follow
        // the NotePresenter constructor.
        return NotePresenter(model, idGenerator, preferences)
    }
}
