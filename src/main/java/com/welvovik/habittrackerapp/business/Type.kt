/*
 * Maps stored strings to note kinds: milestone, general or skipped.
 */
package com.welvovik.habittrackerapp.business

enum class Type(val value: String) {
    MILESTONE("milestone"),
    GENERAL("general"),
    SKIPPED("skipped");

    companion object {
        /**
         * Matching is exact and case-sensitive, and unknown strings fall back to GENERAL without
         * failing, so "Milestone" yields GENERAL.
         */
        fun fromValue(type: String): Type {
            return when(type) {
                MILESTONE.value -> MILESTONE
                GENERAL.value -> GENERAL
                SKIPPED.value -> SKIPPED
                else -> GENERAL
            }
        }
    }
}
