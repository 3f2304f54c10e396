/*
 * Its one factory is read through UtilityProvider, which rejects a null result.
 */
package app.experiment.di

import app.experiment.FirebaseExperimentProvider

class UtilityModule {

    /**
     * A new provider per call; each one sets up remote config and fetches.
     */
    fun provideRemoteConfig(): FirebaseExperimentProvider {
        return FirebaseExperimentProvider()
    }
}
