package com.welvovik.habittrackerapp.ui.edit2

import org.threeten.bp.LocalDateTime

/**
 * Same mapping as PhaseUiModel (phaseId becomes id), plus optional time, location and duration,
 * all null by default.
 */
class DetailedPhaseUiModel(
    phaseId: String, //non-nullable
    name: String?,
    selected: Boolean,
    originalFrequency: FrequencyUiModel,
    displayFrequency: FrequencyUiModel,
    originalSteps: List<HabitUiModel>,
    displayedSteps: MutableList<HabitUiModel>,
    originalReminders: List<ReminderUiModel>,
    displayedReminders: MutableList<ReminderUiModel>,
    targetId: String? = null,
    description: String? = null,
    var time: LocalDateTime? = null,
    var location: String? = null,
    var duration: Long? = null
) : BasePhaseUiModel(phaseId, name, selected, originalFrequency, displayFrequency, originalSteps, displayedSteps, originalReminders, displayedReminders, targetId, description) {

}
