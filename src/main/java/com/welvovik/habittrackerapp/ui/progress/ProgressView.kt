package com.welvovik.habittrackerapp.ui.progress

import app.mvp.MvpView

interface ProgressView : MvpView {

    /**
     * isPurchased carries the same value as stats.isPurchased, as passed by the presenter.
     */
    fun showStats(stats: ProgressStats, isPurchased: Boolean)

    fun showError()
}
