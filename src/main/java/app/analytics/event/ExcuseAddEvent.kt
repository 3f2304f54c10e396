/*
 * Event with no parameters that records adding an excuse entry.
 */
package app.analytics.event

import app.analytics.schema.EventName

class ExcuseAddEvent : AnalyticsEvent() {
    private val eventName = EventName.EXCUSE_ADD.value

    override fun getEventName(): String = eventName
}
