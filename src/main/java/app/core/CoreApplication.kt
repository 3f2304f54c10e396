/*
 * Acts as the GraphProvider that screens cast their application to; the shared graph's AppModule
 * holds this application.
 */
package app.core

import android.app.Application
import app.core.di.AppGraph
import app.core.di.AppModule
import app.core.di.DaggerAppComponent
import app.core.di.GraphProvider

/**
 * Holds the shared modules' graph, built once on first use.
 */
open class CoreApplication : Application(), GraphProvider {

    /**
     * lazy defaults to synchronized, so concurrent first reads still build a single graph.
     */
    override val appGraph: AppGraph by lazy {
        DaggerAppComponent.builder().setAppModule(AppModule(this)).build()
    }
}
