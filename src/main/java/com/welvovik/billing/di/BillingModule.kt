/*
 * Builds the billing objects by hand, with the Context given at construction as the only state it
 * holds. The Context goes only to the BillingManager. A BillingStore must be obtained first,
 * because both the manager and the presenter take one. Each provideBillingStore call wraps the
 * given SharedPreferences in a new store, so the caller decides whether the manager and presenter
 * share one store.
 */
package com.welvovik.billing.di

import android.content.Context
import android.content.SharedPreferences
import app.core.AuthService
import app.tracking.CompositeTracker
import com.welvovik.billing.BillingModel
import com.welvovik.billing.BillingPresenter
import com.welvovik.billing.store.BillingManager
import com.welvovik.billing.store.BillingStore
import com.welvovik.billing.store.SharedPreferencesBillingStore

class BillingModule(
    private val context: Context
) {

  fun provideBillingHelper(
      analytics: CompositeTracker,
      billingStore: BillingStore,
      service: AuthService
  ): BillingManager {
    return BillingManager(context, analytics, service, billingStore)
  }

  fun provideBillingStore(sharedPreferences: SharedPreferences): BillingStore {
    return SharedPreferencesBillingStore(sharedPreferences)
  }

  fun provideBillingModel(service: AuthService): BillingModel {
    return BillingModel(service)
  }

  fun provideBillingPresenter(
      model: BillingModel,
      analytics: CompositeTracker,
      billingStore: BillingStore
  ): BillingPresenter {
    return BillingPresenter(model, analytics, billingStore)
  }
}
