/*
 * Receives either a loaded CustomHabit to display or a signal that loading failed.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import app.mvp.MvpView
import com.welvovik.habittrackerapp.business.trackable.CustomHabit

interface TrackableDetailView : MvpView {
    fun showTrackableDetail(trackable: CustomHabit)
    fun showError()
}
