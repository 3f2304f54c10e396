/*
 * Rating prompt variants, each with the integer code AppRateViewEvent sends.
 */
package app.analytics.event

enum class RatePrompt(val value: Int) {
    STANDARD_RATE_PROMPT(0),
    FANCY_RATE_PROMPT(1)
}
