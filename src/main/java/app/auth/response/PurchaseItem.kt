/*
 * Pairs an optional sku, read from the sku key, with a PurchaseType.
 */
package app.auth.response

import com.google.gson.annotations.SerializedName

class PurchaseItem(
  @SerializedName("sku") val sku: String?,
  val type: PurchaseType) {
}
