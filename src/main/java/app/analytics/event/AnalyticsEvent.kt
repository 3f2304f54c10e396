/*
 * Base for every analytics event: a name plus optional typed parameters, null when none.
 */
package app.analytics.event

import app.analytics.schema.ParamType

sealed class AnalyticsEvent {
    abstract fun getEventName(): String
    open fun getParams(): HashMap<String, Pair<Any, ParamType>>? = null
}
