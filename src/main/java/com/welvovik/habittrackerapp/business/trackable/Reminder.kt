/*
 * A reminder at a time of day on a set of weekdays, of DAILY or WEEKLY kind. Equality compares all
 * four fields, including id, so two reminders with identical schedules but different ids are not
 * equal. activeDays is compared by contents.
 */
package com.welvovik.habittrackerapp.business.trackable

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalTime
import java.util.TreeSet

class Reminder(
    val id: String,
    val type: ReminderType,
    val time: LocalTime,
    val activeDays: TreeSet<DayOfWeek>
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Reminder) return false
        return id == other.id &&
                type == other.type &&
                time == other.time &&
                activeDays == other.activeDays
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + activeDays.hashCode()
        return result
    }

    override fun toString(): String {
        return "ReminderDto(id=$id, type=$type, time=$time, activeDays=$activeDays)"
    }
}
