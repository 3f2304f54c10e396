/*
 * Fills the premium offer screen. loadProducts hands the view the backend's product ids, split
 * into subscription and in-app lists. querySkuDetails later matches the store's SkuDetails against
 * fixed ids and shows each offer. The lateinit offers are set only during that matching, so the
 * purchase methods must run after it, and subscriptionMode picks both the product list and how
 * many matches count as complete.
 */
package com.welvovik.billing

import app.analytics.event.PremiumProductClickEvent
import app.tracking.CompositeTracker
import app.auth.response.PurchaseItem
import app.auth.response.PurchaseType
import app.auth.response.TermsResponse
import app.mvp.BasePresenter
import com.android.billingclient.api.SkuDetails
import com.welvovik.billing.store.BillingStore
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import timber.log.Timber
import java.util.concurrent.Callable

class BillingPresenter(private val model: BillingModel, private val analytics: CompositeTracker, private val billingStore: BillingStore) : BasePresenter<BillingView>() {
  /**
   * Counts matches over every processSkuDetails call on this presenter; showOffers needs it to
   * equal the expected total exactly.
   */
  private var offersFound: Int = 0
  private lateinit var monthlyOffer: SkuDetails
  private lateinit var yearlyOffer: SkuDetails
  private lateinit var lifetimeOffer: SkuDetails
  /**
   * Read by loadProducts and processSkuDetails, so it must be set before them: true means
   * subscription products and one expected offer, false means in-app products and three.
   */
  var subscriptionMode = false

  private fun showUnavailable() {
    view?.hideLoading()
    view?.showNoOffers()
  }

  private fun processSkuDetails(skuDetails: List<SkuDetails>) {
    for (sku in skuDetails) {
      val itemSku = sku.sku ?: continue
      // Ids outside these cases are ignored; both lifetime ids write the same lifetimeOffer, so a
      // later one replaces an earlier one.
      when (itemSku) {
        "df_mt_1911_3" -> {
          monthlyOffer = sku
          view?.showMonthlyOffer(sku)
          offersFound++
        }
        "df_yr_1911_12" -> {
          yearlyOffer = sku
          view?.showYearlyOffer(sku)
          offersFound++
        }
        "df_lt_1901_995", "df_lt_1911_1995" -> {
          lifetimeOffer = sku
          view?.showLifetimeOffer(sku)
          offersFound++
        }
      }
    }
    // In-app mode expects three offers, subscription mode one
    val foundAllItems = offersFound == when {
      !subscriptionMode -> 3
      else -> 1
    }

    // Example: in in-app mode, a monthly, a yearly and one lifetime match give 3 and showOffers
    // runs; two matches leave only the individual offers shown.
    if (foundAllItems) {
      view?.showOffers()
    }
  }

  fun loadProducts() {
    val productsOb = when {
      subscriptionMode -> model.subscriptionProducts()
      else -> model.inAppProducts()
    }

    productsOb.observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Consumer<List<PurchaseItem?>?> {
          override fun accept(products: List<PurchaseItem?>?) {
            val items = mutableListOf<String>()
            val subscriptions = mutableListOf<String>()
            // Null items and items without a sku are dropped; SUB goes to subscriptions and any
            // other type to items.
            products?.forEach { item ->
              item?.sku?.let { if (item.type == PurchaseType.SUB) subscriptions.add(it) else items.add(it)}
            }
            view?.showProducts(subscriptions, items, subscriptionMode)
          }
      }, object : Consumer<Throwable?> {
          override fun accept(error: Throwable?) {
            showUnavailable()
            Timber.e(error, "Could not get product list from WelvoVik API")
          }
      })
  }

  fun showPremiumStatus() {
    // Only a true result shows the premium state.
    if (billingStore.isPurchased() == true) {
      view?.showAlreadyPremium()
    }
  }

  /**
   * Logs the click with the offer's SKU and marks the intent in the store before the view gets the
   * offer; purchaseMonthly and purchaseYearly follow the same order.
   */
  fun purchaseLifetime() {
    val sku = lifetimeOffer.sku
    analytics.logEvent(PremiumProductClickEvent(sku))
    billingStore.markPurchaseIntentShown()
    view?.onOfferSelected(lifetimeOffer)
  }

  fun purchaseMonthly() {
    val sku = monthlyOffer.sku
    analytics.logEvent(PremiumProductClickEvent(sku))
    billingStore.markPurchaseIntentShown()
    view?.onOfferSelected(monthlyOffer)
  }

  fun querySkuDetails(skuDetailsList: List<SkuDetails>) {
    // The callable runs on the main thread, and an exception from processSkuDetails goes to the
    // error consumer, which shows the unavailable state.
    Completable.fromCallable(Callable<Unit> {
      when {
        skuDetailsList.isEmpty() -> {
          Timber.e("No Sku details found")
          showUnavailable()
        }
        skuDetailsList.isEmpty() -> {
          Timber.e("No sku detail found for request")
          view?.showNoOffers()
        }
        else -> processSkuDetails(skuDetailsList)
      }
    }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(object : Action {
      override fun run() {
      }
    }, object : Consumer<Throwable> {
      override fun accept(error: Throwable) {
        Timber.e(error, "Error getting sku details")
        showUnavailable()
      }
    })
  }

  fun loadPrice() {
    disposables.add(model.terms()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Consumer<TermsResponse> {
          override fun accept(terms: TermsResponse) {
            view?.showPrice(terms.termsAndCondition)
          }
        }, object : Consumer<Throwable?> {
          override fun accept(error: Throwable?) {
            view?.showPriceError()
          }
        })
    )
  }

  fun purchaseYearly() {
    val sku = yearlyOffer.sku
    analytics.logEvent(PremiumProductClickEvent(sku))
    billingStore.markPurchaseIntentShown()
    view?.onOfferSelected(yearlyOffer)
  }
}
