/*
 * Reminder kinds with the labels used to parse them. fromLabel logs an unknown label and falls
 * back to DAILY instead of throwing.
 */
package com.welvovik.habittrackerapp.business

import timber.log.Timber

enum class ReminderType(val label: String) {
    DAILY("daily"),
    WEEKLY("weekly");

    companion object ReminderTypeParser {
        fun fromLabel(value: String): ReminderType {
            return when (value) {
                "daily" -> ReminderType.DAILY
                "weekly" -> ReminderType.WEEKLY
                else -> {
                    Timber.e("Trying to get value $value of reminder type that doesn't exist")
                    ReminderType.DAILY
                }
            }
        }
    }
}
