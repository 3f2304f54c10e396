/*
 * Event with no parameters that records adding a milestone to a habit.
 */
package app.analytics.event

import app.analytics.schema.EventName

class MilestoneAddEvent : AnalyticsEvent() {
    private val eventName = EventName.MILESTONE_ADD.value

    override fun getEventName(): String = eventName
}
