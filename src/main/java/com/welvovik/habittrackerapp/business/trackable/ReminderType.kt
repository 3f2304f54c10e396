/*
 * The two kinds a Reminder can be: daily or weekly.
 */
package com.welvovik.habittrackerapp.business.trackable

enum class ReminderType {
    DAILY,
    WEEKLY
}
