package com.welvovik.habittrackerapp.business

import org.threeten.bp.LocalDateTime

/**
 * Passes its fields on to PhaseEntity. PhaseEntity takes them in a different order, with frequency
 * third.
 */
class Habit(
    id: String,
    trackableId: String,
    targetId: String,
    name: String?,
    type: Polarity,
    description: String?,
    time: LocalDateTime?,
    location: String?,
    duration: Long?,
    frequency: Frequency,
    createdAt: LocalDateTime,
    syncInfo: SyncInfo
): PhaseEntity(id, trackableId, frequency, targetId, name, type, description, createdAt, syncInfo)
