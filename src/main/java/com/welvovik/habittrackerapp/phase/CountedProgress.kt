/*
 * Base for progress holding a fraction and a done count.
 */
package com.welvovik.habittrackerapp.phase

sealed class CountedProgress(val progress: Float, val amountDone: Int) : Progress()
