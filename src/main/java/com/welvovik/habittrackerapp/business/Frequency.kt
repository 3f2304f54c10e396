/*
 * Holds how often a habit repeats and converts it to the trackable package's Frequency.
 * activeDays, frequencyNumber, periodInDays and amountPerDay are passed as they are; only the type
 * enum is translated.
 */
package com.welvovik.habittrackerapp.business

import com.welvovik.habittrackerapp.business.trackable.Frequency as ScheduleFrequency
import com.welvovik.habittrackerapp.business.trackable.FrequencyType as ScheduleFrequencyType
import org.threeten.bp.DayOfWeek
import java.util.TreeSet

data class Frequency(
    val frequencyType: FrequencyType,
    val activeDays: TreeSet<DayOfWeek>?, // For selecting days like Mon, Tue, Wed
    val frequencyNumber: Int?,
    val periodInDays: Int?,
    val amountPerDay: Int
) {
    fun toScheduleFrequency(): ScheduleFrequency {
        // The when has no else, so a new FrequencyType constant fails to compile until it is
        // mapped here.
        val scheduleFrequencyType = when (frequencyType) {
            FrequencyType.DAILY -> ScheduleFrequencyType.DAILY
            FrequencyType.WEEKLY -> ScheduleFrequencyType.WEEKLY
            FrequencyType.AMOUNT_PER_WEEK -> ScheduleFrequencyType.AMOUNT_PER_WEEK
            FrequencyType.AMOUNT_PER_MONTH -> ScheduleFrequencyType.AMOUNT_PER_MONTH
        }

        return ScheduleFrequency(
            scheduleFrequencyType,
            activeDays,
            frequencyNumber,
            periodInDays,
            amountPerDay
        )
    }
}
