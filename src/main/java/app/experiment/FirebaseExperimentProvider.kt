/*
 * Supplies experiment values from Firebase Remote Config to BaseExperimentProvider. Construction
 * sets a one-hour minimum fetch interval and the shared defaults, then starts a fetch. On success
 * it logs fetch details and calls publishChanges, which reads each experiment back through the
 * three typed getters here. The getters look values up by Experiment.key, so those keys must match
 * the remote parameter names.
 */
package app.experiment

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import timber.log.Timber

class FirebaseExperimentProvider : BaseExperimentProvider() {

  private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

  init {
    // By default, set the caching time to an hour.
    val cacheTimeSeconds = 3600L

    val configSettings = FirebaseRemoteConfigSettings.Builder()
        .apply { setMinimumFetchIntervalInSeconds(cacheTimeSeconds) }
        .build()

    remoteConfig.setConfigSettingsAsync(configSettings)
    remoteConfig.setDefaultsAsync(defaults)

    Timber.d("Fetching Firebase variants now...")

    // This runs in init, so every new instance starts its own fetch.
    fetchVariants()
  }

  override fun getString(experiment: Experiment): String {
    return remoteConfig.getString(experiment.key)
  }

  override fun getBoolean(experiment: Experiment): Boolean {
    return remoteConfig.getBoolean(experiment.key)
  }

  override fun getLong(experiment: Experiment): Long {
    return remoteConfig.getLong(experiment.key)
  }

  private fun fetchVariants() {
    remoteConfig
        .fetchAndActivate()
        .addOnFailureListener { exception -> Timber.w(exception, "Remote config fetch failed") }
        .addOnSuccessListener {
          Timber.d("Fetch successful!")
          val configInfo = remoteConfig.info
          Timber.d("Last fetch status = " + configInfo.lastFetchStatus)

          logLastFetchTime()

          // Only a successful fetch republishes; on failure, subscribers get no variants from this
          // call.
          publishChanges()
        }
  }

  private fun logLastFetchTime() {
    val configInfo = remoteConfig.info

    // Get the last fetch time & print nicely
    val lastFetchTime = Date(configInfo.fetchTimeMillis)

    val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
    dateFormat.timeZone = TimeZone.getTimeZone("Australia/Sydney")

    Timber.d("Last successful fetch = " + dateFormat.format(lastFetchTime))
  }
}
