/*
 * Each event's params become one Bundle keyed by parameter name, which is logged under the event's
 * name. Null params log the event with an empty bundle.
 */
package app.tracking

import android.app.Application
import android.os.Bundle
import app.analytics.event.AnalyticsEvent
import app.analytics.schema.EventSink
import app.analytics.schema.ParamType
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends events to Firebase Analytics, each parameter as the type its ParamType names.
 */
class FirebaseTracker(application: Application) : EventSink {

    /**
     * The shared instance for the process, obtained once per tracker.
     */
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(application)

    override fun logEvent(event: AnalyticsEvent) {
        val bundle = Bundle()
        event.getParams()?.forEach { (key, param) ->
            val (value, type) = param
            when (type) {
                // Any value is stringified, so a number sent as TEXT arrives as its decimal text.
                ParamType.TEXT -> bundle.putString(key, value.toString())
                // Truncates toward zero, so 2.9 becomes 2. A value that is not a Number throws
                // ClassCastException, and the event is not logged.
                ParamType.NUMERIC -> bundle.putLong(key, (value as Number).toLong())
                ParamType.DOUBLE -> bundle.putDouble(key, (value as Number).toDouble())
            }
        }
        firebaseAnalytics.logEvent(event.getEventName(), bundle)
    }

    /**
     * A screen goes out as a view_item event whose content type is the screen's name.
     */
    override fun logScreen(screenName: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, screenName)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
    }
}
