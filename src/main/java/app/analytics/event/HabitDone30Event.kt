/*
 * Event with no parameters for the thirty-day habit completion mark.
 */
package app.analytics.event

import app.analytics.schema.EventName

class HabitDone30Event : AnalyticsEvent() {
    private val eventName = EventName.HABIT_DONE_30.value

    override fun getEventName(): String = eventName
}
