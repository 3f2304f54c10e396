package com.welvovik.habittrackerapp.ui.progress

import app.mvp.MvpView

interface ProgressView : MvpView {

    /**
     * cached carries the same value as stats.isCached, as passed by the presenter.
     */
    fun showStats(stats: ProgressStats, cached: Boolean)

    fun showError()
}
