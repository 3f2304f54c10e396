/*
 * Injects the detail screens of TrackableDetailComponent: the activity, OverviewFragment and
 * NotesFragment each receive their own presenter through a field-setter class, and StatsFragment
 * receives only the parent's billing store. Each presenter is assembled on demand by a chain that
 * starts from the parent's database, passes through TrackableDetailModule providers and ends in
 * the presenter type. Nothing is stored between calls. The Builder requires an AppComponent and
 * creates the module when none is set.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.data.database.NoteRepository;
import com.welvovik.habittrackerapp.domain.progress.TrackableDetailLoader;
import com.welvovik.habittrackerapp.ui.habit.detail.DetailNoteFieldSetter;
import com.welvovik.habittrackerapp.ui.habit.detail.DetailOverviewPresenter;
import com.welvovik.habittrackerapp.ui.habit.detail.DetailTrackableFieldSetter;
import com.welvovik.habittrackerapp.ui.habit.detail.OverviewFragment;
import com.welvovik.habittrackerapp.ui.habit.detail.StatsFragment;
import com.welvovik.habittrackerapp.ui.habit.detail.TrackableDetailActivity;
import com.welvovik.habittrackerapp.ui.habit.detail.TrackableDetailFields;
import com.welvovik.habittrackerapp.ui.habit.detail.TrackableDetailPresenter;
import com.welvovik.habittrackerapp.ui.habit.detail.UpdateStepCheckedUseCase;
import com.welvovik.habittrackerapp.ui.habit.detail.notes.ActionFieldSetter;
import com.welvovik.habittrackerapp.ui.habit.detail.notes.NotesFragment;
import com.welvovik.habittrackerapp.ui.habit.detail.notes.NotesPresenter;
import com.welvovik.habittrackerapp.ui.habit.detail.notes.NotesRepository;

import dagger.internal.Preconditions;

public final class DaggerTrackableDetailComponent implements TrackableDetailComponent {
    /**
     * Parent that supplies the database, billing store, tracking manager and preference store;
     * non-null after build.
     */
    private AppComponent appComponent;

    /**
     * Always a new TrackableDetailModule made in build, and passed first to every provider.
     */
    private TrackableDetailModule trackableDetailModule;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Chain on each call: getDatabase, then TrackableDetailLoader, then TrackableDetailPresenter.
     */
    private TrackableDetailPresenter getHabitOverviewState() {
        return TrackableDetailProvider.provideTrackableDetailPresenter(trackableDetailModule, getTrackableDetailRepository());
    }

    /**
     * Loads through HabitDaoModule; the database null check runs before the module is called.
     */
    private TrackableDetailLoader getTrackableDetailRepository() {
        return HabitDaoModule.provideHabitDao(
                trackableDetailModule,
                Preconditions.checkNotNull(
                        appComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Chain on each call: getDatabase, then NoteRepository, then NotesRepository.
     * getOverviewPresenter wraps the result in a NotesPresenter.
     */
    private NotesRepository getHabitOverviewPresenter() {
        return HabitDetailProvider.provideNotesRepository(trackableDetailModule, getHabitDetailDataStore());
    }

    /**
     * Called once per NotesFragment injection, rebuilding its NoteRepository and NotesRepository
     * each time.
     */
    private NotesPresenter getOverviewPresenter() {
        return HabitDetailSettingsProvider.provideNotesPresenter(trackableDetailModule, getHabitOverviewPresenter());
    }

    /**
     * Reads getDatabase like the other chains, and asks the module again on each call.
     */
    private NoteRepository getHabitDetailDataStore() {
        return DatabaseDaoModule.provideDatabaseDao(
                trackableDetailModule,
                Preconditions.checkNotNull(
                        appComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Takes the args value from the module itself, then the step use case; the presenter for
     * OverviewFragment needs both.
     */
    private DetailOverviewPresenter getHabitOverviewView() {
        return HabitDetailPresenterModule.provideHabitDetailPresenter(
                trackableDetailModule,
                HabitDetailArgsModule.provideHabitDetailArgs(trackableDetailModule),
                getHabitOverviewView_HabitDetailList());
    }

    /**
     * Builds the step use case from the database; only getHabitOverviewView uses it.
     */
    private UpdateStepCheckedUseCase getHabitOverviewView_HabitDetailList() {
        return HabitDetailDaoModule.provideHabitDetailDao(
                trackableDetailModule,
                Preconditions.checkNotNull(
                        appComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Called only from the constructor.
     */
    private void initialize(final Builder builder) {
        appComponent = builder.appComponent;
        trackableDetailModule = builder.trackableDetailModule;
    }

    // NotesPresenter
    private NotesFragment injectHabitDetailSettings(NotesFragment instance) {
        // Only the notes presenter is injected.
        ActionFieldSetter.setPresenter(instance, getOverviewPresenter());

        return instance;
    }

    private OverviewFragment injectHabitDetailFragment(OverviewFragment instance) {
        // OverviewFragment gets the presenter from getHabitOverviewView.
        DetailTrackableFieldSetter.setPresenter(instance, getHabitOverviewView());

        return instance;
    }

    private StatsFragment injectHabitDetailView(StatsFragment instance) {
        // The billing store goes into the field set by setAccountManager; nothing else is injected
        // here.
        DetailNoteFieldSetter.setAccountManager(instance, Preconditions.checkNotNull(
                appComponent.getBillingStore(), "Cannot return null from a non-@Nullable component method"));

        return instance;
    }

    /**
     * The tracking manager and preference store are set before the presenter, so a null database
     * in the presenter chain leaves those two already set.
     */
    private TrackableDetailActivity injectTrackableDetailActivityMembers(TrackableDetailActivity instance) {
        TrackableDetailFields.setDetailAnalyticsManager(instance, Preconditions.checkNotNull(
                appComponent.getTrackingManager(), "Cannot return null from a non-@Nullable component method"));

        TrackableDetailFields.setDetailPreferences(instance, Preconditions.checkNotNull(
                appComponent.getPreferenceStore(), "Cannot return null from a non-@Nullable component method"));

        TrackableDetailFields.setDetailPresenter(instance, getHabitOverviewState());

        return instance;
    }

    /**
     * The public inject method names differ from the private helpers they call, so match each pair
     * by parameter type.
     */
    @Override
    public void injectPresenter(NotesFragment instance) {
        injectHabitDetailSettings(instance);
    }

    @Override
    public void injectFragment(OverviewFragment instance) {
        injectHabitDetailFragment(instance);
    }

    @Override
    public void injectTrackableDetailActivity(TrackableDetailActivity activity) {
        injectTrackableDetailActivityMembers(activity);
    }

    @Override
    public void injectOverview(StatsFragment statsFragment) {
        injectHabitDetailView(statsFragment);
    }

    private DaggerTrackableDetailComponent(Builder builder) {
        initialize(builder);
    }

    /**
     * Same contract as the other builders: an AppComponent is required and the module is
     * defaulted.
     */
    public static final class Builder {

        private TrackableDetailModule trackableDetailModule;

        private AppComponent appComponent;

        /**
         * Null is rejected with NullPointerException; returns this for chaining.
         */
        public Builder appComponent(AppComponent appComponent) {
            Preconditions.checkNotNull(appComponent);
            this.appComponent = appComponent;
            return this;
        }

        /**
         * Defaults the module first, then throws IllegalStateException naming AppComponent if no
         * parent was set.
         */
        public TrackableDetailComponent build() {
            if (trackableDetailModule == null) {
                this.trackableDetailModule = new TrackableDetailModule();
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerTrackableDetailComponent(this);
        }

        private Builder() {
        }
    }

}
