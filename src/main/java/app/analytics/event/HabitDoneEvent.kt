/*
 * Event for a habit completion, sending a count as a number under the reached key.
 */
package app.analytics.event

import app.analytics.schema.EventName
import app.analytics.schema.ParamKey
import app.analytics.schema.ParamType

class HabitDoneEvent(
        private val count: Int
) : AnalyticsEvent() {
    private val eventName = EventName.HABIT_DONE.value

    override fun getEventName(): String = eventName
    /**
     * Each call builds a new map, so a caller changing it does not affect later calls.
     */
    override fun getParams(): HashMap<String, Pair<Any, ParamType>>? = hashMapOf(
            ParamKey.REACHED.value to (count to ParamType.NUMERIC)
    )
}
