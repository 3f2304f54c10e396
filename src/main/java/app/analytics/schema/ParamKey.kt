/*
 * Defines the parameter keys with their wire names and the ParamType tags that event classes
 * attach to every value in getParams. Each key also lists the event names that may carry it,
 * paired with the type expected for that event.
 */
package app.analytics.schema

enum class ParamType {
    TEXT, NUMERIC, DOUBLE
}

/**
 * REACHED, for example, lists HABIT_DONE and PHASE_ADD as NUMERIC, matching what HabitDoneEvent
 * and PhaseAdd send.
 */
enum class ParamKey(val value: String, val params: Set<Pair<EventName, ParamType>>) {
    DURATION("duration", setOf(EventName.HABIT_ADD to ParamType.NUMERIC)),
    CONTENT_TYPE("content_type", setOf(EventName.ECOMMERCE_PURCHASE to ParamType.TEXT)),
    ITEM_NAME(
        "item_name",
        setOf(EventName.HABIT_ADD to ParamType.TEXT, EventName.PREMIUM_PRODUCT_CLICK to ParamType.TEXT)
    ),
    LOCATION("location", setOf(EventName.PRESENT_OFFER to ParamType.TEXT)),
    VALUE("value", setOf(EventName.ECOMMERCE_PURCHASE to ParamType.NUMERIC)),
    CURRENCY("currency", setOf(EventName.ECOMMERCE_PURCHASE to ParamType.TEXT)),
    REACHED("reached", setOf(EventName.HABIT_DONE to ParamType.NUMERIC, EventName.PHASE_ADD to ParamType.NUMERIC)),
    VARIANT("item_variant", setOf(EventName.APP_RATE_VIEW to ParamType.NUMERIC))
}
