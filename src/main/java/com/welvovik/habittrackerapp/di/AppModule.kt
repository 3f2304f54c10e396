package com.welvovik.habittrackerapp.di

import android.content.SharedPreferences
import app.tracking.CompositeTracker
import app.core.KeyValueStore
import app.core.PurchaseStore
import app.util.date.IdGenerator
import com.welvovik.billing.store.BillingStore
import com.welvovik.billing.store.SharedPreferencesBillingStore
import com.welvovik.habittrackerapp.converter.TrackableRepositoryImpl
import com.welvovik.habittrackerapp.data.mapper.ModelMapper
import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.domain.progress.HabitLimitChecker
import com.welvovik.habittrackerapp.domain.progress.HabitOverviewUseCase
import com.welvovik.habittrackerapp.domain.progress.SignInChecker
import com.welvovik.habittrackerapp.domain.progress.TrackableDetailUseCase
import com.welvovik.habittrackerapp.domain.progress.TrackableListUseCase
import com.welvovik.habittrackerapp.domain.progress.TrackableValidator
import com.welvovik.habittrackerapp.domain.progress.UpdateReminderEventUseCase
import com.welvovik.habittrackerapp.repository.TrackableRepository
import com.welvovik.habittrackerapp.ui.day.DayHabitsPresenter
import com.welvovik.habittrackerapp.ui.day.HabitLimitPresenter
import com.welvovik.habittrackerapp.ui.edit.TrackableEditPresenter
import com.welvovik.habittrackerapp.ui.achievement.AchievementPresenter
import com.welvovik.habittrackerapp.ui.achievement.GetEndedTrackablesUseCase
import com.welvovik.habittrackerapp.ui.frequency.EditTrackableMapper
import com.welvovik.habittrackerapp.ui.frequency.ScheduleMapper
import com.welvovik.habittrackerapp.ui.progress.ProgressPresenter
import dagger.Module
import dagger.Provides

/**
 * Simple Dagger module providing the main screens' dependencies.
 */
@Module
class AppModule {
    /**
     * Billing state is kept in the injected SharedPreferences through
     * SharedPreferencesBillingStore.
     */
    @Provides
    fun provideBillingStore(sharedPreferences: SharedPreferences): BillingStore =
            SharedPreferencesBillingStore(sharedPreferences)

    /**
     * Method returning the Presenter.
     *
     * @param getTrackableUseCase the Get Trackable Use Case
     */
    @Provides
    fun provideHabitLimitPresenter(
            getTrackableUseCase: TrackableListUseCase,
            getPremiumUserUseCase: SignInChecker,
            requestNewTrackableUseCase: HabitLimitChecker
    ): HabitLimitPresenter {
        // Arguments are positional: list use case, sign-in checker, then habit limit checker. This
        // matches the HabitLimitPresenter constructor.
        return HabitLimitPresenter(
                getTrackableUseCase,
                getPremiumUserUseCase,
                requestNewTrackableUseCase
        )
    }

    /**
     * Method returning the Interactor for the Use Case.
     *
     * @param database the AppDatabase
     */
    @Provides
    fun provideTrackableListUseCase(
            database: AppDatabase,
            preferences: KeyValueStore
    ): TrackableListUseCase {
        // Unscoped, so HabitLimitPresenter and DayHabitsPresenter each receive a separate
        // TrackableListUseCase.
        return TrackableListUseCase(database, preferences)
    }

    /**
     * Method returning the Presenter.
     *
     * @param trackableListUseCase the list use case
     */
    @Provides
    fun provideDayHabitsPresenter(trackableListUseCase: TrackableListUseCase): DayHabitsPresenter {
        // The parameter is the list use case. Only its type decides which binding is used.
        return DayHabitsPresenter(trackableListUseCase)
    }

    @Provides
    fun provideModelMapper(): ModelMapper {
        // Takes no arguments. The repository below receives a new ModelMapper on each request.
        return ModelMapper()
    }

    /**
     * Method returning the mapper for the Presenter.
     *
     */
    @Provides
    fun provideEditTrackableMapper(): EditTrackableMapper {
        return EditTrackableMapper()
    }

    /**
     * Method returning the Interactor for the Use Case.
     *
     * @param appDatabase      the AppDatabase
     * @param idGenerator        generate unique id
     * @param modelMapper        the model mapper
     */
    @Provides
    fun provideTrackableRepository(
            appDatabase: AppDatabase,
            idGenerator: IdGenerator,
            modelMapper: ModelMapper
    ): TrackableRepository {
        // modelMapper receives the result of provideModelMapper.
        return TrackableRepositoryImpl(appDatabase, idGenerator, modelMapper)
    }

