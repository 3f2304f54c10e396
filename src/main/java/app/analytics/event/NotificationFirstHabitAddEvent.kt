/*
 * Event with no parameters, sent under the notification_first_habit_add name only.
 */
package app.analytics.event

import app.analytics.schema.EventName

class NotificationFirstHabitAddEvent : AnalyticsEvent() {
    private val eventName = EventName.NOTIFICATION_FIRST_HABIT_ADD.value

    override fun getEventName(): String = eventName
}
