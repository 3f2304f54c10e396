/*
 * A tracked habit with its list of phases, plus the current and first phase held as separate
 * references. The end date, why, description and colour may be null, and the class has no value
 * equality.
 */
package com.welvovik.habittrackerapp.phase.model

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

class Habit(
    val id: String,
    val targetId: String,
    val name: String,

    val phases: List<BasePhase>,
    val currentPhase: BasePhase,
    val firstPhase: BasePhase,

    val type: HabitType,
    val archived: Boolean,
    val startDate: LocalDate,
    val endDate: LocalDate?,
    val why: String?,
    val description: String?,
    val createdAt: LocalDateTime,
    val hexColour: String?,
)
