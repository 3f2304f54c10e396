package app.experiment

/**
 * A data class containing the Experiment and its associated variant.
 *
 * @param experiment The experiment that identifies the variant.
 * @param value The identifying variant. Could be a boolean, a string or an integer. It is up to the
 * implementer to know what to expect.
 */
class ExperimentVariant(
  val experiment: Experiment,
  val value: Any
) {
  /**
   * Boxed values compare with their own equals, so a Long 1 never equals an Int 1.
   */
  override fun equals(other: Any?): Boolean {
    return other is ExperimentVariant &&
        experiment == other.experiment &&
        value == other.value
  }

  override fun hashCode(): Int {
    var result = experiment.hashCode()
    // For example, hashes 2 and 5 give 31 × 2 + 5 = 67.
    result = 31 * result + value.hashCode()
    return result
  }
}
