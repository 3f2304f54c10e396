/*
 * Event with no parameters, reported once under the app_first_open name.
 */
package app.analytics.event

import app.analytics.schema.EventName

class AppFirstOpenEvent : AnalyticsEvent() {
    private val eventName = EventName.APP_FIRST_OPEN.value

    override fun getEventName(): String = eventName
}
