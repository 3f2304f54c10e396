package com.welvovik.habittrackerapp.ui.base

import com.welvovik.habittrackerapp.business.trackable.TargetedHabit
import org.threeten.bp.LocalDate

/**
 * A null endDate never ends; the end date itself still counts as not ended.
 */
fun TargetedHabit.hasEnded(date: LocalDate): Boolean {
    return endDate != null && date.isAfter(endDate)
}

fun TargetedHabit.hasNotEnded(date: LocalDate): Boolean {
    return !hasEnded(date)
}

/**
 * Inclusive: true on startDate itself; a null startDate counts as started.
 */
fun TargetedHabit.hasStarted(date: LocalDate): Boolean {
    return startDate == null || !startDate.isAfter(date)
}
