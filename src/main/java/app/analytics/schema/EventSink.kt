/*
 * Destination for events and screen names; implementations decide where they go.
 */
package app.analytics.schema

import app.analytics.event.AnalyticsEvent

interface EventSink {
    fun logEvent(event: AnalyticsEvent)
    fun logScreen(screenName: String)
}
