package com.welvovik.habittrackerapp.di

import android.app.Application
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.data.database.AppDatabase

/**
 * Provides the [AppDatabase] held by the [MainApplication].
 */
class AppDatabaseProvider( private val application: Application) {  fun getDatabase(): AppDatabase = (application as MainApplication).database
}
