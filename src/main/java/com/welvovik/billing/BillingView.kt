/*
 * Contract the billing presenter drives: product id lists, each matched store offer, a showOffers
 * signal once all expected offers arrived, price text, failure and premium states, and the chosen
 * offer.
 */
package com.welvovik.billing

import app.mvp.MvpView
import com.android.billingclient.api.SkuDetails

interface BillingView : MvpView {
  fun showProducts(subscriptions: List<String>, inAppProducts: List<String>, subscriptionMode: Boolean)
  fun hideLoading()
  fun onOfferSelected(offer: SkuDetails)
  fun showNoOffers()
  fun showMonthlyOffer(skuDetails: SkuDetails)
  fun showYearlyOffer(skuDetails: SkuDetails)
  fun showLifetimeOffer(skuDetails: SkuDetails)
  fun showOffers()
  fun showPriceError()
  fun showAlreadyPremium()
  fun showPrice(price: String)
}
