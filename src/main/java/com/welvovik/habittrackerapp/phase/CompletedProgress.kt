package com.welvovik.habittrackerapp.phase

class CompletedProgress(progress: Float, target: Int) : CountedProgress(progress, target) {
    /**
     * True only when progress is exactly 1f. Any other value reports not completed, even in this
     * subclass.
     */
    override fun isCompleted() = progress == 1f
}
