/*
 * Injects the main screens of MainComponent: each public inject method hands its screen to a
 * private helper, which writes dependencies into it through static field-setter classes. Shared
 * objects come from the parent AppComponent, each wrapped in Preconditions.checkNotNull so that a
 * null throws NullPointerException. The rest are assembled by get helpers that pass appModule and
 * those shared objects to provider classes. No helper keeps its result in a field, so every
 * injection calls the providers and the parent again. The Builder must receive an AppComponent
 * before build, and initialize copies both references once, before any inject method can run.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.billing.store.BillingStore;
import com.welvovik.habittrackerapp.domain.progress.HabitLimitChecker;
import com.welvovik.habittrackerapp.domain.progress.HabitOverviewUseCase;
import com.welvovik.habittrackerapp.domain.progress.SignInChecker;
import com.welvovik.habittrackerapp.domain.progress.TrackableDetailUseCase;
import com.welvovik.habittrackerapp.domain.progress.TrackableListUseCase;
import com.welvovik.habittrackerapp.domain.progress.UpdateReminderEventUseCase;
import com.welvovik.habittrackerapp.repository.TrackableRepository;
import com.welvovik.habittrackerapp.ui.MainActivity;
import com.welvovik.habittrackerapp.ui.MainActivityFields;
import com.welvovik.habittrackerapp.ui.day.DailyTrackableFragment;
import com.welvovik.habittrackerapp.ui.day.DatabaseFieldSetter;
import com.welvovik.habittrackerapp.ui.day.DayFragment;
import com.welvovik.habittrackerapp.ui.day.DayHabitsPresenter;
import com.welvovik.habittrackerapp.ui.day.HabitLimitPresenter;
import com.welvovik.habittrackerapp.ui.day.SettingsFieldSetter;
import com.welvovik.habittrackerapp.ui.edit.EditTrackableActivity;
import com.welvovik.habittrackerapp.ui.edit.EditTrackableFields;
import com.welvovik.habittrackerapp.ui.edit.TrackableEditPresenter;
import com.welvovik.habittrackerapp.ui.achievement.AchievementFragment;
import com.welvovik.habittrackerapp.ui.achievement.AchievementPresenter;
import com.welvovik.habittrackerapp.ui.achievement.GetEndedTrackablesUseCase;
import com.welvovik.habittrackerapp.ui.achievement.HabitFieldSetter;
import com.welvovik.habittrackerapp.ui.progress.NotesFieldSetter;
import com.welvovik.habittrackerapp.ui.progress.ProgressFragment;
import com.welvovik.habittrackerapp.ui.progress.ProgressPresenter;
import com.welvovik.habittrackerapp.ui.purchase.PurchaseFieldSetter;
import com.welvovik.habittrackerapp.ui.purchase.PurchaseStateFieldSetter;
import com.welvovik.habittrackerapp.ui.purchase.SettingsFragment;
import com.welvovik.habittrackerapp.ui.purchase.StartOfWeekDialog;
import com.welvovik.habittrackerapp.ui.rankedtrackables.RankedTrackablesActivity;
import com.welvovik.habittrackerapp.ui.rankedtrackables.RankedTrackablesFieldSetter;

import dagger.internal.Preconditions;

/**
 * App dependency injection graph
 */
public final class DaggerAppComponent implements MainComponent {
    /**
     * Parent component that supplies the database, preference stores, billing store, tracking
     * manager, remote config and id generator; never null once built, because Builder.build
     * rejects a missing one.
     */
    private AppComponent appComponent;

    /**
     * Passed as the first argument to every provider helper; always a fresh AppModule created in
     * Builder.build, since the Builder offers no setter for it.
     */
    private AppModule appModule;

    /**
     * Sets four fields through SettingsFieldSetter, with the billing store going into the
     * settings-store field. Building the presenter reaches the parent again for the database,
     * preference store and billing store. The steps run in order, so a null partway through throws
     * NullPointerException after the earlier fields are already set.
     */
    private DailyTrackableFragment injectDailyTrackableFragmentMembers(DailyTrackableFragment instance) {
        SettingsFieldSetter.setAnalyticsManager(instance, Preconditions.checkNotNull(
                appComponent.getTrackingManager(), "Cannot return null from a non-@Nullable component method"));

        SettingsFieldSetter.setSettingsStore(instance, Preconditions.checkNotNull(
                appComponent.getBillingStore(), "Cannot return null from a non-@Nullable component method"));

        // getHabitLimitPresenter assembles all of its inputs on this call, so each fragment
        // injection triggers a full rebuild of the use case and both checkers.
        SettingsFieldSetter.setPresenter(instance, getHabitLimitPresenter());

        SettingsFieldSetter.setSharedPreferences(instance, Preconditions.checkNotNull(
                appComponent.getSecurePreferences(), "Cannot return null from a non-@Nullable component method"));

        return instance;
    }

