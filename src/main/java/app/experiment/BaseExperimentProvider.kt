package app.experiment

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

abstract class BaseExperimentProvider : ExperimentSource {

  private val variantSubject: PublishSubject<ExperimentVariant> = PublishSubject.create()
  private val overrides = mutableMapOf<Experiment, Any>()

  /**
   * Emits only variants for the listed experiments; an empty list lets nothing through.
   */
  open fun observeVariants(experiments: List<Experiment>): Flowable<ExperimentVariant> =
      variantSubject
          .toFlowable(BackpressureStrategy.BUFFER)
          .filter { it.experiment in experiments }

  /**
   * Publishes any variant changes using the underlying experiment source.
   * Should be called whenever new variants are fetched from the remote config.
   */
  fun publishChanges() {
    Experiment.values().forEach { experiment ->
      // Find the variant for this key as whatever valueType it is.
      val value: Any? = when (experiment.valueType) {
        // The branches match primitive class objects, so a boxed valueType falls to else and is
        // only logged.
        java.lang.Boolean.TYPE -> getBoolean(experiment)
        String::class.java -> getString(experiment)
        java.lang.Long.TYPE -> getLong(experiment)
        else -> null
      }
      if (value != null) {
        // With no override existingValue is null, so any fetched value is published.
        val existingValue = overrides[experiment]
        // Check we haven't overridden it locally.
        if (existingValue != value) {
          variantSubject.onNext(ExperimentVariant(experiment, value))
        }
      } else {
        Timber.d("Could not get variant")
      }
    }
  }
}
