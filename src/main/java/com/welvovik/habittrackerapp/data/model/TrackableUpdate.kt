package com.welvovik.habittrackerapp.data.model

import com.welvovik.habittrackerapp.phase.model.HabitType
import com.welvovik.habittrackerapp.phase.model.PhaseChange
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * targetId is a plain constructor parameter, not a property. id is null when no identifier is
 * given.
 */
class TrackableUpdate(
  targetId: String?,
  val name: String,
  val phasesToAdd: List<PhaseChange>,
  val phasesToUpdate: List<PhaseChange>,
  val phasesToDelete: List<PhaseChange>,
  val currentPhase: PhaseChange,
  val type: HabitType,
  val startDate: LocalDate,
  val endDate: LocalDate?,
  val description: String?,
  val notes: String?,
  val reminderTime: LocalDateTime?,
  val id: String?
)
