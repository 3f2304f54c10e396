package com.welvovik.habittrackerapp.ui.day

import com.welvovik.habittrackerapp.business.trackable.TargetedHabit
import org.threeten.bp.LocalDate

interface HabitCheckListener {

    /**
     * value is the checked state reported for habit on date.
     */
    fun onHabitChecked(
            habit: TargetedHabit,
            value: Boolean,
            date: LocalDate
    )

}
