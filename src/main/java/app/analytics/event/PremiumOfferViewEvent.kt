/*
 * Event for showing the premium offer, sending the trigger point as location text.
 */
package app.analytics.event

import app.analytics.schema.EventName
import app.analytics.schema.ParamKey
import app.analytics.schema.ParamType

data class PremiumOfferViewEvent(
        private val triggerPoint: String
) : AnalyticsEvent() {
    /**
     * Reports under present_offer, a name that differs from this class's own name.
     */
    private val eventName = EventName.PRESENT_OFFER.value

    override fun getEventName(): String = eventName
    override fun getParams(): HashMap<String, Pair<Any, ParamType>>? = hashMapOf(
            ParamKey.LOCATION.value to (triggerPoint to ParamType.TEXT)
    )
}
