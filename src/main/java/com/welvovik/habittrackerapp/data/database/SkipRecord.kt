/*
 * Holds one skip: which note was skipped, for which trackable, on which day.
 */
package com.welvovik.habittrackerapp.data.database

import com.welvovik.habittrackerapp.business.SyncInfo
import org.threeten.bp.LocalDate

class SkipRecord (
    val trackableId: String,
    val noteId: String,
    val date: LocalDate,
    val syncInfo: SyncInfo
) {
}
