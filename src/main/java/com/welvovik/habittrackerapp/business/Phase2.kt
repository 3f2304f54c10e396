package com.welvovik.habittrackerapp.business

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * Only createdAt, endReason and position can change after construction.
 */
class Phase2(
    val phaseId: String,
    val targetId: String,
    val startDate: LocalDate,
    val frequency: Frequency,
    val name: String?,
    val description: String?,
    var createdAt: LocalDateTime?,
    var endReason: String?,
    var position: Long?
)
