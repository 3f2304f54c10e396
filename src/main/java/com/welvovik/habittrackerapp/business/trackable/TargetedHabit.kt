/*
 * Base for trackables tied to a target through targetId. It forwards its fields to Trackable,
 * copying doneEvents into a new mutable list, and passes no why or description.
 */
package com.welvovik.habittrackerapp.business.trackable

import com.welvovik.habittrackerapp.phase.Progress
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

abstract class TargetedHabit(
    id: String,
    name: String,
    type: TrackableType,
    phaseHistory: List<PhaseEvent>,
    doneEvents: List<DoneEvent>,
    val targetId: String,
    createdAt: LocalDateTime,
    endDate: LocalDate?,
    hexColour: String?,
    lastTodayFailed: LocalDate?
) : Trackable(
    id = id,
    name = name,
    phaseHistory = phaseHistory,
    doneEvents = doneEvents.toMutableList(),
    type = type,
    endDate = endDate,
    lastTodayFailed = lastTodayFailed,
    hexColour = hexColour

) {
    /**
     * Each subclass decides how the Progress for a date is found; GoodHabit delegates to
     * getTrackableStatus.
     */
    abstract fun statusOn(date: LocalDate): Progress
}
