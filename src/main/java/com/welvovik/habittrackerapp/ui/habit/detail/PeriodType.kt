/*
 * Lists the two periods the strength chart can show, and these decide which period button is
 * highlighted.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

enum class PeriodType {
    LAST_MONTH,
    LAST_YEAR,
}
