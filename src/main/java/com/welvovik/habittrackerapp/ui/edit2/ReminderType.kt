/*
 * Lists the two reminder schedules a reminder can use: DAILY or WEEKLY.
 */
package com.welvovik.habittrackerapp.ui.edit2

enum class ReminderType {
    DAILY,
    WEEKLY
}
