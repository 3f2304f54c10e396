package com.welvovik.billing

import app.analytics.event.PremiumProductClickEvent
import app.tracking.CompositeTracker
import app.auth.response.PurchaseItem
import app.common.auth.api.response.PurchaseType
import app.auth.response.TermsResponse
import app.mvp.BasePresenter
import com.android.billingclient.api.SkuDetails
import com.welvovik.billing.store.BillingStore
import java.util.concurrent.Callable

class BillingPresenter(private val model: BillingModel, private val analytics: CompositeTracker, private val billingStore: BillingStore) : BasePresenter<BillingView>() {
  private var offersFound: Int = 0
  private lateinit var monthlyOffer: SkuDetails
  private lateinit var yearlyOffer: SkuDetails
  private lateinit var lifetimeOffer: SkuDetails
  var subscriptionMode = false

  private fun showUnavailable() {
    view?.hideLoading()
    view?.showNoOffers()
  }

  private fun processSkuDetails(skuDetails: List<SkuDetails>) {
    for (sku in skuDetails) {
      val itemSku = sku.sku ?: continue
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

    if (foundAllItems) {
      view?.showOffers()
    }
  }

  fun loadProducts() {
    val productsOb = when {
      subscriptionMode -> model.subscriptionProducts()
      else -> model.inAppProducts()
    }

    productsOb.i(g.b.r.b.a.a())
        .j(object : g.b.t.d_2<List<PurchaseItem?>?> {
          override fun g(products: List<PurchaseItem?>?) {
            val items = mutableListOf<String>()
            val subscriptions = mutableListOf<String>()
            products?.forEach { item ->
              item?.sku?.let { if (item.type == PurchaseType.SUB) subscriptions.add(it) else items.add(it)}
            }
            view?.showProducts(subscriptions, items, subscriptionMode)
          }
      }, object : g.b.t.d_2<Throwable?> {
          override fun g(error: Throwable?) {
            showUnavailable()
            k.a.a.e(error, "Could not get product list from WelvoVik API")
          }
      })
  }

  fun showPremiumStatus() {
    if (billingStore.isPurchased() == true) {
      view?.showAlreadyPremium()
    }
  }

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

  fun querySkuDetails(skuDetailsList: MutableList<SkuDetails>) {
    g.b.b_2.h(Callable<Unit> {
      when {
        skuDetailsList.isEmpty() -> {
          k.a.a.c("No Sku details found")
          showUnavailable()
        }
        skuDetailsList.isEmpty() -> {
          k.a.a.c("No sku detail found for request")
          view?.showNoOffers()
        }
        else -> processSkuDetails(skuDetailsList)
      }
    }).p(g.b.r.b.a.a()).n(object : g.b.t.a {
      override fun run() {
      }
    }, object : g.b.t.d_2<Throwable> {
      override fun g(error: Throwable) {
        k.a.a.e(error, "Error getting sku details")
        showUnavailable()
      }
    })
  }

  fun loadPrice() {
    disposables.c(model.terms()
        .i(g.b.r.b.a.a())
        .j(object : g.b.t.d_2<TermsResponse> {
          override fun g(terms: TermsResponse) {
            view?.showPrice(terms.termsAndCondition)
          }
        }, object : g.b.t.d_2<Throwable?> {
          override fun g(error: Throwable?) {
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
