/*
 * Describes persisted purchase state: setters for purchase details and flags, a clear, and
 * isPurchased as the only query.
 */
package com.welvovik.billing.store

interface BillingStore {

  fun isPurchased(): Boolean

  fun setSku(sku: String)

  fun markPurchaseIntentShown()

  fun clear()

  fun setPurchaseInfo(jsonPurchaseInfo: String)

  fun setBillingRequiresSync(requiresSync: Boolean)

  fun setPurchaseTime(purchasetTime: Long)

  fun setOrderId(orderId: String)

  fun setPurchaseToken(purchaseToken: String)
}
