package com.welvovik.habittrackerapp.business

import org.threeten.bp.LocalDateTime

/**
 * Passes its fields on to Phase. Phase takes them in a different order, with frequency third.
 */
class Habit(
    id: String,
    trackableId: String,
    targetId: String,
    description: String?,
    type: Polarity,
    subtitle: String?,
    endDate: LocalDateTime?,
    endReason: String?,
    position: Long?,
    frequency: Frequency,
    createdAt: LocalDateTime,
    syncInfo: SyncInfo
): Phase3(id, trackableId, frequency, targetId, description, type, subtitle, createdAt, syncInfo)
