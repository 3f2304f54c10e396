/*
 * Plain holder of two Ints, compared by reference, not value.
 */
package com.welvovik.habittrackerapp.ui.edit2

class IntPairUiModel(
    val first: Int,
    val second: Int
) {
}
