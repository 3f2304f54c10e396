/*
 * Purchase verification request whose one stored property, sku, Gson writes as sku.
 */
package app.auth.request

import com.google.gson.annotations.SerializedName

class VerifyPurchaseRequest(
  token: String,
  value: Long,
  orderId: String,
  @SerializedName("sku") val sku: String,
  signature: String
)
