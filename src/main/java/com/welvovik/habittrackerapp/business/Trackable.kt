package com.welvovik.habittrackerapp.business

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * startDate is required. createdAt defaults to construction time. lastTodayFailed and hexColour
 * are vars, so changing them changes the instance in place.
 */
class Trackable(
    val id: String,
    val name: String,
    val type: Verdict,
    val targetId: String,
    val why: String? = null,
    val description: String? = null,
    val startDate: LocalDate,
    val endDate: LocalDate? = null,
    val createdAt: LocalDateTime = LocalDateTime.now(),
    var lastTodayFailed: LocalDate? = null,
    var hexColour: String? = null,
    val groupId: String? = null,
    val syncInfo: SyncInfo = SyncInfo()
)
