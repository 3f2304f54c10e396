/*
 * Binds one good-habit row for a selected date and turns taps on its progress circle into count
 * changes. On bind, the base holder fills the row, and the circle either shows the stored status
 * or is hidden. A tap first reads the day's count and status to work out the next count and its
 * progress state. It then redraws the circle, writes the count into the habit's done events,
 * recomputes the streak and notifies listeners. The reads must come before the done event changes,
 * since all of them use the habit's stored events.
 */
package com.welvovik.habittrackerapp.ui.day.holder

import android.view.View
import com.welvovik.habittrackerapp.business.trackable.DefaultStreakCalculator
import com.welvovik.habittrackerapp.business.trackable.DoneEvent
import com.welvovik.habittrackerapp.business.trackable.GoodHabit
import com.welvovik.habittrackerapp.phase.CompletedProgress
import com.welvovik.habittrackerapp.phase.CountedProgress
import com.welvovik.habittrackerapp.phase.IncompleteProgress
import com.welvovik.habittrackerapp.phase.Progress
import com.welvovik.habittrackerapp.ui.day.DayListAdapter
import com.welvovik.habittrackerapp.ui.day.HabitActionListener
import com.welvovik.habittrackerapp.ui.day.HabitCheckListener
import com.welvovik.habittrackerapp.ui.vibrate
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

/* View holder for a good habit whose progress circle counts how often it was done on the selected date */
class DayViewHolder(item: View):
    DayListAdapter.HabitViewHolder(item) {

    /* How many times will the counter get increased, NOTE will be reset to 0 once it reaches the target number  */
    private fun nextCount(trackable: GoodHabit, selectedDate: LocalDate) : Int {
        // The cast fails at run time if the current phase is not a DefaultStreakCalculator. The
        // counter wraps: with a target of 3, a stored amount of 2 gives 3 and a stored 3 gives 0.
        // A date with no event counts as 0, so its first tap gives 1.
        val target = (trackable.getCurrentPhase() as DefaultStreakCalculator).frequency.amountPerDay
        val doneToday = trackable.doneEvents.firstOrNull { it.date == selectedDate }?.amount ?: 0
        return if (doneToday < target) {
            doneToday + 1
        } else {
            0
        }
    }

    /* Return progress data object based on done count received */
    private fun progressState(trackable: GoodHabit, progress: Float, selectedDate: LocalDate, today: LocalDate) : CountedProgress {
        // Both casts fail at run time if the status or phase has another type. A day that was
        // already completed gets a fraction of 0, which matches the wrapped count of 0. With a
        // target of 3, a count of 2 gives about 0.67: that is a CompletedProgress when the
        // selected date is today and an IncompleteProgress for a past date. A count of 3 reaches 1
        // and is a CompletedProgress on any date.
        val originalState = trackable.statusOn(selectedDate) as CountedProgress
        val target = (trackable.getCurrentPhase() as DefaultStreakCalculator).frequency.amountPerDay.toFloat()
        val taskProgress = if (originalState.isCompleted()) 0F else progress / target
        
        return if (taskProgress >= 1) {
            CompletedProgress(1f, progress.toInt())
        } else if (selectedDate.isEqual(today)) {
            CompletedProgress(taskProgress, progress.toInt())
        } else {
            IncompleteProgress(taskProgress, progress.toInt())
        }
    }

    /**
     * A completed state draws its amount and animates only when changed is true. An incomplete
     * state draws the circle as failed. Any other Progress leaves the circle as it was.
     */
    private fun showStatus(status: Progress, changed: Boolean) {
        when(status) {
            is CompletedProgress -> {
                doneProgressCircle.setAmountDone(status.amountDone, changed)
            }
            is IncompleteProgress -> {
                doneProgressCircle.setFailed(status.amountDone)
            }
            else -> {}
        }
    }

    fun bindGoodHabit(trackable: GoodHabit, startOfWeek: DayOfWeek, statusListener: HabitCheckListener, listeners: List<HabitActionListener?>, selectedDate: LocalDate) {
        super.bind(trackable, startOfWeek, statusListener, listeners, selectedDate)
        // Passes changed as false, so binding draws the stored status without animation.
        showStatus(trackable.statusOn(selectedDate), false)

        // When the date is after today, the circle is hidden and no click listener is set.
        if (selectedDate.isAfter(LocalDate.now())) {
            doneProgressCircle.visibility = View.GONE
        }
        else {
            doneProgressCircle.visibility = View.VISIBLE
            // The listener captures this bind's habit, date and listeners, and setting it replaces
            // the listener from an earlier bind of this view. Today is read on each tap, not at
            // bind time.
            doneProgressCircle.setOnClickListener {
                itemView.vibrate()
                // Both values are computed from the done events before they are updated below.
                val nextCount = nextCount(trackable, selectedDate)
                val progress = progressState(trackable, nextCount.toFloat(), selectedDate, LocalDate.now())

                // The check listener hears only of a count reset to 0 or a state that reports
                // completed, not of every step in between.
                if (progress.progress == 0f || progress.isCompleted()) {
                    statusListener.onHabitChecked(trackable, progress.isCompleted(), selectedDate)
                }

                showStatus(progress, true)

                val doneEvent = trackable.doneEvents.firstOrNull { it.date == selectedDate }

                (if (doneEvent != null) {
                    doneEvent.amount = nextCount
                    doneEvent
                } else {
                    // No event means the stored count was 0, so for a positive target nextCount is
                    // 1 and agrees with this event's amount.
                    DoneEvent(selectedDate, 1).apply {
                        trackable.doneEvents.add(this)
                    }
                }).also {
                    // Runs after the done event holds the new count, so the streak and the
                    // listeners see the updated amount; null listeners are skipped.
                    bindStreak(trackable, startOfWeek)
                    listeners.forEach {listener ->
                        listener?.onHabitUpdated(trackable, it, progress, selectedDate)
                    }
                }

            }
        }



    }

}
