/*
 * Maps each event constant to the lowercase snake-case name that event classes return from
 * getEventName through value. ParamKey refers to these constants to declare which parameters each
 * named event may carry and with what type.
 */
package app.analytics.schema

enum class EventName(val value: String) {
    APP_SHARE("app_share"),
    APP_FIRST_OPEN("app_first_open"),
    APP_RATE("app_rate"),
    APP_RATE_VIEW("app_rate_view"),
    FEEDBACK_VIEW("feedback_view"),
    FEEDBACK_SELECT("feedback_select"),
    FEEDBACK_SEND("feedback_send"),

    HABIT_ADD("habit_add"),
    HABIT_DONE("habit_done"),
    HABIT_DELETE("habit_delete"),

    HABIT_DONE_1("habit_done_1"),
    HABIT_DONE_7("habit_done_7"),
    HABIT_DONE_14("habit_done_14"),
    HABIT_DONE_30("habit_done_30"),
    HABIT_DONE_45("habit_done_45"),

    NOTIFICATION_FIRST_HABIT_ADD("notification_first_habit_add"),
    NOTIFICATION_FIRST_HABIT_VIEW("notification_first_habit_view"),

    MILESTONE_ADD("milestone_add"),

    EXCUSE_ADD("excuse_add"),

    NOTE_ADD("note_add"),

    PHASE_ADD("phase_add"),
    PHASE_ACTIVATE("phase_activate"),

    PREMIUM_PRODUCT_CLICK("premium_product_click"),

    /**
     * PurchaseEvent reports under this name, and ParamKey ties content_type, value and currency to
     * it.
     */
    ECOMMERCE_PURCHASE("ecommerce_purchase"),
    PURCHASE_DONE("purchase_done"),

    PRESENT_OFFER("present_offer")
}
