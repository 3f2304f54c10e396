/*
 * Purchase event whose parameters join trigger point and SKU into one item name and add price and
 * currency only when known.
 */
package app.analytics.event

import app.analytics.schema.EventName
import app.analytics.schema.ParamKey
import app.analytics.schema.ParamType

data class PurchaseEvent(
        private val triggerPoint: String,
        private val sku: String,
        private val price: Double?,
        private val currency: String?
) : AnalyticsEvent() {
    private val eventName = EventName.ECOMMERCE_PURCHASE.value

    override fun getEventName(): String = eventName
    override fun getParams(): HashMap<String, Pair<Any, ParamType>>? {
        // For triggerPoint "paywall" and sku "pro" the item name is "paywall_pro".
        val params: HashMap<String, Pair<Any, ParamType>> = hashMapOf(
            ParamKey.ITEM_NAME.value to ("$triggerPoint" + "_$sku" to ParamType.TEXT),
        )
        // A null price or currency leaves its key out of the map rather than sending null.
        price?.let{ params[ParamKey.VALUE.value] = price to ParamType.DOUBLE }
        currency?.let{ params[ParamKey.CURRENCY.value] = currency to ParamType.TEXT }
        return params
    }
}
