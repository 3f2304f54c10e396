/*
 * Event with no parameters that records sending feedback, by name only.
 */
package app.analytics.event

import app.analytics.schema.EventName

class FeedbackSendEvent : AnalyticsEvent() {
    private val eventName = EventName.FEEDBACK_SEND.value

    override fun getEventName(): String = eventName
}
