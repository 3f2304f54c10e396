/*
 * Event with no parameters for the seven-day habit completion mark.
 */
package app.analytics.event

import app.analytics.schema.EventName

class HabitDone7Event : AnalyticsEvent() {
    private val eventName = EventName.HABIT_DONE_7.value

    override fun getEventName(): String = eventName
}
