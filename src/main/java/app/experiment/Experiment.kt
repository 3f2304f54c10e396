package app.experiment

/**
 * An enum to hold the known set of experiments we track.
 * Also contains experiment metadata.
 *
 * @param key The unique key of the experiment in code. Must match Firebase remote configs.
 * @param valueType The value type of the experiment.
 */
enum class Experiment(val key: String, val valueType: Class<*>) {
    /**
     * valueType must be Boolean.TYPE, String::class.java or Long.TYPE; publishChanges never
     * publishes any other type.
     */
    MINIMUM_VERSION("android_min_version", java.lang.Long.TYPE),
    HABIT_FIRST_ADD_REMINDERS("reminder_first_habit_add_enabled", java.lang.Boolean.TYPE),

    EXP_PREMIUM_PRICING("exp_premium_pricing", java.lang.Boolean.TYPE),

}
