/*
 * Adds boolean, int and long access on top of TokenStore's strings; only getBoolean lets the
 * caller choose the value for a missing key.
 */
package app.core

/**
 * Values are kept under their raw keys, so code that reads the same SharedPreferences file directly
 * sees them. A missing key reads as false, 0 or null.
 */
interface KeyValueStore : TokenStore {
    fun getBoolean(key: String, default: Boolean = false): Boolean
    fun getInt(key: String): Int
    fun getLong(key: String): Long
    fun putBoolean(key: String, value: Boolean)
    fun putLong(key: String, value: Long)
}
