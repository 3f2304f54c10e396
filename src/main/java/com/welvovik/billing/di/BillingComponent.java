/*
 * Builder collects the module and the core graph, build checks both, and inject then fills four
 * fields of PremiumOfferActivity. A new billing store is created on every inject over the core
 * graph's billing preferences. Every value taken from the module or the graph passes
 * Preconditions.checkNotNull, so a null throws NullPointerException carrying the message shown.
 */
package com.welvovik.billing.di;

import android.content.SharedPreferences;
import app.core.AuthService;
import app.core.di.AppGraph;
import app.tracking.CompositeTracker;
import com.welvovik.billing.BillingModel;
import com.welvovik.billing.PremiumOfferActivity;
import com.welvovik.billing.store.BillingStore;
import dagger.internal.Preconditions;

/**
 * Wires PremiumOfferActivity from BillingModule plus bindings borrowed from the core AppGraph;
 * nothing is kept between injections.
 */
public final class BillingComponent implements PremiumOfferInjector {

  /**
   * Copied from the builder, which build() has already checked is non-null.
   */
  private BillingModule module;

  private AppGraph coreComponent;

  public static Builder builder() {
    return new Builder();
  }

  private BillingComponent(Builder builder) {
    this.module = builder.module;
    this.coreComponent = builder.coreComponent;
  }

  /**
   * A null from the core graph throws NullPointerException with the given message instead of
   * injecting null.
   */
  private CompositeTracker getTrackingManager() {
    return Preconditions.checkNotNull(coreComponent.getTrackingManager(), "Cannot return null from a non-@Nullable component method");
  }

  private AuthService getAuthService() {
    return Preconditions.checkNotNull(coreComponent.getAuthService(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * The store sits over the core graph's billing preferences.
   */
  private BillingStore createBillingStore() {
    SharedPreferences preferences = Preconditions.checkNotNull(coreComponent.getBillingPreferences(), "Cannot return null from a non-@Nullable component method");
    // The preferences are fetched first because the module's store factory takes them as its
    // argument.
    return Preconditions.checkNotNull(module.provideBillingStore(preferences), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The tracker, store and API service are fetched once and shared by the manager, the presenter and the activity.
   */
  @java.lang.Override
  public void inject(PremiumOfferActivity activity) {
    CompositeTracker trackingManager = getTrackingManager();
    BillingStore billingStore = createBillingStore();
    AuthService authService = getAuthService();
    activity.billingManager = Preconditions.checkNotNull(module.provideBillingHelper(trackingManager, billingStore, authService), "Cannot return null from a non-@Nullable @Provides method");
    // The model is built only to feed the presenter; the activity does not receive it.
    BillingModel model = Preconditions.checkNotNull(module.provideBillingModel(authService), "Cannot return null from a non-@Nullable @Provides method");
    activity.presenter = Preconditions.checkNotNull(module.provideBillingPresenter(model, trackingManager, billingStore), "Cannot return null from a non-@Nullable @Provides method");
    // There is no separate analytics object: the activity's analyticsManager is this same
    // CompositeTracker.
    activity.analyticsManager = trackingManager;
    // Fetched last and straight from the core graph, not from BillingModule.
    activity.firebaseAbTestManager = Preconditions.checkNotNull(coreComponent.getRemoteConfig(), "Cannot return null from a non-@Nullable component method");
  }

  public static final class Builder {

    private BillingModule module;

    private AppGraph coreComponent;

    private Builder() {
    }

    /**
     * The module holds the activity's context, so both it and the core graph must be set.
     */
    public BillingComponent build() {
      // Checked here, so a missing setter call fails at build time with an IllegalStateException
      // naming the class, not later during inject.
      if (module == null) {
        throw new IllegalStateException(BillingModule.class.getCanonicalName() + " must be set");
      }
      if (coreComponent == null) {
        throw new IllegalStateException(AppGraph.class.getCanonicalName() + " must be set");
      }
      return new BillingComponent(this);
    }

    public Builder module(BillingModule module) {
      // A null argument throws NullPointerException at once, so build's null checks only catch a
      // setter that was never called.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder coreComponent(AppGraph coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }
  }
}
