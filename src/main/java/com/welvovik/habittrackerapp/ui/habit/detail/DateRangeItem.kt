package com.welvovik.habittrackerapp.ui.habit.detail

import org.threeten.bp.LocalDate

/**
 * endDate may be null; elapsedDays comes from the overview.
 */
class DateRangeItem(
    val startDate: LocalDate,
    val endDate: LocalDate?,
    val elapsedDays: Long
) : OverviewItem
