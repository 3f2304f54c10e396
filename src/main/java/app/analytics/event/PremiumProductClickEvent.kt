/*
 * Event for tapping a premium product, sending its SKU as item_name text.
 */
package app.analytics.event

import app.analytics.schema.EventName
import app.analytics.schema.ParamKey
import app.analytics.schema.ParamType

data class PremiumProductClickEvent(
        private val sku: String
) : AnalyticsEvent() {
    private val eventName = EventName.PREMIUM_PRODUCT_CLICK.value

    override fun getEventName(): String = eventName
    /**
     * Shares the item_name key with HabitAddEvent; ParamKey lists both events for it.
     */
    override fun getParams(): HashMap<String, Pair<Any, ParamType>>? = hashMapOf(
            ParamKey.ITEM_NAME.value to (sku to ParamType.TEXT)
    )
}
