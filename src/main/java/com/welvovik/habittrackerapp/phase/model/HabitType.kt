/*
 * Marks a habit as one of two kinds, good or bad.
 */
package com.welvovik.habittrackerapp.phase.model

enum class HabitType {
    GOOD,
    BAD,
}
