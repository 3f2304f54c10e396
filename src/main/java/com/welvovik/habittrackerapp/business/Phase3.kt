package com.welvovik.habittrackerapp.business

import org.threeten.bp.LocalDateTime

/**
 * Each instance gets its own SyncInfo and its own creation time.
 */
open class Phase3(
    val id: String,
    val trackableId: String,
    val frequency: Frequency,
    val targetId: String,
    val subtitle: String? = null,
    val type: Polarity,
    val description: String? = null,
    val createdAt: LocalDateTime = LocalDateTime.now(),
    val syncInfo: SyncInfo = SyncInfo()
)
