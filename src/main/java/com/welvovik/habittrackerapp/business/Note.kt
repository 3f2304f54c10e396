/*
 * Note attached to a trackable by id and classified by Type; its date can be replaced later, and
 * createdAt defaults to the moment of construction.
 */
package com.welvovik.habittrackerapp.business

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

class Note(
    val id: String,
    val trackableId: String,
    val text: String,
    val type: Type,
    var date: LocalDate?,
    val createdAt: LocalDateTime = LocalDateTime.now(),
    val syncInfo: SyncInfo = SyncInfo()
) {
    /**
     * streak, count and done start at 0, 0 and false and are not constructor parameters, so
     * callers set them afterwards.
     */
    var streak = 0
    var count = 0
    var done = false
}
