/*
 * Finds which phase of a trackable applies on a date, and turns that date's done event into
 * counted progress. getStatus passes today's date to getTrackableStatus, and isAllDone builds on
 * the same result.
 */
package com.welvovik.habittrackerapp.status

import com.welvovik.habittrackerapp.business.trackable.DefaultStreakCalculator
import com.welvovik.habittrackerapp.business.trackable.Phase
import com.welvovik.habittrackerapp.business.trackable.Trackable
import com.welvovik.habittrackerapp.phase.CompletedProgress
import com.welvovik.habittrackerapp.phase.CountedProgress
import com.welvovik.habittrackerapp.phase.IncompleteProgress
import com.welvovik.habittrackerapp.phase.PhaseResolver
import org.threeten.bp.LocalDate

/**
 * Expects phaseHistory to be sorted by start date. With phases starting at epoch days 0 and 10,
 * day 5 gets the first phase and day 10 gets the second.
 */
fun Trackable.getPhaseForDate(date: LocalDate): Phase {
    // a phase is active from its start date until the next phase starts
    phaseHistory.forEachIndexed { index, phaseEvent ->
        val nextEvent = phaseHistory.getOrNull(index + 1)
        if (!date.isBefore(phaseEvent.startDate) && (nextEvent == null || date.isBefore(nextEvent.startDate))) {
            return phaseEvent.phase
        }
    }

    // A date before every start date falls through to the last phase, and an empty history makes
    // last() throw.
    return phaseHistory.last().phase
}


fun Trackable.getStatus(): CountedProgress {
    val date = LocalDate.now()
    return getTrackableStatus(date)
}

fun Trackable.getTrackableStatus(date: LocalDate): CountedProgress {
    val phase = PhaseResolver.findCurrentPhase(phaseHistory, date) as DefaultStreakCalculator
    val doneEvent = doneEvents.firstOrNull { it.date == date }
    val amountDone = doneEvent?.amount ?: 0
    // For today's date, CompletedProgress is returned whatever the ratio. So 2 done out of 4 gives
    // CompletedProgress(0.5, 2) today, but IncompleteProgress(0.5, 2) on an earlier day.
    val amountCompleted = doneEvent?.let { it.amount.toFloat() / phase.frequency.amountPerDay } ?: 0f

    // Completion here needs the ratio to reach 1f, so 5 of a goal of 4 (1.25) also gives
    // CompletedProgress.
    return if (LocalDate.now().isEqual(date) || amountCompleted >= 1f) CompletedProgress(
        amountCompleted,
        amountDone
    )
    else IncompleteProgress(amountCompleted, amountDone)
}

fun Trackable.isAllDone(date: LocalDate): Boolean {
    val trackableProgress = getTrackableStatus(date)
    return trackableProgress is CompletedProgress && trackableProgress.isCompleted()
}
