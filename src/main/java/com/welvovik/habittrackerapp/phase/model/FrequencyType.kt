/*
 * Kinds of schedule that a Frequency can select through its frequencyType field.
 */
package com.welvovik.habittrackerapp.phase.model

enum class FrequencyType {
    DAILY,
    WEEKLY,
    AMOUNT_PER_WEEK,
    AMOUNT_PER_MONTH,
}
