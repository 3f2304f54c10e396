/*
 * Wraps a Phase and its start date as an overview row.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import org.threeten.bp.LocalDate

class PhaseDetailItem(
    val phase: Phase,
    startDate: LocalDate
) : OverviewItem
