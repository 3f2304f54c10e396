package app.experiment

/**
 * A provider of Experiments.
 */
interface ExperimentSource {

  /**
   * Returns the given experiment as a String value.
   */
  fun getString(experiment: Experiment): String

  /**
   * Returns the given experiment as a Boolean value.
   */
  fun getBoolean(experiment: Experiment): Boolean

  /**
   * Returns the given experiment as a Long value.
   */
  fun getLong(experiment: Experiment): Long
}
