package com.welvovik.habittrackerapp.ui.day

import app.mvp.MvpView
import com.welvovik.habittrackerapp.business.trackable.TargetedHabit
import org.threeten.bp.LocalDate

interface DayHabitsView : MvpView {

    /**
     * allHabitIds holds the ids of every loaded habit in load order, unsorted.
     */
    fun showDayHabits(habits: List<TargetedHabit>, allHabitIds: List<String>, date: LocalDate)

    fun showLoadError()

}
