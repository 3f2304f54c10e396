/*
 * Passes all seven constructor arguments, in the same order, straight to the Phase superclass, and
 * adds no members of its own.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import com.welvovik.habittrackerapp.ui.edit2.FrequencyUiModel
import com.welvovik.habittrackerapp.ui.edit2.HabitUiModel
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel

class TrackablePhase(
    phaseId: String,
    name: String?,
    frequency: FrequencyUiModel,
    steps: List<HabitUiModel>,
    reminders: List<ReminderUiModel>,
    description: String?,
    notes: String?
) : Phase(
        phaseId,
        name,
        frequency,
        steps,
        reminders,
        description,
        notes
)
