/*
 * Holds the dated integer strength values to chart, together with the PeriodType that
 * HabitStrengthViewHolder highlights.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import org.threeten.bp.LocalDate

class StrengthStats(
    val strengthEntries: List<Pair<LocalDate, Int>>,
    val periodType: PeriodType,
) : DetailItem
