/*
 * One edit to a habit. Phase changes are split into add, update and delete lists, and the current
 * phase is kept both as it was and as it is shown. The id, target, creation time and colour may be
 * null.
 */
package com.welvovik.habittrackerapp.phase.model

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

class HabitChanges(
    val name: String,

    val phasesToAdd: List<PhaseChange>,
    val phasesToUpdate: List<PhaseChange>,
    val phasesToDelete: List<PhaseChange>,

    val originalCurrentPhase: PhaseChange,
    val displayedCurrentPhase: PhaseChange,
    val firstPhase: PhaseChange,

    val type: HabitType,
    val startDate: LocalDate,
    val endDate: LocalDate?,
    val why: String?,
    val description: String?,
    val id: String?,
    val targetId: String?,
    val createdAt: LocalDateTime?,
    val hexColour: String?,
)
