/*
 * Event with no parameters for the first-day habit completion mark.
 */
package app.analytics.event

import app.analytics.schema.EventName

class HabitDone1Event : AnalyticsEvent() {
    private val eventName = EventName.HABIT_DONE_1.value

    override fun getEventName(): String = eventName
}
