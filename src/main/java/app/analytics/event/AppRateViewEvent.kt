/*
 * Event for showing a rating prompt, carrying which prompt variant was displayed.
 */
package app.analytics.event

import app.analytics.schema.EventName
import app.analytics.schema.ParamKey
import app.analytics.schema.ParamType

class AppRateViewEvent(
        private val variant: RatePrompt
) : AnalyticsEvent() {
    private val eventName = EventName.APP_RATE_VIEW.value

    override fun getEventName(): String = eventName
    /**
     * Sends the variant's integer code under item_variant, e.g. FANCY_RATE_PROMPT becomes 1.
     */
    override fun getParams(): HashMap<String, Pair<Any, ParamType>>? = hashMapOf(
            ParamKey.VARIANT.value to (variant.value to ParamType.NUMERIC)
    )
}
