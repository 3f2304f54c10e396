/*
 * Copies every HabitChanges field into a TrackableUpdate, with displayedCurrentPhase becoming
 * currentPhase. The arguments are positional, so their order must follow the TrackableUpdate
 * constructor.
 */
package com.welvovik.habittrackerapp.data.mapper

import com.welvovik.habittrackerapp.data.model.TrackableUpdate
import com.welvovik.habittrackerapp.phase.model.HabitChanges

class ModelMapper {

  fun map(model: HabitChanges): TrackableUpdate {
    return TrackableUpdate(
      model.id,
      model.name,
      model.phasesToAdd,
      model.phasesToUpdate,
      model.phasesToDelete,
      model.displayedCurrentPhase,
      model.type,
      model.startDate,
      model.endDate,
      model.why,
      model.description,
      model.createdAt,
      model.hexColour
    )
  }
}
