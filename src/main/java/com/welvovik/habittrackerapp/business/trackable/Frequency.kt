/*
 * Describes how often a phase is due. frequencyType picks the rule; activeDays lists the weekdays
 * a WEEKLY rule counts; frequencyNumber is the quota per week or month for the amount rules.
 * periodInDays and amountPerDay are kept and take part in equality.
 */
package com.welvovik.habittrackerapp.business.trackable

import org.threeten.bp.DayOfWeek
import java.util.TreeSet

class Frequency(
    val frequencyType: FrequencyType,
    val activeDays: TreeSet<DayOfWeek>?,
    val frequencyNumber: Int?,
    val periodInDays: Int?,
    val amountPerDay: Int
) {

    /**
     * activeDays is compared by set contents, so frequencies with the same days are equal whatever
     * set instance holds them. Null fields hash as 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Frequency) return false
        return frequencyType == other.frequencyType &&
                activeDays == other.activeDays &&
                frequencyNumber == other.frequencyNumber &&
                periodInDays == other.periodInDays &&
                amountPerDay == other.amountPerDay
    }

    override fun hashCode(): Int {
        var result = frequencyType.hashCode()
        result = 31 * result + (activeDays?.hashCode() ?: 0)
        result = 31 * result + (frequencyNumber?.hashCode() ?: 0)
        result = 31 * result + (periodInDays?.hashCode() ?: 0)
        result = 31 * result + amountPerDay
        return result
    }

    override fun toString(): String {
        return "FrequencyDto(frequencyType=$frequencyType, activeDays=$activeDays, frequencyNumber=$frequencyNumber, periodInDays=$periodInDays, amountPerDay=$amountPerDay)"
    }
}
