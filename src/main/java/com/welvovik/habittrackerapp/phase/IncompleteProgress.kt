package com.welvovik.habittrackerapp.phase

class IncompleteProgress(progress: Float, target: Int) : CountedProgress(progress, target) {
    /**
     * Always false, whatever the progress value.
     */
    override fun isCompleted() = false
}
