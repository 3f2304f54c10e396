package com.welvovik.habittrackerapp.phase.model

import org.threeten.bp.LocalDateTime

/**
 * The superclass arguments are positional, so their order must match PhaseChange. Date, remoteId
 * and sortOrder stay nullable and mutable.
 */
class PersistedPhaseChange(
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

    var date: LocalDateTime?,
    var remoteId: String?,
    var sortOrder: Long?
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
    remindersToDelete
)
