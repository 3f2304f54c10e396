/*
 * Persists each purchase field as its own SharedPreferences entry, written through apply(), so the
 * disk write is asynchronous. Purchase status comes only from whether a token string is stored, so
 * the other fields never affect isPurchased.
 */
package com.welvovik.billing.store

import android.content.SharedPreferences

class SharedPreferencesBillingStore(
    private val sharedPreferences: SharedPreferences
) : BillingStore {

  /**
   * True once setPurchaseToken has stored any string, even an empty one; false before that and
   * after clear().
   */
  override fun isPurchased(): Boolean {
    return getPurchaseToken() != null
  }

  fun getPurchaseToken() = sharedPreferences.getString("KEY_PURCHASE_TOKEN", null)

  fun getSku() = sharedPreferences.getString("KEY_SKU", null)

  override fun setSku(sku: String) {
    sharedPreferences.putString("KEY_SKU", sku)
  }

  override fun markPurchaseIntentShown() {
    sharedPreferences.edit().putBoolean("KEY_PURCHASE_INTENT_SHOWN", true).apply()
  }

  /**
   * Removes every key in the given SharedPreferences, not only the billing keys, so any other data
   * kept in the same file is wiped too.
   */
  override fun clear() {
    sharedPreferences.edit().clear().apply()
  }

  override fun setPurchaseInfo(jsonPurchaseInfo: String) {
    sharedPreferences.putString("KEY_JSON_PURCHASE_INFO", jsonPurchaseInfo)
  }

  override fun setBillingRequiresSync(requiresSync: Boolean) {
    sharedPreferences.edit().putBoolean("KEY_BILLING_REQUIRES_SYNC", requiresSync).apply()
  }

  override fun setPurchaseTime(purchaseTime: Long) {
    sharedPreferences.edit().putLong("KEY_PURCHASE_TIME", purchaseTime).apply()
  }

  override fun setOrderId(orderId: String) {
    sharedPreferences.putString("KEY_ORDER_ID", orderId)
  }

  override fun setPurchaseToken(token: String) {
    sharedPreferences.putString("KEY_PURCHASE_TOKEN", token)
  }

  /**
   * Each call opens its own editor and applies a single key.
   */
  private fun SharedPreferences.putString(key: String, value: String) {
    edit().putString(key, value).apply()
  }
}
