/*
 * Defines the two quality values a habit can take: GOOD or BAD.
 */
package com.welvovik.habittrackerapp.ui.edit2

enum class HabitQuality {
    GOOD,
    BAD
}
