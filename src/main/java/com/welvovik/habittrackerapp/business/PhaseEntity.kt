/*
 * Open class describing a phase of a trackable: its frequency, target id, Polarity, and optional
 * name and description, with createdAt defaulting to construction time.
 */
package com.welvovik.habittrackerapp.business

import org.threeten.bp.LocalDateTime

open class PhaseEntity(
    val id: String,
    val trackableId: String,
    val frequency: Frequency,
    val targetId: String,
    val name: String? = null,
    val type: Polarity,
    val description: String? = null,
    val createdAt: LocalDateTime = LocalDateTime.now(),
    val syncInfo: SyncInfo = SyncInfo()
)
