/*
 * Sets the app up at launch. It loads ThreeTen time-zone data, enables Crashlytics through Fabric,
 * and opens the Room database with step migrations from 1 up to 11. It then clears a saved sort
 * order whose first id isn't 22 characters long, and records an install version on first launch.
 * The database is a lateinit set only by setupDatabase; if setup throws, the error is just logged
 * and reading the field later throws. The AppComponent graph is built lazily, on first access to
 * appComponent.
 */
package com.welvovik.habittrackerapp

import android.content.Context
import androidx.room.Room
import app.core.CoreApplication
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.jakewharton.threetenabp.AndroidThreeTen
import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.data.database.DatabaseMigrations
import com.welvovik.habittrackerapp.di.AppComponent
import com.welvovik.habittrackerapp.di.AppComponentImpl
import com.welvovik.habittrackerapp.di.AppDatabaseProvider
import io.fabric.sdk.android.Fabric
import timber.log.Timber

class MainApplication : CoreApplication() {

  lateinit var database: AppDatabase

  val appComponent: AppComponent by lazy {
    AppComponentImpl.builder()
        .setDependencies(appGraph)
        .setAppModule(AppDatabaseProvider(this))
        .build()
  }

  override fun onCreate() {
    super.onCreate()

    // Must run before any threetenbp date-time call, such as the LocalDateTime use in
    // AlarmScheduler.
    AndroidThreeTen.init(this)

    Fabric.with(
        this,
        Crashlytics.Builder()
            .core(CrashlyticsCore.Builder().disabled(false).build())
            .build()
    )

    try {
      val prefs = getSharedPreferences("HABIT_APP_GENERAL", Context.MODE_PRIVATE)
      val sortOrderPrefs = prefs.getString("sort_order", null)
      var sortOrder: List<String>? = null
      if (sortOrderPrefs != null) {
        // The stored value is a comma-joined list of ids; for example, "a,b" becomes [a, b], and
        // an empty string becomes [""].
        sortOrder = sortOrderPrefs.split(",")
      }
      // Runs between reading and checking the sort order, so an exception here skips the reset
      // check.
      setupDatabase()
      // Reset the saved sort order when its first id doesn't have the expected length
      if (sortOrder?.isNotEmpty() == true) {
        // For example, a stored "" gives a first id of length 0, which is not 22, so the key is
        // set to null.
        if (sortOrder[0].length != 22) {
          prefs.edit().putString("sort_order", null).apply()
        }
      }

    } catch (e: Exception) {
      Timber.e(e, "Setting up database failed")
    }

    initInstallVersion()
  }

  private fun initInstallVersion() {
    val preferences = getSharedPreferences("HABIT_APP_GENERAL", Context.MODE_PRIVATE)
    // 0 is the getInt default and means the key is absent, so only the first launch writes 113 and
    // later launches keep whatever is stored.
    if (preferences.getInt("APP_INSTALL_VERSION", 0) == 0) {
      preferences.edit()
          .putInt("APP_INSTALL_VERSION", 113)
          .apply()
    }
  }

  private fun setupDatabase() {
    // Each migration covers one version step, so a database at any version from 1 to 10 is
    // upgraded step by step to 11.
    database = Room.databaseBuilder(
        applicationContext,
        AppDatabase::class.java, "database-habit"
    )
        .addMigrations(DatabaseMigrations.migration1To2)
        .addMigrations(DatabaseMigrations.migration2To3)
        .addMigrations(DatabaseMigrations.migration3To4)
        .addMigrations(DatabaseMigrations.migration4To5)
        .addMigrations(DatabaseMigrations.migration5To6)
        .addMigrations(DatabaseMigrations.migration6To7)
        .addMigrations(DatabaseMigrations.migration7To8)
        .addMigrations(DatabaseMigrations.migration8To9)
        .addMigrations(DatabaseMigrations.migration9To10)
        .addMigrations(DatabaseMigrations.migration10To11)
        .build()
  }
}
