/*
 * Sealed root of progress results; each subclass decides when it counts as completed.
 */
package com.welvovik.habittrackerapp.phase

sealed class Progress {
    abstract fun isCompleted(): Boolean
}
