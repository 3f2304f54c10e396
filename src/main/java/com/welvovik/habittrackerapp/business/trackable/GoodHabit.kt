/*
 * A TargetedHabit whose type is always GOOD. It defaults to no done events, no end date, no last
 * failed day and no colour.
 */
package com.welvovik.habittrackerapp.business.trackable

import com.welvovik.habittrackerapp.phase.Progress
import com.welvovik.habittrackerapp.status.getTrackableStatus
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

class GoodHabit(
    id: String,
    name: String,
    phaseHistory: List<PhaseEvent>,
    doneEvents: List<DoneEvent> = ArrayList(),
    targetId: String,
    createdAt: LocalDateTime,
    endDate: LocalDate? = null,
    lastTodayFailed: LocalDate? = null,
    hexColour: String? = null
) : TargetedHabit(
    id = id,
    name = name,
    type = TrackableType.GOOD,
    phaseHistory = phaseHistory,
    doneEvents = doneEvents,
    createdAt = createdAt,
    targetId = targetId,
    endDate = endDate,
    lastTodayFailed = lastTodayFailed,
    hexColour = hexColour
) {

    /**
     * Delegates to getTrackableStatus from the status package for the given date.
     */
    override fun statusOn(date: LocalDate): Progress {
        return getTrackableStatus(date)
    }

}
