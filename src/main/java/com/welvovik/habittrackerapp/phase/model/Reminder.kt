/*
 * A reminder at a time of day. When activeDays is set, the TreeSet keeps it sorted Monday first.
 */
package com.welvovik.habittrackerapp.phase.model

import java.util.TreeSet
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalTime

data class Reminder(
    val id: String,
    var type: ReminderType,
    val time: LocalTime,
    val activeDays: TreeSet<DayOfWeek>?,
)
