package com.welvovik.habittrackerapp.ui.habit.detail

import com.welvovik.habittrackerapp.ui.edit2.HabitUiModel
import org.threeten.bp.LocalDate

/**
 * Detail snapshot of one trackable; title and endDate may be null.
 */
class HabitDetail(
        val title: String?,
        val trackableStartDate: LocalDate,
        val endDate: LocalDate?,
        val currentPhase: Phase,
        phaseName: String,
        val phaseLength: Long,
        val phaseStartDate: LocalDate,
        val steps: List<HabitUiModel>
)
