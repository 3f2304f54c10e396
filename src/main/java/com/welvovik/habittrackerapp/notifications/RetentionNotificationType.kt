/*
 * Names the three first-habit reminders in chain order. fromName maps an exact name back to its
 * value, while null or any other string gives null instead of throwing.
 */
package com.welvovik.habittrackerapp.notifications

enum class RetentionNotificationType {
    HABIT_FIRST_ADD_REMINDER_1,
    HABIT_FIRST_ADD_REMINDER_2,
    HABIT_FIRST_ADD_REMINDER_3;

    companion object {
        fun fromName(name: String?): RetentionNotificationType? {
            return when (name) {
                HABIT_FIRST_ADD_REMINDER_1.name -> HABIT_FIRST_ADD_REMINDER_1
                HABIT_FIRST_ADD_REMINDER_2.name -> HABIT_FIRST_ADD_REMINDER_2
                HABIT_FIRST_ADD_REMINDER_3.name -> HABIT_FIRST_ADD_REMINDER_3
                else -> null
            }
        }
    }
}
