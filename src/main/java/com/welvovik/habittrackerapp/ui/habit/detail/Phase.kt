package com.welvovik.habittrackerapp.ui.habit.detail

import com.welvovik.habittrackerapp.ui.edit2.FrequencyUiModel
import com.welvovik.habittrackerapp.ui.edit2.HabitUiModel
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel

/**
 * Only frequency, steps and reminders are stored; reminders is mutable and may be null.
 */
abstract class Phase(
        id: String,
        name: String?,
        val frequency: FrequencyUiModel,
        private val steps: List<HabitUiModel>?,
        var reminders: List<ReminderUiModel>?,
        description: String?,
        notes: String?
)
