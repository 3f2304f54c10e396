/*
 * Schedule for a phase: type defaults to DAILY and amountPerDay to 1, and activeDays, being a
 * TreeSet, iterates Monday through Sunday.
 */
package com.welvovik.habittrackerapp.ui.edit2

import java.util.TreeSet
import org.threeten.bp.DayOfWeek

data class FrequencyUiModel(val type: FrequencyType = FrequencyType.DAILY,
                            val activeDays: TreeSet<DayOfWeek>? = null,
                            val frequencyNumber: Int? = null,
                            val periodInDays: Int? = null,
                            val amountPerDay: Int = 1)
{
}
