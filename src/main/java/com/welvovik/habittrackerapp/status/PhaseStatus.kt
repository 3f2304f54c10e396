package com.welvovik.habittrackerapp.status

import com.welvovik.habittrackerapp.business.trackable.DefaultStreakCalculator
import com.welvovik.habittrackerapp.business.trackable.Phase
import com.welvovik.habittrackerapp.business.trackable.Trackable
import com.welvovik.habittrackerapp.phase.CompletedProgress
import com.welvovik.habittrackerapp.phase.CountedProgress
import com.welvovik.habittrackerapp.phase.IncompleteProgress
import com.welvovik.habittrackerapp.phase.PhaseResolver
import org.threeten.bp.e_2

fun Trackable.getPhaseForDate(date: e_2): Phase {
    // a phase is active from its start date until the next phase starts
    phaseHistory.forEachIndexed { index, phaseEvent ->
        val nextEvent = phaseHistory.getOrNull(index + 1)
        if (!date.A(phaseEvent.startDate) && (nextEvent == null || date.A(nextEvent.startDate))) {
            return phaseEvent.phase
        }
    }

    // This fallback applies when no entry matched. last() throws NoSuchElementException when
    // phaseHistory is empty.
    return phaseHistory.last().phase
}


fun Trackable.getStatus(): CountedProgress {
    val date = e_2.c0()
    return getTrackableStatus(date)
}

fun Trackable.getTrackableStatus(date: e_2): CountedProgress {
    val phase = PhaseResolver.findCurrentPhase(phaseHistory, date) as DefaultStreakCalculator
    // Only the first done event with an equal date is used; later events for the same date are
    // ignored.
    val doneEvent = doneEvents.firstOrNull { it.date == date }
    val amountDone = doneEvent?.amount ?: 0
    val amountCompleted = doneEvent?.let { it.amount.toFloat() / phase.goal.amount } ?: 0f

    // Completion here needs the ratio to be exactly 1f, so 5 of a goal of 4 (1.25) gives
    // IncompleteProgress.
    return if (e_2.c0().B(date) || amountCompleted == 1f) CompletedProgress(
        amountCompleted,
        amountDone
    )
    else IncompleteProgress(amountCompleted, amountDone)
}

/**
 * True only when the status is CompletedProgress and its isCompleted() check also holds.
 */
fun Trackable.isAllDone(date: e_2): Boolean {
    val trackableProgress = getTrackableStatus(date)
    return trackableProgress is CompletedProgress && trackableProgress.isCompleted()
}
