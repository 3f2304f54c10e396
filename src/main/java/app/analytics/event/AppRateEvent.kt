/*
 * Event with no parameters, reported under the app_rate name alone.
 */
package app.analytics.event

import app.analytics.schema.EventName

class AppRateEvent : AnalyticsEvent() {
    private val eventName = EventName.APP_RATE.value

    override fun getEventName(): String = eventName
}
