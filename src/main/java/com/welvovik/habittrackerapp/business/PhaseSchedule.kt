package com.welvovik.habittrackerapp.business

import org.threeten.bp.LocalDate

/** Binds a phase to a trackable from a start date */
class PhaseSchedule(
    val trackableId: String,
    val startDate: LocalDate,
    val phaseId: String,
    val syncInfo: SyncInfo = SyncInfo()
)
