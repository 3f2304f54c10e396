/*
 * Implemented by PrefsKeyValueStore, to which SharedPrefsTokenStore delegates these three methods.
 */
package app.core

/**
 * String values under string keys; KeyValueStore adds the other value types.
 */
interface TokenStore {
    fun getString(key: String): String?
    fun putString(key: String, value: String)
    fun remove(key: String)
}
