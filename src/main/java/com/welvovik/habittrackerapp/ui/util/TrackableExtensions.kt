package com.welvovik.habittrackerapp.ui.util

import com.welvovik.habittrackerapp.business.trackable.Frequency
import com.welvovik.habittrackerapp.business.trackable.Trackable
import org.threeten.bp.LocalDate

fun Trackable.getCurrentFrequency(): Frequency = getCurrentPhase().frequency

/**
 * A null endDate gives false; otherwise true only for dates strictly after endDate.
 */
fun Trackable.hasEnded(date: LocalDate): Boolean {
    return endDate != null && date.isAfter(endDate)
}

fun Trackable.hasNotEnded(date: LocalDate): Boolean {
    return !hasEnded(date)
}

/**
 * Inclusive of lastPhaseDate and defaults to today.
 */
fun Trackable.hasStarted(date: LocalDate = LocalDate.now()): Boolean {
    return !getFirstPhaseDate().isAfter(date)
}

/**
 * True when the habit counts for that date: started and not ended.
 */
fun isActiveOn(trackable: Trackable, date: LocalDate): Boolean {
    return trackable.hasStarted(date) && trackable.hasNotEnded(date)
}

/**
 * Returns 0 when there are no done events; the Int sum can overflow.
 */
fun Trackable.getTotalDoneAmount(): Int {
    var total = 0
    doneEvents.forEach { total += it.amount }
    return total
}
