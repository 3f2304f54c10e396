/*
 * Event for adding a phase, sending its number under the same reached key HabitDoneEvent uses.
 */
package app.analytics.event

import app.analytics.schema.EventName
import app.analytics.schema.ParamKey
import app.analytics.schema.ParamType

/**
 * Data class, so instances with equal phase numbers compare equal.
 */
data class PhaseAdd(
        private val phaseNumber: Int
) : AnalyticsEvent() {
    private val eventName = EventName.PHASE_ADD.value

    override fun getEventName(): String = eventName
    override fun getParams(): HashMap<String, Pair<Any, ParamType>>? = hashMapOf(
            ParamKey.REACHED.value to (phaseNumber to ParamType.NUMERIC)
    )
}
