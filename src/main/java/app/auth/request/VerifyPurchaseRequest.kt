package app.auth.request

import com.google.gson.s.c_2

/**
 * sku is the only argument exposed as a property and given an annotation.
 */
class VerifyPurchaseRequest(
  token: String,
  value: Long,
  orderId: String,
  @c_2("sku") val sku: String,
  signature: String
)
