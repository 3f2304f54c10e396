/*
 * Computes a good habit's counted progress for a date the same way as
 * Trackable.getTrackableStatus, except that the done event is matched with isEqual.
 */
package com.welvovik.habittrackerapp.status

import com.welvovik.habittrackerapp.business.trackable.DefaultStreakCalculator
import com.welvovik.habittrackerapp.business.trackable.GoodHabit
import com.welvovik.habittrackerapp.phase.CompletedProgress
import com.welvovik.habittrackerapp.phase.CountedProgress
import com.welvovik.habittrackerapp.phase.IncompleteProgress
import com.welvovik.habittrackerapp.phase.PhaseResolver
import org.threeten.bp.LocalDate

fun GoodHabit.getTrackableStatus(date: LocalDate): CountedProgress {
    val phase = PhaseResolver.findCurrentPhase(phaseHistory, date) as DefaultStreakCalculator
    val doneEvent = doneEvents.find { it.date.isEqual(date) }
    val amountDone = doneEvent?.amount ?: 0
    val amountCompleted = doneEvent?.let { it.amount.toFloat() / phase.frequency.amountPerDay } ?: 0f

    // Comparing the ratio with the Int 1 acts the same as comparing it with 1f. Today's date
    // always yields CompletedProgress, so 0 done out of 3 gives CompletedProgress(0.0, 0).
    return if (LocalDate.now().isEqual(date) || amountCompleted >= 1) CompletedProgress(
        amountCompleted,
        amountDone
    )
    else IncompleteProgress(amountCompleted, amountDone)
}
