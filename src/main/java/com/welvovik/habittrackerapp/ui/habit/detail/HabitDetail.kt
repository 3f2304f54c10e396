package com.welvovik.habittrackerapp.ui.habit.detail

import com.welvovik.habittrackerapp.ui.edit2.HabitUiModel
import org.threeten.bp.LocalDate

/**
 * Detail snapshot of one trackable; why and endDate may be null.
 */
class HabitDetail(
        val why: String?,
        val trackableStartDate: LocalDate,
        val endDate: LocalDate?,
        val currentPhase: Phase,
        phaseDescription: String,
        val elapsedDays: Long,
        val phaseStartDate: LocalDate,
        val steps: List<HabitUiModel>
)
