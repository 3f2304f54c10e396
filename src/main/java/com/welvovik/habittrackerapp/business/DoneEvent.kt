/*
 * One day's check-ins for a habit; count is how many times the habit was done on that date.
 */
package com.welvovik.habittrackerapp.business

import org.threeten.bp.LocalDate

class DoneEvent constructor(val trackableId: String,
                            val date: LocalDate,
                            val count: Int,
                            var syncInfo: SyncInfo = SyncInfo())
