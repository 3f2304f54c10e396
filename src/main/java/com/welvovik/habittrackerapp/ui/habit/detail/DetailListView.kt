/*
 * Lets a presenter hand the view overview rows together with a theme colour.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import app.core.ThemeColor
import app.mvp.MvpView

interface DetailListView : MvpView {
    fun showItems(items: List<OverviewItem>, colour: ThemeColor)
}
