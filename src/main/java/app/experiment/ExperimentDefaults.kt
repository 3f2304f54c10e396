/*
 * Fallback remote config values keyed by each Experiment's key string.
 */
package app.experiment

val defaults: Map<String, Any> = mapOf(
  Experiment.MINIMUM_VERSION.key to 0,
  Experiment.HABIT_FIRST_ADD_REMINDERS.key to false,
  Experiment.EXP_PREMIUM_PRICING.key to false
)
