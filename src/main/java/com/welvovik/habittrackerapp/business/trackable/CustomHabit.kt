package com.welvovik.habittrackerapp.business.trackable

import org.threeten.bp.LocalDate

/**
 * An untargeted trackable whose type the caller chooses. Unlike TargetedHabit, it also forwards
 * notes and extra.
 */
class CustomHabit(
    id: String,
    name: String,
    phaseHistory: List<PhaseEvent>,
    doneEvents: List<DoneEvent>,
    type: TrackableType,
    startDate: LocalDate?,
    endDate: LocalDate?,
    description: String?,
    notes: String?,
    extra: String?
) : Trackable(
    id = id,
    name = name,
    phaseHistory = phaseHistory,
    doneEvents = doneEvents.toMutableList(),
    type = type,
    startDate = startDate,
    endDate = endDate,
    description = description,
    notes = notes,
    extra = extra,
)
