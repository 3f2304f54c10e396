package com.welvovik.habittrackerapp.business.trackable

import org.threeten.bp.LocalDate

/**
 * An untargeted trackable whose type the caller chooses. Unlike TargetedHabit, it also forwards
 * why and description.
 */
class CustomHabit(
    id: String,
    name: String,
    phaseHistory: List<PhaseEvent>,
    doneEvents: List<DoneEvent>,
    type: TrackableType,
    endDate: LocalDate?,
    lastTodayFailed: LocalDate?,
    hexColour: String?,
    why: String?,
    description: String?
) : Trackable(
    id = id,
    name = name,
    phaseHistory = phaseHistory,
    doneEvents = doneEvents.toMutableList(),
    type = type,
    endDate = endDate,
    lastTodayFailed = lastTodayFailed,
    hexColour = hexColour,
    why = why,
    description = description,
)
