package com.welvovik.habittrackerapp.business

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * Only time, location and duration can change after construction.
 */
class ScheduledPhase(
    val phaseId: String,
    val targetId: String,
    val startDate: LocalDate,
    val frequency: Frequency,
    val name: String?,
    val description: String?,
    var time: LocalDateTime?,
    var location: String?,
    var duration: Long?
)
