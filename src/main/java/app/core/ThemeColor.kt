/*
 * Each constant carries the hex string that is stored, and fromHex maps a stored string back to
 * its constant.
 */
package app.core

/**
 * A habit's colour, stored as its hex string.
 */
enum class ThemeColor(val hex: String) {
    RED("#E53935"),
    YELLOW("#F9A825"),
    GREEN("#43A047"),
    BLUE("#1E88E5"),
    PURPLE("#8E24AA"),
    FLAMINGO("#E67C73"),
    GRAPHITE("#616161"),
    BASIL("#0B8043"),
    TANGERINE("#F4511E"),
    LAVENDER("#7986CB"),
    BRIGHT_PURPLE("#D500F9"),
    DARK_BLUE("#1A237E");

    /**
     * Matching ignores case, so "#43a047" finds GREEN; values() builds a new array on each call.
     */
    companion object {
        /**
         * The colour stored as [hex]; GREEN when none is stored or the hex is not one of these.
         */
        fun fromHex(hex: String?): ThemeColor = values().firstOrNull { it.hex.equals(hex, ignoreCase = true) } ?: GREEN
    }
}
