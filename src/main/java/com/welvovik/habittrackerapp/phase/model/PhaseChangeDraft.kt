package com.welvovik.habittrackerapp.phase.model

/**
 * Carries no time, location or duration. The phaseId becomes PhaseChange.id.
 */
class PhaseChangeDraft(
    phaseId: String,
    frequency: Frequency,
    name: String?,
    description: String?,
    targetId: String?,

    stepsToAdd: List<Step>,
    stepsToUpdate: List<Step>,
    stepsToDelete: List<Step>,

    remindersToAdd: List<Reminder>,
    remindersToUpdate: List<Reminder>,
    remindersToDelete: List<Reminder>,
) : PhaseChange(
    phaseId,
    frequency,
    name,
    description,
    targetId,
    stepsToAdd,
    stepsToUpdate,
    stepsToDelete,
    remindersToAdd,
    remindersToUpdate,
    remindersToDelete,
)
