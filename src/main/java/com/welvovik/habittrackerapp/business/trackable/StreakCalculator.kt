/*
 * Contract for computing current and best streaks from done events between startDate and lastDate,
 * with today optional.
 */
package com.welvovik.habittrackerapp.business.trackable

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

interface StreakCalculator {

    fun calculate(
        startDate: LocalDate,
        doneEvents: List<DoneEvent>,
        targetAmount: Int,
        lastDate: LocalDate,
        firstDayOfWeek: DayOfWeek,
        today: LocalDate?
    ): Streaks
}
