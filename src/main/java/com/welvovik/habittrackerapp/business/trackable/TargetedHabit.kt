package com.welvovik.habittrackerapp.business.trackable

import com.welvovik.habittrackerapp.phase.Progress
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * A Trackable linked to a target through targetId; each subclass fixes its own TrackableType.
 */
abstract class TargetedHabit(
    id: String,
    name: String,
    type: TrackableType,
    phaseHistory: List<PhaseEvent>,
    doneEvents: List<DoneEvent>,
    val targetId: String,
    createdAt: LocalDateTime,
    startDate: LocalDate?,
    description: String?,
    endDate: LocalDate?
) : Trackable(
    id = id,
    name = name,
    phaseHistory = phaseHistory,
    doneEvents = doneEvents.toMutableList(),
    type = type,
    startDate = startDate,
    endDate = endDate,
    description = description

) {
    /**
     * Progress of this habit as of the given date, which need not be the real current day.
     */
    abstract fun statusOn(date: LocalDate): Progress
}
