/*
 * Turns a trackable into an ordered list of overview rows for the view, and writes step check
 * changes to storage in the background.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import app.core.ThemeColor
import app.mvp.BasePresenter
import com.welvovik.habittrackerapp.business.trackable.Trackable
import io.reactivex.schedulers.Schedulers

class DetailOverviewPresenter(
    private val getTrackableOverviewUseCase: GetTrackableOverviewUseCase,
    private val updateStepCheckedUseCase: UpdateStepCheckedUseCase
) : BasePresenter<DetailListView>() {

    /**
     * Rows go why, steps, phase, date range; why needs a non-null value and steps a non-empty
     * list, so two to four items result. Nothing is shown if no view is attached.
     */
    fun loadOverview(trackable: Trackable) {

        val overview: HabitDetail = getTrackableOverviewUseCase.buildOverview(trackable)

        val items =  mutableListOf<OverviewItem>()

        overview.why?.let {
            items.add(WhyItem(it))
        }

        if (overview.steps.isNotEmpty()) {
            items.add(StepsItem(overview.steps))
        }


        items.add(PhaseDetailItem(
            overview.currentPhase,
            overview.phaseStartDate
        ))

        items.add(DateRangeItem(overview.trackableStartDate, overview.endDate, overview.elapsedDays))
        view?.showItems(items, ThemeColor.fromHex(trackable.hexColour))
    }

    /**
     * Fire and forget: runs on the io scheduler, drops any error and keeps no disposable.
     */
    fun updateStepChecked(checked: Boolean, stepId: String) {
        updateStepCheckedUseCase.updateStepChecked(checked, stepId)
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
    }
}
