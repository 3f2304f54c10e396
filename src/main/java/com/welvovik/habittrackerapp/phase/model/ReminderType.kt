/*
 * Repeat kinds that a Reminder holds in its mutable type field.
 */
package com.welvovik.habittrackerapp.phase.model

enum class ReminderType {
    DAILY,
    WEEKLY,
}
