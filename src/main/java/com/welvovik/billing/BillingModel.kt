/*
 * Each method only moves the subscription to the io scheduler. Where results are observed is left
 * to the caller, and list items may be null.
 */
package com.welvovik.billing

import app.auth.response.PurchaseItem
import app.auth.response.TermsResponse
import app.core.AuthService
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Product lists and terms from the app's own API; each request runs on the io scheduler.
 */
class BillingModel(private val service: AuthService) {

  fun inAppProducts(): Single<List<PurchaseItem?>> = service.getInAppProducts().subscribeOn(Schedulers.io())

  fun subscriptionProducts(): Single<List<PurchaseItem?>> = service.getSubscriptionProducts().subscribeOn(Schedulers.io())

  fun terms(): Single<TermsResponse> = service.getTerms().subscribeOn(Schedulers.io())
}
