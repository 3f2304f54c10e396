/*
 * Holds a current and a best streak count as a value. Two Streaks with equal counts are equal, so
 * a result compares directly against Streaks(0, 0).
 */
package com.welvovik.habittrackerapp.business.trackable

class Streaks(
    val current: Int,
    val best: Int
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Streaks) return false
        return current == other.current && best == other.best
    }

    override fun hashCode(): Int {
        var result = current
        result = 31 * result + best
        return result
    }

    override fun toString(): String {
        return "Streaks(current=$current, best=$best)"
    }
}
