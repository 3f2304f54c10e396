/*
 * Callbacks raised from a day's habit list: menu taps and check toggles with the clicked View, one
 * habit's update with its done event, progress and date, and a new habit order.
 */
package com.welvovik.habittrackerapp.ui.day

import android.view.View
import com.welvovik.habittrackerapp.business.trackable.DoneEvent
import com.welvovik.habittrackerapp.business.trackable.TargetedHabit
import com.welvovik.habittrackerapp.phase.Progress
import org.threeten.bp.LocalDate

interface HabitActionListener {

    fun onHabitMenuClicked(view: View, habit: TargetedHabit)

    fun onHabitCheckToggled(view: View, habit: TargetedHabit)

    fun onHabitUpdated(
        habit: TargetedHabit,
        doneEvent: DoneEvent,
        progress: Progress,
        date: LocalDate
    )

    fun onHabitsReordered(habits: List<TargetedHabit>)

}
