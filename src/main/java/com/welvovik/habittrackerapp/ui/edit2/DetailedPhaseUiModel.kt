package com.welvovik.habittrackerapp.ui.edit2

import org.threeten.bp.LocalDateTime

/**
 * Same mapping as PhaseUiModel (phaseId becomes id, id becomes entityId), plus optional createdAt,
 * notes and timestamp, all null by default.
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
    id: String? = null,
    var createdAt: LocalDateTime? = null,
    var notes: String? = null,
    var timestamp: Long? = null
) : BasePhaseUiModel(phaseId, name, selected, originalFrequency, displayFrequency, originalSteps, displayedSteps, originalReminders, displayedReminders, targetId, id) {

}
