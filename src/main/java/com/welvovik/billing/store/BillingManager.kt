/*
 * Drives Play Billing on demand: it launches purchase flows, queries SKU details, and restores or
 * re-reads owned purchases into BillingStore. Work goes through runWhenConnected, which runs it at
 * once after a successful setup and otherwise connects first, running it only if setup returns 0.
 * Purchases from the client callback or from a restore pass through onPurchasesUpdated into
 * processPurchases. That method stores them and then calls the host context back as a
 * BillingUpdatesListener, with the restoring flag choosing between restore success and purchase
 * completion.
 */
package com.welvovik.billing.store

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import app.analytics.event.PurchaseEvent
import app.tracking.CompositeTracker
import app.auth.request.VerifyPurchaseRequest
import app.core.AuthService
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.welvovik.billing.BillingClientFactory
import timber.log.Timber

/**
 * context must be an Activity implementing BillingUpdatesListener; init and launchPurchaseFlow
 * cast it and throw ClassCastException otherwise.
 */
class BillingManager(private val context: Context,
                     private val analyticsManager: CompositeTracker,
                     private val authService: AuthService?,
                     private val billingStore: BillingStore
) : PurchasesUpdatedListener {
  /**
   * Set in init and nulled only by destroy; with a null client every ?. call does nothing.
   */
  private var billingClient: BillingClient? = null
  /**
   * Set by startInAppPurchase (false) and restorePurchases (true) and kept until the next of them;
   * processPurchases reads it to pick the callback.
   */
  private var restoring = false
  /**
   * True from a setup result of 0 until a disconnect; while it is false, runWhenConnected connects
   * again.
   */
  private var setupFinished = false
  private var setupResponseCode = 0
  private val purchases: ArrayList<Purchase> = ArrayList()
  private lateinit var billingUpdatesListener: BillingUpdatesListener
  /**
   * currency, price and triggerPoint only feed the PurchaseEvent of a non-restore purchase; a null
   * triggerPoint is sent as an empty string.
   */
  private var currency: String? = null
  private var price: Double? = null
  private var triggerPoint: String? = null

  interface SkuDetailsListener : SkuDetailsResponseListener {
    fun onBillingNotReady()
  }

  private fun areSubscriptionsSupported2(): Boolean {
    // A null client gives a null code, which is logged and counts as unsupported; only 0 counts as
    // supported.
    val responseCode: Int? = billingClient?.isFeatureSupported("subscriptions")
    if (responseCode != 0) {
      Log.w(TAG, "areSubscriptionsSupported() got an error response: $responseCode")
    }
    return responseCode != null && responseCode == 0
  }

  interface BillingUpdatesListener {
    fun onPurchaseComplete()
    fun onSetupFailed()
    fun onRestoreFailed()
    fun onReconnected()
    fun onRestoreSuccess()
  }

  /**
   * If setup then fails, the runnable is dropped and only onSetupFailed fires, so the requested
   * action gets no result of its own.
   */
  private fun runWhenConnected(runnable: Runnable) {
    if (setupFinished) {
      runnable.run()
    } else {
      startConnection(runnable)
    }
  }

  private fun processPurchases(purchases: MutableList<Purchase>?) {
    val purchaseList = mutableListOf<VerifyPurchaseRequest>()
    // Each purchase overwrites the same store fields: for purchases A then B, the store holds B's
    // sku, token, time and order id, while purchaseList has requests for both.
    purchases?.map {
      val vpr = VerifyPurchaseRequest(it.purchaseToken, it.purchaseTime, it.orderId, it.sku, it.signature)
      purchaseList.add(vpr)
      billingStore.setSku(it.sku)
      billingStore.setPurchaseInfo(it.originalJson)
      billingStore.setPurchaseToken(it.purchaseToken)
      billingStore.setPurchaseTime(it.purchaseTime)
      billingStore.setOrderId(it.orderId)
      billingStore.setBillingRequiresSync(true)
    }

    // Null or empty input stops here with no callback and no analytics.
    if (purchaseList.isEmpty()) {
      return
    }

    if (restoring) {
      billingUpdatesListener.onRestoreSuccess()
    } else {
      // Only the first purchase's SKU is reported, with the price and currency last passed to the
      // setters.
      analyticsManager.logEvent(PurchaseEvent(triggerPoint ?: "", purchaseList.first().sku, price, currency))
      billingUpdatesListener.onPurchaseComplete()
    }
  }

  /**
   * The flow's outcome arrives later in onPurchasesUpdated; the code below only says whether the
   * flow could start.
   */
  private fun launchPurchaseFlow(oldSku: String?, skuDetails: SkuDetails) {
    runWhenConnected(Runnable {
      Timber.d("Launching in-app purchase flow. Replace old SKU? %s", oldSku != null)
      val purchaseParams = BillingFlowParams.newBuilder()
      purchaseParams.setSkuDetails(skuDetails)
      purchaseParams.setOldSku(oldSku)

      val billingFlowParams = purchaseParams.build()

      val responseCode = billingClient?.launchBillingFlow(context as Activity, billingFlowParams)

      when {
        // A null code means no client; it, a successful launch and any unlisted code show nothing.
        responseCode == null || responseCode == 0 -> {
        }
        responseCode == 1 -> {
          Timber.e("Billing: user canceled")
        }
        responseCode == -2 -> {
          Toast.makeText(context, "Your Play Store doesn't support this purchase.", Toast.LENGTH_LONG).show()
          Timber.e("Billing: feature not supported")
        }
        responseCode == 3 -> {
          Toast.makeText(context, "Billing unavailable", Toast.LENGTH_LONG).show()
          Timber.e("Billing: billing unavailable")
        }
        responseCode == 6 -> {
          Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show()
          Timber.e("Billing: error")
        }
        responseCode == 5 -> {
          Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show()
          Timber.e("Billing: developer error")
        }
        responseCode == 7 -> {
          Toast.makeText(context, "You already have premium access. Click Restore Purchase.", Toast.LENGTH_LONG).show()
        }
      }
    })
  }

  /**
   * Reached from the client as its purchase listener, and from handleInventory with 0 during a
   * restore.
   */
  override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
    when (responseCode) {
      0 -> processPurchases(purchases)
      1 -> Timber.d("onPurchaseFinished() - user cancelled the purchase flow")
      else -> {
        Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show()
        Timber.e("onPurchaseFinished() got unknown resultCode: $responseCode")
      }
    }
  }

  /**
   * Rebuilds BillingStore from owned purchases without listener callbacks or analytics. A failed
   * in-app query leaves the store untouched, while a failed subscription query still proceeds with
   * the in-app purchases alone.
   */
  fun checkForPremiumAccess2() {
    runWhenConnected(Runnable {
      // Block and check if the device supports subscriptions
      val resultInapp = billingClient?.queryPurchases("inapp")
      if (areSubscriptionsSupported2()) {
        val result = billingClient?.queryPurchases("subs")
        Timber.d("Querying subscriptions result code: %d res: %d", result?.responseCode, result?.purchasesList?.size)
        if (result != null && result.responseCode == 0) {
          // Subscription purchases are appended into the in-app result's list, so both kinds are
          // handled together below.
          resultInapp?.purchasesList?.addAll(result.purchasesList)
        } else {
          Timber.e("Got an error response trying to query subscription purchases")
        }
      }

      if (resultInapp == null || resultInapp.responseCode != 0) {
        Timber.e("checkForPremiumAccess() got an error response code: %d", resultInapp?.responseCode)
      } else {
        // Both branches clear first; the loop then overwrites the same fields per purchase, so
        // only the last one in the combined list remains.
        if (resultInapp.purchasesList.isEmpty()) {
          billingStore.clear()
        } else {
          billingStore.clear()
          for (purchase in resultInapp.purchasesList) {
            billingStore.setSku(purchase.sku)
            billingStore.setPurchaseInfo(purchase.originalJson)
            billingStore.setPurchaseToken(purchase.purchaseToken)
            billingStore.setPurchaseTime(purchase.purchaseTime)
            billingStore.setOrderId(purchase.orderId)
            billingStore.setBillingRequiresSync(true)
          }
        }
      }
    })
  }

  private fun handleInventory(result: Purchase.PurchasesResult?) {
    if (billingClient == null || result?.responseCode != 0) {
      Timber.w("Billing client was null or result code (%d) was bad - quitting",
          result?.responseCode)
      return
    }

    Timber.d("Query inventory was successful.")
    purchases.clear()
    // Passing the list back as a successful update routes it through processPurchases, which with
    // restoring set calls onRestoreSuccess.
    this.onPurchasesUpdated(0, result?.purchasesList)
  }

  /**
   * With a null client nothing fires and the runnable is lost.
   */
  private fun startConnection(runnable: Runnable?) {
    billingClient?.startConnection(object : BillingClientStateListener {
      override fun onBillingSetupFinished(resultCode: Int) {
        Timber.d("Setup finished. Response code: $resultCode")

        // Every non-zero result ends in onSetupFailed; the branches for 3 and 6 act like the
        // default.
        when (resultCode) {
          0 -> {
            setupFinished = true
            runnable?.run()
          }
          3 -> {
            billingUpdatesListener.onSetupFailed()
          }
          6 -> {
            billingUpdatesListener.onSetupFailed()
          }
          else -> {
            billingUpdatesListener.onSetupFailed()
          }
        }

        setupResponseCode = resultCode
      }

      override fun onBillingServiceDisconnected() {
        setupFinished = false
      }
    })
  }

  fun destroy() {
    Log.d(TAG, "Destroying the manager.")

    // Only a ready client is ended and dropped; one that is not ready stays assigned.
    if (billingClient != null && billingClient!!.isReady) {
      billingClient?.endConnection()
      billingClient = null
    }
  }

  fun startInAppPurchase(skuDetails: SkuDetails) {
    restoring = false
    launchPurchaseFlow(null, skuDetails)
  }

  fun restorePurchases() {
    restoring = true
    runWhenConnected(Runnable {
      // Block and check if the device supports subscriptions
      val resultInapp = billingClient?.queryPurchases("inapp")
      if (areSubscriptionsSupported2()) {
        val result = billingClient?.queryPurchases("subs")
        Timber.d("Querying subscriptions result code: %d res: %d", result?.responseCode, result?.purchasesList?.size)
        if (result != null && result.responseCode == 0) {
          resultInapp?.purchasesList?.addAll(result.purchasesList)
        } else {
          Timber.e("Got an error response trying to query subscription purchases")
        }
      }

      if (resultInapp == null || resultInapp.responseCode != 0) {
        Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show()
        Timber.e("queryPurchases() got an error response code: %d", resultInapp?.responseCode)
        billingUpdatesListener.onRestoreFailed()
      } else {
        // An empty list only shows a toast, so the host receives neither onRestoreSuccess nor
        // onRestoreFailed.
        if (resultInapp.purchasesList.isNotEmpty()) {
          handleInventory(resultInapp)
        } else {
          Toast.makeText(context, "You have no purchases to restore.", Toast.LENGTH_LONG).show()
        }
      }
    })
  }

  fun querySkuDetails(itemType: String, skuList: List<String>, listener: SkuDetailsListener) {
    runWhenConnected(Runnable {
      val params = SkuDetailsParams.newBuilder()
      params.setSkusList(skuList)
      params.setType(itemType)

      // The code and the list are forwarded unchanged, error codes and null lists included.
      billingClient?.querySkuDetailsAsync(params.build(), object : SkuDetailsResponseListener {
        override fun onSkuDetailsResponse(response: Int, skuDetailsList: MutableList<SkuDetails>?) {
          listener.onSkuDetailsResponse(response, skuDetailsList)
        }
      }) ?: run {
        // Reached only when billingClient is null, since the safe call then yields null for the
        // elvis.
        listener.onBillingNotReady()
        Timber.e( "Billing client not ready")
      }
    })
  }

  init {
    // This manager is the client's purchase listener, so results land in onPurchasesUpdated.
    billingClient = BillingClientFactory.createBillingClient(context, this)
    billingUpdatesListener = context as BillingUpdatesListener
  }

  companion object {
    private const val TAG = "BillingManager"
  }

  fun setCurrency(currency: String) {
    this.currency = currency
  }

  fun setPrice(price: Double) {
    this.price = price
  }

  fun setTriggerPoint(triggerPoint: String) {
    this.triggerPoint = triggerPoint
  }

  fun setTrialPeriod(trialPeriod: Double) {
  }

  fun setTrialPrice(trialPrice: Double) {
  }

  /**
   * Starts a new connection even if already set up; onReconnected fires only on a setup result of
   * 0, and onSetupFailed fires otherwise.
   */
  fun reconnect() {
    startConnection(Runnable { billingUpdatesListener.onReconnected() })
  }
}
