/*
 * Loads the progress stats once per call from HabitOverviewUseCase and passes them to the attached
 * view, or logs the error and asks the view to report it.
 */
package com.welvovik.habittrackerapp.ui.progress

import app.mvp.BasePresenter
import com.welvovik.habittrackerapp.domain.progress.HabitOverviewUseCase
import timber.log.Timber

class ProgressPresenter(private val useCase: HabitOverviewUseCase) : BasePresenter<ProgressView>() {

    fun loadStats() {
        subscribeSingle(
            useCase.observeHabitList(),
            { stats ->
                view?.showStats(stats, stats.isPurchased)
            },
            { error ->
                Timber.e(error, "Could not get progress stats")
                view?.showError()
            }
        )
    }
}
