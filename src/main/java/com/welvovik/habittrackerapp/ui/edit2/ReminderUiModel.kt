/*
 * Describes one reminder: its id, a mutable type, a time of day, and a nullable set of active days
 * kept in Monday-to-Sunday order.
 */
package com.welvovik.habittrackerapp.ui.edit2

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalTime
import java.util.TreeSet

data class ReminderUiModel(
        val id: String,
        var type: ReminderType,
        val time: LocalTime,
        val activeDays: TreeSet<DayOfWeek>?
)
