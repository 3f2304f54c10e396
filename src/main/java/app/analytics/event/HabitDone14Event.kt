/*
 * Event with no parameters for the fourteen-day habit completion mark.
 */
package app.analytics.event

import app.analytics.schema.EventName

class HabitDone14Event : AnalyticsEvent() {
    private val eventName = EventName.HABIT_DONE_14.value

    override fun getEventName(): String = eventName
}
