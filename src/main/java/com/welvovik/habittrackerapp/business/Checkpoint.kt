/*
 * Checkpoint of a phase, identified by id and phase id, with a description and an optional date.
 */
package com.welvovik.habittrackerapp.business

import org.threeten.bp.LocalDate

class Checkpoint(
    val id: String,
    val phaseId: String,
    val description: String,
    val date: LocalDate? = null,
    val syncInfo: SyncInfo = SyncInfo()
)
