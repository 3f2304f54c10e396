/*
 * Event with no parameters that records opening the feedback view.
 */
package app.analytics.event

import app.analytics.schema.EventName

class FeedbackViewEvent : AnalyticsEvent() {
    private val eventName = EventName.FEEDBACK_VIEW.value

    override fun getEventName(): String = eventName
}
