package com.welvovik.habittrackerapp.ui.edit2

/**
 * Forwards phaseId as the base id; targetId and description have no defaults here.
 */
class PhaseUiModel(
    phaseId: String, //non-nullable
    name: String?,
    selected: Boolean,
    originalFrequency: FrequencyUiModel,
    displayFrequency: FrequencyUiModel,
    originalSteps: List<HabitUiModel>,
    displayedSteps: MutableList<HabitUiModel>,
    originalReminders: List<ReminderUiModel>,
    displayedReminders: MutableList<ReminderUiModel>,
    targetId: String?,
    description: String?
) : BasePhaseUiModel(phaseId, name, selected, originalFrequency, displayFrequency, originalSteps, displayedSteps, originalReminders, displayedReminders, targetId, description) {}
