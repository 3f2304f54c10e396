/*
 * Event for creating a habit, sending its name as text and its planned length in days as a number.
 */
package app.analytics.event

import app.analytics.schema.EventName
import app.analytics.schema.ParamKey
import app.analytics.schema.ParamType

/**
 * Data class, so two instances with the same name and duration compare equal.
 */
data class HabitAddEvent(
        private val habitName: String,
        private val durationDays: Int
) : AnalyticsEvent() {
    private val eventName = EventName.HABIT_ADD.value

    override fun getEventName(): String = eventName
    override fun getParams(): HashMap<String, Pair<Any, ParamType>>? = hashMapOf(
            ParamKey.ITEM_NAME.value to (habitName to ParamType.TEXT),
            ParamKey.DURATION.value to (durationDays to ParamType.NUMERIC)
    )
}
