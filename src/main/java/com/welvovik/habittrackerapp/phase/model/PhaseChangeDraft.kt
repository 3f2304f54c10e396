package com.welvovik.habittrackerapp.phase.model

/**
 * Carries no date, remoteId or sortOrder. The phaseId becomes PhaseChange.id.
 */
class PhaseChangeDraft(
    phaseId: String,
    frequency: Frequency,
    name: String?,
    description: String?,
    icon: String?,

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
    icon,
    stepsToAdd,
    stepsToUpdate,
    stepsToDelete,
    remindersToAdd,
    remindersToUpdate,
    remindersToDelete,
)
