/*
 * A stored reminder for one phase: it fires at time, on activeDays when those are given, and the
 * TreeSet keeps those days in order.
 */
package com.welvovik.habittrackerapp.business

import org.threeten.bp.LocalTime
import java.util.TreeSet

class Reminder constructor(
        val id: String,
        val phaseId: String,
        var type: ReminderType,
        val time: LocalTime,
        val activeDays: TreeSet<org.threeten.bp.DayOfWeek>? = null,
        val syncInfo: SyncInfo = SyncInfo()
)
