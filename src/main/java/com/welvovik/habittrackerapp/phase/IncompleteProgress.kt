/*
 * Progress that reports not completed, whatever its progress value is.
 */
package com.welvovik.habittrackerapp.phase

class IncompleteProgress(progress: Float, amountDone: Int) : CountedProgress(progress, amountDone) {
    override fun isCompleted() = false
}
