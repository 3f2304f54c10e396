/*
 * Callbacks the achievement screen gives its presenter: a list of ended items, or an error.
 */
package com.welvovik.habittrackerapp.ui.achievement

import app.mvp.MvpView
import com.welvovik.habittrackerapp.ui.edit2.NamedItemUiModel

interface AchievementView: MvpView {
    fun showError()
    fun showTrackables(trackables: List<NamedItemUiModel>)
}
