/*
 * Kinds of schedule a FrequencyUiModel's type can name.
 */
package com.welvovik.habittrackerapp.ui.edit2

enum class FrequencyType {
    DAILY, WEEKLY, AMOUNT_PER_WEEK, AMOUNT_PER_MONTH
}
