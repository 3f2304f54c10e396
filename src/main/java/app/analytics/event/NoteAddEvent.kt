/*
 * Event with no parameters that records adding a note, by name only.
 */
package app.analytics.event

import app.analytics.schema.EventName

class NoteAddEvent : AnalyticsEvent() {
    private val eventName = EventName.NOTE_ADD.value

    override fun getEventName(): String = eventName
}
