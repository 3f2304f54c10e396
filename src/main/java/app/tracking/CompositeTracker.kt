/*
 * An empty list drops everything, and an exception from one tracker stops the later trackers for
 * that event.
 */
package app.tracking

import app.analytics.event.AnalyticsEvent
import app.analytics.schema.EventSink

/**
 * Hands every event and screen to each of its trackers, in order.
 */
class CompositeTracker(private val trackers: List<EventSink>) : EventSink {

    override fun logEvent(event: AnalyticsEvent) {
        trackers.forEach { it.logEvent(event) }
    }

    override fun logScreen(screenName: String) {
        trackers.forEach { it.logScreen(screenName) }
    }
}
