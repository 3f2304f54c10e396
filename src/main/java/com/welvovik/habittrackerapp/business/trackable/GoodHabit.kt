package com.welvovik.habittrackerapp.business.trackable

import com.welvovik.habittrackerapp.phase.Progress
import com.welvovik.habittrackerapp.status.getTrackableStatus
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * Targeted habit whose type is always TrackableType.GOOD. Each instance gets its own empty mutable
 * list when doneEvents is omitted.
 */
class GoodHabit(
    id: String,
    name: String,
    phaseHistory: List<PhaseEvent>,
    doneEvents: List<DoneEvent> = ArrayList(),
    targetId: String,
    createdAt: LocalDateTime,
    startDate: LocalDate? = null,
    endDate: LocalDate? = null,
    description: String? = null
) : TargetedHabit(
    id = id,
    name = name,
    type = TrackableType.GOOD,
    phaseHistory = phaseHistory,
    doneEvents = doneEvents,
    createdAt = createdAt,
    targetId = targetId,
    startDate = startDate,
    endDate = endDate,
    description = description
) {

    /**
     * The given date is passed to getTrackableStatus as its "today".
     */
    override fun statusOn(date: LocalDate): Progress {
        return getTrackableStatus(date)
    }

}