    /**
     * Method returning the Presenter.
     *
     * @param endedTrackablesUseCase the Ended Trackables Use Case
     */
    @Provides
    fun provideAchievementPresenter(endedTrackablesUseCase: GetEndedTrackablesUseCase): AchievementPresenter {
        return AchievementPresenter(endedTrackablesUseCase)
    }

    /**
     * Method returning the Interactor for the Edited Trackable Use Case.
     *
     * @param repository the TrackableRepository
     */
    @Provides
    fun provideTrackableDetailUseCase(repository: TrackableRepository): TrackableDetailUseCase {
        // Binds TrackableDetailUseCase, which the edit presenter receives as
        // getEditTrackableUseCase.
        return TrackableDetailUseCase(repository)
    }

    /**
     * Method returning the Interactor for the Use Case.
     *
     * @param database the AppDatabase
     */
    @Provides
    fun provideGetEndedTrackablesUseCase(database: AppDatabase): GetEndedTrackablesUseCase {
        // Built on the database directly rather than through TrackableRepository.
        return GetEndedTrackablesUseCase(database)
    }

    /**
     * Method returning the Interactor for the Use Case.
     *
     * @param appDatabase the AppDatabase
     * @param accountManager the account manager
     */
    @Provides
    fun provideHabitOverviewUseCase(
            appDatabase: AppDatabase,
            accountManager: PurchaseStore
    ): HabitOverviewUseCase {
        // Takes both the database and the PurchaseStore. ProgressPresenter reaches them only
        // through this use case.
        return HabitOverviewUseCase(appDatabase, accountManager)
    }

    /**
     * Method returning the Presenter.
     *
     * @param saveEditTrackableUseCase  the Save Trackable Use Case
     * @param validateTrackableUseCase      Validates trackable items
     * @param getEditTrackableUseCase   the Edit Trackable Use Case
     * @param idGenerator               generate unique id
     * @param analytics                 Project's tracking service
     * @param trackableMapper               the trackable mapper
     */
    @Provides
    fun provideEditTrackablePresenter(
            saveEditTrackableUseCase: UpdateReminderEventUseCase,
            validateTrackableUseCase: TrackableValidator,
            getEditTrackableUseCase: TrackableDetailUseCase,
            premiumUserUseCase: SignInChecker,
            idGenerator: IdGenerator,
            analytics: CompositeTracker,
            trackableMapper: EditTrackableMapper,
            eventMapper: ScheduleMapper
    ): TrackableEditPresenter {
        // Eight positional arguments, each of a distinct type. Their order must follow the
        // TrackableEditPresenter constructor.
        return TrackableEditPresenter(
                saveEditTrackableUseCase,
                validateTrackableUseCase,
                getEditTrackableUseCase,
                premiumUserUseCase,
                idGenerator,
                analytics,
                trackableMapper,
                eventMapper
        )
    }

    /**
     * Method returning the Presenter.
     *
     * @param useCase the Account Use Case
     */
    @Provides
    fun provideProgressPresenter(useCase: HabitOverviewUseCase): ProgressPresenter {
        return ProgressPresenter(useCase)
    }

    /**
     * Method returning the mapper for the Presenter.
     *
     */
    @Provides
    fun provideScheduleMapper(): ScheduleMapper {
        return ScheduleMapper()
    }

    /**
     * Method returning the Interactor for the Request New Trackable Use Case.
     *
     * @param preferences the preferences
     */
    @Provides
    fun provideHabitLimitChecker(preferences: KeyValueStore): HabitLimitChecker {
        // Binds HabitLimitChecker, which is built from the key-value store alone.
        // HabitLimitPresenter requests it by this type.
        return HabitLimitChecker(preferences)
    }

    /**
     * Method returning the Interactor for the Save Edited Trackable Use Case.
     *
     * @param repository the TrackableRepository
     */
    @Provides
    fun provideUpdateReminderEventUseCase(repository: TrackableRepository): UpdateReminderEventUseCase {
        // Binds UpdateReminderEventUseCase over TrackableRepository. The edit presenter receives
        // it as saveEditTrackableUseCase.
        return UpdateReminderEventUseCase(repository)
    }

    /**
     * Method returning the Interactor for the Trackable Validator Use Case.
     *
     */
    @Provides
    fun provideValidator(): TrackableValidator {
        // Takes no dependencies, and a new validator is built for each request.
        return TrackableValidator()
    }
}
