/*
 * Schedule types with stored integer codes; fromValue maps a code back to its constant.
 */
package com.welvovik.habittrackerapp.business

import com.crashlytics.android.Crashlytics

enum class FrequencyType(val value: Int) {
    DAILY(0),
    WEEKLY(1),
    AMOUNT_PER_WEEK(3),
    AMOUNT_PER_MONTH(4);

    companion object {
        fun fromValue(value: Int): FrequencyType {
            // Codes 0, 1, 3 and 4 match; any other code, such as 2, is logged to Crashlytics and
            // read as DAILY, with nothing thrown.
            return when (value) {
                0 -> DAILY
                1 -> WEEKLY
                3 -> AMOUNT_PER_WEEK
                4 -> AMOUNT_PER_MONTH
                else -> {
                    Crashlytics.log("Trying to get value of frequency type that doesn't exist")
                    DAILY
                } // Default to DAILY if no match is found
            }
        }
    }


}
