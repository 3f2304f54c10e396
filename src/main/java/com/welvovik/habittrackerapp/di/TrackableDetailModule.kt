package com.welvovik.habittrackerapp.di

import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.data.database.NoteRepository
import com.welvovik.habittrackerapp.data.database.NoteRepositoryImpl
import com.welvovik.habittrackerapp.domain.progress.TrackableDetailLoader
import com.welvovik.habittrackerapp.ui.habit.detail.DetailOverviewPresenter
import com.welvovik.habittrackerapp.ui.habit.detail.GetTrackableOverviewUseCase
import com.welvovik.habittrackerapp.ui.habit.detail.TrackableDetailPresenter
import com.welvovik.habittrackerapp.ui.habit.detail.UpdateStepCheckedUseCase
import com.welvovik.habittrackerapp.ui.habit.detail.notes.NotesPresenter
import com.welvovik.habittrackerapp.ui.habit.detail.notes.NotesRepository
import dagger.Module
import dagger.Provides

/**
 * Simple Dagger module providing the trackable detail dependencies.
 */
@Module
class TrackableDetailModule {

    /**
     * Method returning the Presenter.
     *
     * @param useCase the Trackable Detail Use Case
     */
    @Provides
    fun provideTrackableDetailPresenter(useCase: TrackableDetailLoader): TrackableDetailPresenter {
        return TrackableDetailPresenter(useCase)
    }

    /**
     * Method returning the Interactor for the Use Case.
     *
     * @param database the AppDatabase
     */
    @Provides
    fun provideDetailUseCase(database: AppDatabase): TrackableDetailLoader {
        // Bound to TrackableDetailLoader, which is the type the presenter provider above asks for.
        return TrackableDetailLoader(database)
    }

    @Provides
    fun provideTrackableOverviewUseCase(): GetTrackableOverviewUseCase {
        // Built with no arguments, unlike UpdateStepCheckedUseCase below, which takes the
        // database.
        return GetTrackableOverviewUseCase()
    }

    @Provides
    fun provideUpdateStepCheckedUseCase(database: AppDatabase): UpdateStepCheckedUseCase {
        return UpdateStepCheckedUseCase(database)
    }

    @Provides
    fun provideDetailNotesStorage(db: AppDatabase): NoteRepository {
        // This is the same NoteRepository binding as in NoteDetailModule. A component that
        // included both modules would fail with a duplicate binding.
        return NoteRepositoryImpl(db)
    }

    /**
     * Method returning the Model for the Presenter.
     *
     * @param notesStorage the notes storage
     */
    @Provides
    fun provideDetailNotesModel(notesStorage: NoteRepository): NotesRepository {
        // NotesRepository is the notes model and is a separate type from the NoteRepository
        // storage it wraps.
        return NotesRepository(notesStorage)
    }

    /**
     * Method returning the Presenter.
     *
     * @param model             the notes model
     */
    @Provides
    fun provideDetailNotesPresenter(
        model: NotesRepository
    ): NotesPresenter {
        return NotesPresenter(model)
    }

    @Provides
    fun provideTrackableOverviewPresenter(
        getTrackableOverViewUseCase: GetTrackableOverviewUseCase,
        updateStepCheckedUseCase: UpdateStepCheckedUseCase
    ): DetailOverviewPresenter {
        // Unscoped providers give this presenter fresh instances of both use cases on every
        // injection.
        return DetailOverviewPresenter(getTrackableOverViewUseCase, updateStepCheckedUseCase)
    }
}
