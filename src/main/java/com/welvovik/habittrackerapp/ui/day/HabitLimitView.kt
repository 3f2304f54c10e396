/*
 * Outcomes of a habit-limit check: allowed, limit reached, or failed.
 */
package com.welvovik.habittrackerapp.ui.day

import app.mvp.MvpView

interface HabitLimitView : MvpView {

    fun onCanAddHabit()

    fun onHabitLimitReached()

    fun onLimitCheckFailed()

}
