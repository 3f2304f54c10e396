/*
 * How often a phase repeats: daily and one per day by default, with the optional fields null.
 * activeDays is a TreeSet, so it keeps the days in DayOfWeek order.
 */
package com.welvovik.habittrackerapp.phase.model

import java.util.TreeSet
import org.threeten.bp.DayOfWeek

data class Frequency(
    val frequencyType: FrequencyType = FrequencyType.DAILY,
    val activeDays: TreeSet<DayOfWeek>? = null,
    val frequencyNumber: Int? = null,
    val periodInDays: Int? = null,
    val amountPerDay: Int = 1,
)
