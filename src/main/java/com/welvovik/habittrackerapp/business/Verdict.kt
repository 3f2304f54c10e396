/*
 * Two constants, each carrying a lowercase string value; no parsing helper is declared here.
 */
package com.welvovik.habittrackerapp.business

enum class Verdict(val value: String) {
    GOOD("good"),

    BAD("bad")
}
