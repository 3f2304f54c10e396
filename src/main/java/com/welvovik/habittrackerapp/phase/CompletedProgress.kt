package com.welvovik.habittrackerapp.phase

class CompletedProgress(progress: Float, amountDone: Int) : CountedProgress(progress, amountDone) {
    /**
     * True when progress reaches 1f, or goes past it. Any lower value reports not completed, even
     * in this subclass.
     */
    override fun isCompleted() = progress >= 1f
}
