package com.welvovik.habittrackerapp.business

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * startDate is required. createdAt defaults to construction time. archivedDate and archiveReason
 * are vars, so archiving changes the instance in place.
 */
class Trackable(
    val id: String,
    val name: String,
    val type: Verdict,
    val targetId: String,
    val description: String? = null,
    val unit: String? = null,
    val startDate: LocalDate,
    val endDate: LocalDate? = null,
    val createdAt: LocalDateTime = LocalDateTime.now(),
    var archivedDate: LocalDate? = null,
    var archiveReason: String? = null,
    val icon: String? = null,
    val syncInfo: SyncInfo = SyncInfo()
)