    /**
     * The database is read from the parent twice per injection: once here for the field and once
     * inside getTrackableListUseCase for the presenter.
     */
    private DayFragment injectDayFragmentMembers(DayFragment instance) {
        DatabaseFieldSetter.setAnalyticsManager(instance, Preconditions.checkNotNull(
                appComponent.getTrackingManager(), "Cannot return null from a non-@Nullable component method"));

        DatabaseFieldSetter.setPreferences(instance, Preconditions.checkNotNull(
                appComponent.getPreferenceStore(), "Cannot return null from a non-@Nullable component method"));

        DatabaseFieldSetter.setAppDatabase(instance, Preconditions.checkNotNull(
                appComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));

        DatabaseFieldSetter.setPresenter(instance, getDayHabitsPresenter());

        return instance;
    }

    /**
     * Only the preference store is injected, through PurchaseFieldSetter.
     */
    private StartOfWeekDialog injectStartOfWeekDialogMembers(StartOfWeekDialog instance) {
        PurchaseFieldSetter.setPreferences(instance, Preconditions.checkNotNull(
                appComponent.getPreferenceStore(), "Cannot return null from a non-@Nullable component method"));

        return instance;
    }

    /**
     * The presenter is built and set first; building it calls getIdGenerator, getTrackingManager,
     * getDatabase and getBillingStore, so a null from any of these leaves the preferences field
     * unset.
     */
    private EditTrackableActivity injectEditTrackableActivity(EditTrackableActivity instance) {
        EditTrackableFields.setPresenter(instance, getTrackableEditPresenter());

        EditTrackableFields.setPreferences(instance, Preconditions.checkNotNull(
                appComponent.getPreferenceStore(), "Cannot return null from a non-@Nullable component method"));

        return instance;
    }

    /**
     * Sets five fields through MainActivityFields; four come straight from the parent and the
     * billing manager is built by getBillingClient.
     */
    private MainActivity injectMainActivityMembers(MainActivity instance) {
        MainActivityFields.setAnalyticsManager(instance, Preconditions.checkNotNull(
                appComponent.getTrackingManager(), "Cannot return null from a non-@Nullable component method"));

        MainActivityFields.setAbTestManager(instance, Preconditions.checkNotNull(
                appComponent.getRemoteConfig(), "Cannot return null from a non-@Nullable component method"));

        MainActivityFields.setSharedPreferences(instance, Preconditions.checkNotNull(
                appComponent.getSecurePreferences(), "Cannot return null from a non-@Nullable component method"));

        MainActivityFields.setPreferencesStore(instance, Preconditions.checkNotNull(
                appComponent.getPreferenceStore(), "Cannot return null from a non-@Nullable component method"));

        // The billing store takes getBillingPreferences, a different component method from the
        // getSecurePreferences set on the field above.
        MainActivityFields.setBillingManager(instance, getBillingClient());

        return instance;
    }

    /**
     * The presenter comes from getProgressPresenter, which builds a HabitOverviewUseCase from the
     * database and billing store on each call.
     */
    private ProgressFragment injectProgressFragmentMembers(ProgressFragment instance) {
        NotesFieldSetter.setPreferences(instance, Preconditions.checkNotNull(
                appComponent.getPreferenceStore(), "Cannot return null from a non-@Nullable component method"));

        NotesFieldSetter.setPresenter(instance, getProgressPresenter());

        return instance;
    }

    /**
     * Only the preference store is injected, through RankedTrackablesFieldSetter.
     */
    private RankedTrackablesActivity injectRankedTrackablesActivityMembers(RankedTrackablesActivity instance) {
        RankedTrackablesFieldSetter.setAppPreferences(instance, Preconditions.checkNotNull(
                appComponent.getPreferenceStore(), "Cannot return null from a non-@Nullable component method"));

        return instance;
    }

