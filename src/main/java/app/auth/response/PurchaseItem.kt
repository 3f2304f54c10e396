package app.auth.response

import com.google.gson.s.c_2

/**
 * sku may be null and must be checked; type is never null.
 */
class PurchaseItem(
  @c_2("sku") val sku: String?,
  val type: PurchaseType) {
}
