/*
 * Maps the strings good and bad to enum constants.
 */
package com.welvovik.habittrackerapp.business

import timber.log.Timber

enum class Polarity(val value: String) {
    GOOD("good"),

    BAD("bad");

    companion object {
        /**
         * The input is lower-cased before matching, so "Good" and "BAD" both resolve to a
         * constant.
         */
        fun fromValue(value: String): Polarity {
            when (value.toLowerCase()) {
                GOOD.value -> return GOOD
                BAD.value -> return BAD
            }
            // Any other value is logged through Timber, then rejected with an
            // IllegalArgumentException that carries no message.
            Timber.e("Could not pass phase type: $value")
            throw IllegalArgumentException()
        }
    }
}
