package com.welvovik.habittrackerapp.ui.base

import com.welvovik.habittrackerapp.business.trackable.TargetedHabit
import org.threeten.bp.LocalDate

/**
 * A null lastTodayFailed never ends; that date itself still counts as not ended.
 */
fun TargetedHabit.hasEnded(date: LocalDate): Boolean {
    return lastTodayFailed != null && date.isAfter(lastTodayFailed)
}

fun TargetedHabit.hasNotEnded(date: LocalDate): Boolean {
    return !hasEnded(date)
}

/**
 * Inclusive: true on endDate itself; a null endDate counts as started.
 */
fun TargetedHabit.hasStarted(date: LocalDate): Boolean {
    return endDate == null || !endDate.isAfter(date)
}
