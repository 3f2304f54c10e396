/*
 * Builds app-level objects from plain factory methods that take their inputs as parameters, so the
 * caller decides which instance feeds which. The token chain runs provideSecurePreferences,
 * provideSecureStore, provideTokenProvider, then provideAuthDataProvider. It ends in a
 * DelegatingAuthDataProvider over a SharedPreferences-backed store. Each call constructs a new
 * wrapper object.
 */
package app.core.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.tracking.CompositeTracker
import app.tracking.FirebaseTracker
import app.core.KeyValueStore
import app.core.PrefsKeyValueStore
import app.core.PurchaseStore
import app.core.SharedPrefsTokenStore
import app.core.TokenStore
import app.auth2.AuthDataProvider
import app.auth2.DelegatingAuthDataProvider
import app.auth2.SecureTokenProvider
import app.auth2.TokenProvider
import app.util.date.IdGenerator

class AppModule(val application: Application) {

    /**
     * Wraps a single FirebaseTracker; another tracker means another list entry.
     */
    fun provideAnalyticsTracker(
            firebaseTrackingManager: FirebaseTracker
    ): CompositeTracker {
        return CompositeTracker(listOf(firebaseTrackingManager))
    }

    fun providePreferenceStore(sharedPreferences: SharedPreferences): KeyValueStore {
        return PrefsKeyValueStore(sharedPreferences)
    }

    /**
     * Takes application as a parameter even though the class holds one. Whichever is passed goes
     * to DelegatingAuthDataProvider, which does not keep it.
     */
    fun provideAuthDataProvider(
            tokenProvider: TokenProvider,
            application: Application
    ): AuthDataProvider {
        return DelegatingAuthDataProvider(tokenProvider, application)
    }

    /**
     * Three files are used: BILLING_SHARED_PREF, HABIT_APP_GENERAL and SECURE_SHARED_PREF, all
     * MODE_PRIVATE. Each must be passed to the consumer that needs it.
     */
    fun provideBillingPreferences(application: Application): SharedPreferences =
            application.getSharedPreferences(
                    "BILLING_SHARED_PREF", Context.MODE_PRIVATE)

    fun provideFirebaseTrackingManager(application: Application): FirebaseTracker {
        return FirebaseTracker(application)
    }

    fun provideHabitPreferences(application: Application): SharedPreferences =
            application.getSharedPreferences(
                    "HABIT_APP_GENERAL", Context.MODE_PRIVATE)

    fun provideSecurePreferences(application: Application): SharedPreferences {
        return application.getSharedPreferences(
            "SECURE_SHARED_PREF", Context.MODE_PRIVATE)
    }

    /**
     * Accepts any SharedPreferences, so tokens land in whichever file the caller supplies.
     */
    fun provideSecureStore(sharedPreferences: SharedPreferences): TokenStore {
        return SharedPrefsTokenStore(sharedPreferences)
    }

    fun provideTokenProvider(secureStore: TokenStore): TokenProvider {
        return SecureTokenProvider(secureStore)
    }

    /**
     * Also accepts any SharedPreferences; purchases are stored in the one given.
     */
    fun provideBillingStore(billingPreferences: SharedPreferences): PurchaseStore {
        return PurchaseStore(billingPreferences)
    }

    fun provideIdGenerator(): IdGenerator {
        return IdGenerator()
    }
}
