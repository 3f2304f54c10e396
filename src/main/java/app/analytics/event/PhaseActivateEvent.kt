/*
 * Event with no parameters that records activating a phase, by name only.
 */
package app.analytics.event

import app.analytics.schema.EventName

class PhaseActivateEvent : AnalyticsEvent() {
    private val eventName = EventName.PHASE_ACTIVATE.value

    override fun getEventName(): String = eventName
}
