/*
 * Loads one trackable's detail by id and passes either the result or a failure to the attached
 * view.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import app.mvp.BasePresenter
import com.welvovik.habittrackerapp.domain.progress.TrackableDetailLoader
import timber.log.Timber

class TrackableDetailPresenter(
    private val useCase: TrackableDetailLoader
) : BasePresenter<TrackableDetailView>() {

    /**
     * On failure the error is logged before the view is told; with no view attached, both outcomes
     * are dropped.
     */
    fun loadTrackable(trackableId: String) {
        subscribeSingle(
            useCase.getTrackableDetail(trackableId),
            onSuccess = { view?.showTrackableDetail(it) },
            onError = {
                Timber.e(it, "Could not fetch detailed trackable")
                view?.showError()
            }
        )
    }
}
