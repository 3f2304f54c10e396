package com.welvovik.habittrackerapp.ui.habit.detail

import com.welvovik.habittrackerapp.ui.edit2.HabitUiModel
import org.threeten.bp.e_2

/**
 * Detail snapshot of one trackable; title and endDate may be null.
 */
class HabitDetail(
        val title: String?,
        val trackableStartDate: e_2,
        val endDate: e_2?,
        val currentPhase: Phase,
        phaseName: String,
        val phaseLength: Long,
        val phaseStartDate: e_2,
        val steps: List<HabitUiModel>
)
