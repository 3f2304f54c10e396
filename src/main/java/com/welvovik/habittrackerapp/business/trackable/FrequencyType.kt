/*
 * Selects which counting rule DefaultStreakCalculator.calculate applies to a frequency.
 */
package com.welvovik.habittrackerapp.business.trackable

enum class FrequencyType {
    DAILY,
    WEEKLY,
    AMOUNT_PER_WEEK,
    AMOUNT_PER_MONTH
}
