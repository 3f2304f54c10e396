/*
 * Lists the shared objects a GraphProvider hands out, each as a read-only property.
 */
package app.core.di

import android.content.SharedPreferences
import app.tracking.CompositeTracker
import app.core.AuthService
import app.core.KeyValueStore
import app.core.PurchaseStore
import app.auth2.AuthDataProvider
import app.util.date.IdGenerator
import app.experiment.FirebaseExperimentProvider

/**
 * Application-wide objects; TokenAuthenticator reaches authService through this graph on a
 * CoreApplication.
 */
interface AppGraph {
    val remoteConfig : FirebaseExperimentProvider
    /**
     * billingPreferences and securePreferences share a type, so only the property name keeps a
     * consumer on the intended preferences file.
     */
    val billingPreferences: SharedPreferences
    val securePreferences: SharedPreferences
    val preferenceStore: KeyValueStore
    val authDataProvider: AuthDataProvider
    val idGenerator: IdGenerator
    val trackingManager : CompositeTracker
    val billingStore : PurchaseStore
    val authService: AuthService
}
