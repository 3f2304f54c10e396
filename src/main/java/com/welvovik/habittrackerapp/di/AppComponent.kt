/*
 * Extends AppGraph with an injection hook for RankedTrackablesViewModel and direct access to the
 * database and mark-done settings.
 */
package com.welvovik.habittrackerapp.di

import app.core.di.AppGraph
import com.welvovik.habittrackerapp.business.MarkDoneSettings
import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.ui.rankedtrackables.RankedTrackablesViewModel

interface AppComponent : AppGraph {
    fun injectRankedTrackablesViewModel(viewModel: RankedTrackablesViewModel)

    val database: AppDatabase

    fun getMarkDoneSettings(): MarkDoneSettings
}
