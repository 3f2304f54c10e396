/*
 * Event with no parameters, sent under the notification_first_habit_view name and nothing else.
 */
package app.analytics.event

import app.analytics.schema.EventName

class NotificationFirstHabitViewEvent : AnalyticsEvent() {
    private val eventName = EventName.NOTIFICATION_FIRST_HABIT_VIEW.value

    override fun getEventName(): String = eventName
}
