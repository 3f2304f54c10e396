/*
 * Loads ended items through the use case with subscribeSingle and forwards either the list or the
 * error to the view. The safe calls drop results that arrive while no view is attached.
 */
package com.welvovik.habittrackerapp.ui.achievement

import app.mvp.BasePresenter
import timber.log.Timber

class AchievementPresenter(private val getEndedTrackablesUseCase: GetEndedTrackablesUseCase) : BasePresenter<AchievementView>() {
    fun loadEndedTrackables() {
        subscribeSingle(
            this.getEndedTrackablesUseCase.getEndedTrackables(),
            {
                view?.showTrackables(it)
            },
            {
                Timber.e(it, "Could not load ended trackables")
                view?.showError()
            }
        )

    }
}
