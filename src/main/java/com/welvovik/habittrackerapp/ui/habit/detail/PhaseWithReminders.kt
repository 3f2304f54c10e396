/*
 * Builds a Phase from phase fields plus reminders, passing the first seven arguments to the Phase
 * constructor in the same order; startLabel and endLabel default to null when they are omitted.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import com.welvovik.habittrackerapp.ui.edit2.FrequencyUiModel
import com.welvovik.habittrackerapp.ui.edit2.HabitUiModel
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel
import org.threeten.bp.LocalDateTime

class PhaseWithReminders(
        phaseId: String,
        name: String?,
        frequency: FrequencyUiModel,
        steps: List<HabitUiModel>?,
        reminders: List<ReminderUiModel>,
        startLabel: String? = null,
        endLabel: String? = null,
        period: LocalDateTime? = null,
        description: String? = null,
        completedAt: Long? = null

) : Phase(
        phaseId,
        name,
        frequency,
        steps,
        reminders,
        startLabel,
        endLabel
)
