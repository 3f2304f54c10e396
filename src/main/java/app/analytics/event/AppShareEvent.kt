/*
 * Event with no parameters that records a share of the app.
 */
package app.analytics.event

import app.analytics.schema.EventName

class AppShareEvent : AnalyticsEvent() {
    private val eventName = EventName.APP_SHARE.value

    override fun getEventName(): String = eventName
}
