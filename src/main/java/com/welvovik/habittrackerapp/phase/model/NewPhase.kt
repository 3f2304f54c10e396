/*
 * A phase that adds an optional time, location and duration to BasePhase. Steps and reminders
 * default to empty lists and the texts to null. phaseId is passed on and becomes BasePhase.id.
 */
package com.welvovik.habittrackerapp.phase.model

import org.threeten.bp.LocalDateTime

class NewPhase(
    phaseId: String,
    targetId: String,
    active: Boolean,

    frequency: Frequency,

    steps: List<Step> = emptyList(),
    reminders: List<Reminder> = emptyList(),
    name: String? = null,
    description: String? = null,

    val time: LocalDateTime? = null,
    val location: String? = null,
    val duration: Long? = null
) : BasePhase(
    phaseId,
    targetId,
    active,
    frequency,
    steps,
    reminders,
    name,
    description
)
