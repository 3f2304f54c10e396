/*
 * Assembles the app's dependency graph: a Builder collects an AppGraph and an AppDatabaseProvider,
 * adds a UseCaseModule, and passes all three to the component, which keeps them in fields. Most
 * getters forward to the AppGraph and turn a null answer into a NullPointerException. getDatabase
 * and getMarkDoneSettings fetch or build their result on every call and keep nothing. Injecting a
 * RankedTrackablesViewModel builds its ranking use case from the module and the database and sets
 * it on the view model. setAppModule and setDependencies must both be called before build.
 */
package com.welvovik.habittrackerapp.di;

import android.content.SharedPreferences;

import app.tracking.CompositeTracker;
import app.core.AuthService;
import app.core.KeyValueStore;
import app.core.PurchaseStore;
import app.auth2.AuthDataProvider;
import app.core.di.AppGraph;
import app.util.date.IdGenerator;
import app.experiment.FirebaseExperimentProvider;

import com.welvovik.habittrackerapp.business.MarkDoneSettings;
import com.welvovik.habittrackerapp.data.database.AppDatabase;
import com.welvovik.habittrackerapp.domain.progress.GetRankedTrackablesUseCase;
import com.welvovik.habittrackerapp.ui.rankedtrackables.RankedTrackablesViewModel;
import com.welvovik.habittrackerapp.ui.rankedtrackables.RankingEntryFieldSetter;

import dagger.internal.Preconditions;

public final class AppComponentImpl implements AppComponent {
  /**
   * Never null once built, because build rejects a missing value and setDependencies rejects null.
   */
  private AppGraph dependencies;

  private AppDatabaseProvider appModule;

  /**
   * The Builder has no setter for this, so build always supplies a fresh UseCaseModule.
   */
  private UseCaseModule viewModule;

  private AppComponentImpl(Builder builder) {
    initFromBuilder(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Nothing is cached between injections: the database is requested from the provider on each call
   * and passed together with the use case module.
   */
  private GetRankedTrackablesUseCase buildRankedTrackablesDependencies() {
    return HabitRepositoryProvider.provideGetRankedTrackablesUseCase(viewModule, DatabaseProviders.proxyProvideDatabase(appModule));
  }

  /**
   * Runs only after build has checked the required values, so both required fields arrive
   * non-null.
   */
  private void initFromBuilder(Builder builder) {
    this.dependencies = builder.dependencies;
    this.appModule = builder.appModule;
    this.viewModule = builder.viewModule;
  }

  private RankedTrackablesViewModel performRankedTrackablesInjection(
      RankedTrackablesViewModel instance) {
    // The use case reaches the view model through a static setter rather than a constructor, so
    // the view model must already exist when it is injected.
    RankingEntryFieldSetter.setGetRankedTrackablesUseCase(instance, buildRankedTrackablesDependencies());
    return instance;
  }

  @Override
  public AppDatabase getDatabase() {
    return DatabaseProviders.proxyProvideDatabase(appModule);
  }

  @Override
  public MarkDoneSettings getMarkDoneSettings() {
    // Built over the general preferences on each call, like the other getters.
    return new MarkDoneSettings(getPreferenceStore());
  }

  @Override
  public FirebaseExperimentProvider getRemoteConfig() {
    // The null check only guards the answer from AppGraph; the same pattern repeats in each
    // forwarding getter below.
    return Preconditions.checkNotNull(dependencies.getRemoteConfig(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SharedPreferences getBillingPreferences() {
    return Preconditions.checkNotNull(dependencies.getBillingPreferences(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SharedPreferences getSecurePreferences() {
    return Preconditions.checkNotNull(dependencies.getSecurePreferences(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public KeyValueStore getPreferenceStore() {
    return Preconditions.checkNotNull(dependencies.getPreferenceStore(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public AuthDataProvider getAuthDataProvider() {
    return Preconditions.checkNotNull(dependencies.getAuthDataProvider(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public IdGenerator getIdGenerator() {
    return Preconditions.checkNotNull(dependencies.getIdGenerator(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public void injectRankedTrackablesViewModel(RankedTrackablesViewModel viewModel) {
    // The returned instance is discarded because the caller already holds the view model.
    performRankedTrackablesInjection(viewModel);
  }

  @Override
  public CompositeTracker getTrackingManager() {
    return Preconditions.checkNotNull(dependencies.getTrackingManager(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public PurchaseStore getBillingStore() {
    return Preconditions.checkNotNull(dependencies.getBillingStore(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public AuthService getAuthService() {
    return Preconditions.checkNotNull(dependencies.getAuthService(), "Cannot return null from a non-@Nullable component method");
  }

  public static final class Builder {
    private AppGraph dependencies;

    private AppDatabaseProvider appModule;

    private UseCaseModule viewModule;

    private Builder() {
    }

    public Builder setAppModule(AppDatabaseProvider appModule) {
      // A null argument throws NullPointerException here, so build's own check can only catch a
      // setter that was never called.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // The checks run in order. If neither module was set, the message names AppDatabaseProvider,
      // not AppGraph.
      if (appModule == null) {
        throw new IllegalStateException(AppDatabaseProvider.class.getCanonicalName() + " must be set");
      }
      if (viewModule == null) {
        this.viewModule = new UseCaseModule();
      }
      if (dependencies == null) {
        throw new IllegalStateException(AppGraph.class.getCanonicalName() + " must be set");
      }
      return new AppComponentImpl(this);
    }

    public Builder setDependencies(AppGraph dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }
  }
}
