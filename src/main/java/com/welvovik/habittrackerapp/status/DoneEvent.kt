package com.welvovik.habittrackerapp.status

import com.welvovik.habittrackerapp.business.trackable.DefaultStreakCalculator
import com.welvovik.habittrackerapp.business.trackable.DoneEvent
import org.threeten.bp.LocalDate

fun DefaultStreakCalculator.isAllDone(doneEvent: DoneEvent): Boolean {
    return doneEvent.amount.toFloat() / frequency.amountPerDay >= 1f
}

/**
 * A missing event counts as 0f, so this is false. A ratio of 1f or more counts, e.g. 4 or 5 of 4.
 */
fun DefaultStreakCalculator.isDoneForDate(doneEvents: List<DoneEvent>, date: LocalDate): Boolean {
    return doneEvents.firstOrNull { it.date == date }?.amount?.toFloat()
        ?.div(frequency.amountPerDay) ?: 0f >= 1f
}
