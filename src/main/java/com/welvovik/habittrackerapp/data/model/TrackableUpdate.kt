package com.welvovik.habittrackerapp.data.model

import com.welvovik.habittrackerapp.phase.model.HabitType
import com.welvovik.habittrackerapp.phase.model.PhaseChange
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * id is a plain constructor parameter, not a property. hexColour is null when no colour is
 * given.
 */
class TrackableUpdate(
  id: String?,
  val name: String,
  val phasesToAdd: List<PhaseChange>,
  val phasesToUpdate: List<PhaseChange>,
  val phasesToDelete: List<PhaseChange>,
  val currentPhase: PhaseChange,
  val type: HabitType,
  val startDate: LocalDate,
  val endDate: LocalDate?,
  val why: String?,
  val description: String?,
  val createdAt: LocalDateTime?,
  val hexColour: String?
)