    /**
     * All four fields come straight from the parent, with no AppModule provider involved; the
     * billing store goes into the purchase-store field.
     */
    private SettingsFragment injectSettingsFragmentMembers(SettingsFragment instance) {
        PurchaseStateFieldSetter.setAnalyticsManager(instance, Preconditions.checkNotNull(
                appComponent.getTrackingManager(), "Cannot return null from a non-@Nullable component method"));

        PurchaseStateFieldSetter.setPurchaseStore(instance, Preconditions.checkNotNull(
                appComponent.getBillingStore(), "Cannot return null from a non-@Nullable component method"));

        PurchaseStateFieldSetter.setDatabase(instance, Preconditions.checkNotNull(
                appComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));

        PurchaseStateFieldSetter.setPreferences(instance, Preconditions.checkNotNull(
                appComponent.getPreferenceStore(), "Cannot return null from a non-@Nullable component method"));

        return instance;
    }

    /**
     * Starting point for creating the component; the caller must pass an AppComponent to the
     * Builder before build, or build throws IllegalStateException.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Checks getBillingPreferences for null, then BillingClientProvider calls
     * appModule.provideBillingStore with it and rejects a null result.
     */
    private BillingStore getBillingClient() {
        return BillingClientProvider.provideBillingClient(
                appModule,
                Preconditions.checkNotNull(
                        appComponent.getBillingPreferences(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Each call builds its own TrackableListUseCase, SignInChecker and HabitLimitChecker and
     * passes them, in that order, to AppModule through TrackableListProvider.
     */
    private HabitLimitPresenter getHabitLimitPresenter() {
        return TrackableListProvider.provideHabitLimitPresenter(
                appModule, getTrackableListUseCase(), getSignInChecker(), getHabitLimitChecker());
    }

    /**
     * getTrackableListUseCase runs again here, separately from the call made inside
     * getHabitLimitPresenter.
     */
    private DayHabitsPresenter getDayHabitsPresenter() {
        return TrackablePresenterProvider.provideDayHabitsPresenter(appModule, getTrackableListUseCase());
    }

    /**
     * getTrackableRepository runs twice here, once through the reminder use case and once through
     * the detail use case, so the repository provider is invoked twice. The validator, edit
     * dependency and options come from appModule alone.
     */
    private TrackableEditPresenter getTrackableEditPresenter() {
        return EditHabitPresenterModule.provideEditHabitPresenter(
                appModule,
                getUpdateReminderEventUseCase(),
                HabitLogModule.provideHabitLog(appModule),
                getTrackableDetailUseCase(),
                getSignInChecker(),
                Preconditions.checkNotNull(
                        appComponent.getIdGenerator(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        appComponent.getTrackingManager(), "Cannot return null from a non-@Nullable component method"),
                HabitListViewModelModule.provideHabitListViewModel(appModule),
                SessionDaoModule.provideSessionDao(appModule));
    }

    /**
     * Takes the same getIdGenerator component method that the edit presenter receives directly.
     */
    private TrackableRepository getTrackableRepository() {
        return HabitRepositoryModule.provideHabitRepository(
                appModule,
                Preconditions.checkNotNull(
                        appComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        appComponent.getIdGenerator(), "Cannot return null from a non-@Nullable component method"),
                SettingsStoreModule.provideSettingsStore(appModule));
    }

    /**
     * The AchievementPresenter comes from ReminderPresenterModule, wrapping a use case that reads
     * the database.
     */
    private AchievementPresenter getAchievementPresenter() {
        return ReminderPresenterModule.provideReminderPresenter(appModule, getEndedTrackablesUseCase());
    }

    /**
     * Requires both the database and the preference store; getHabitLimitPresenter and
     * getDayHabitsPresenter each call it.
     */
    private TrackableListUseCase getTrackableListUseCase() {
        return LocalRepositoryProvider.provideTrackableListUseCase(
                appModule,
                Preconditions.checkNotNull(
                        appComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        appComponent.getPreferenceStore(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Builds the UpdateReminderEventUseCase on top of a repository from getTrackableRepository,
     * which reads getDatabase and getIdGenerator.
     */
    private UpdateReminderEventUseCase getUpdateReminderEventUseCase() {
        return HabitSyncModule.provideHabitSync(
                appModule, getTrackableRepository());
    }

    /**
     * Needs only the database; getAchievementPresenter is its sole caller.
     */
    private GetEndedTrackablesUseCase getEndedTrackablesUseCase() {
        return ProgressRepositoryModule.provideProgressRepository(
                appModule,
                Preconditions.checkNotNull(
                        appComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Built with its constructor instead of a provider, so it depends on nothing but the billing
     * store; getHabitLimitPresenter and getTrackableEditPresenter both call it.
     */
    private SignInChecker getSignInChecker() {
        return new SignInChecker(Preconditions.checkNotNull(
                appComponent.getBillingStore(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Combines the database and the billing store; only getProgressPresenter uses the result.
     */
    private HabitOverviewUseCase getHabitOverviewUseCase() {
        return EntryRepositoryModule.provideEntryRepository(
                appModule,
                Preconditions.checkNotNull(
                        appComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        appComponent.getBillingStore(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Wraps the use case from getHabitOverviewUseCase for ProgressFragment.
     */
    private ProgressPresenter getProgressPresenter() {
        return HabitFormViewModule.provideHabitFormView(appModule, getHabitOverviewUseCase());
    }

    /**
     * The HabitLimitChecker comes from ClockModule and needs only the preference store.
     */
    private HabitLimitChecker getHabitLimitChecker() {
        return ClockModule.provideClock(
                appModule,
                Preconditions.checkNotNull(
                        appComponent.getPreferenceStore(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Wraps a repository in HabitStatsModule's detail use case.
     */
    private TrackableDetailUseCase getTrackableDetailUseCase() {
        return HabitStatsModule.provideHabitStats(appModule, getTrackableRepository());
    }

    /**
     * Called only from the constructor; by then build has rejected a missing AppComponent and
     * filled in AppModule, so neither field is null afterwards.
     */
    private void initialize(final Builder builder) {
        this.appComponent = builder.appComponent;
        this.appModule = builder.appModule;
    }

    /**
     * Only the presenter is injected, through HabitFieldSetter.
     */
    private AchievementFragment injectAchievementFragmentMembers(AchievementFragment instance) {
        HabitFieldSetter.setPresenter(instance, getAchievementPresenter());
        return instance;
    }

    /**
     * Each public inject method below forwards to its private helper and ignores the instance that
     * the helper returns.
     */
    @Override
    public void injectEditActivity(EditTrackableActivity editActivity) {
        injectEditTrackableActivity(editActivity);
    }

    @Override
    public void injectProgressFragment(ProgressFragment progressFragment) {
        injectProgressFragmentMembers(progressFragment);
    }

    @Override
    public void injectRankedTrackablesActivity(RankedTrackablesActivity rankedTrackablesActivity) {
        injectRankedTrackablesActivityMembers(rankedTrackablesActivity);
    }

    @Override
    public void injectDailyTrackableFragment(DailyTrackableFragment dailyTrackableFragment) {
        injectDailyTrackableFragmentMembers(dailyTrackableFragment);
    }

    @Override
    public void injectStartOfWeekDialog(StartOfWeekDialog startOfWeekDialog) {
        injectStartOfWeekDialogMembers(startOfWeekDialog);
    }

    @Override
    public void injectDayFragment(DayFragment dayFragment) {
        injectDayFragmentMembers(dayFragment);
    }

    @Override
    public void injectAchievementFragment(AchievementFragment achievementFragment) {
        injectAchievementFragmentMembers(achievementFragment);
    }

    @Override
    public void injectSettingsFragment(SettingsFragment settingsFragment) {
        injectSettingsFragmentMembers(settingsFragment);
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
        injectMainActivityMembers(mainActivity);
    }

    /**
     * Private, so Builder.build is the only way to create the component.
     */
    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    /**
     * Collects the parent component; appModule stays null until build replaces it with a new
     * AppModule.
     */
    public static final class Builder {

        private AppModule appModule;

        private AppComponent appComponent;

        /**
         * Rejects null at once with NullPointerException; calling it again replaces the earlier
         * parent, and it returns this for chaining.
         */
        public Builder appComponent(AppComponent appComponent) {
            Preconditions.checkNotNull(appComponent);
            this.appComponent = appComponent;
            return this;
        }

        /**
         * Fills in the module default before the parent check. A second call on the same Builder
         * returns a new component that shares the same AppModule and AppComponent.
         */
        public MainComponent build() {
            if (appModule == null) {
                this.appModule = new AppModule();
            }
            // The message reads "com.welvovik.habittrackerapp.di.AppComponent must be set".
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        /**
         * Private; builder() is the only way to obtain one.
         */
        private Builder() {
        }
    }

}
