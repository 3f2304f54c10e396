/*
 * Each method maps one-to-one onto SharedPreferences, reading with the defaults KeyValueStore
 * promises and writing one key per edit.
 */
package app.core

import android.content.SharedPreferences

class PrefsKeyValueStore(private val preferences: SharedPreferences) : KeyValueStore {

    override fun getString(key: String): String? = preferences.getString(key, null)

    /**
     * As with SharedPreferences, a key stored under a different type throws ClassCastException
     * rather than returning the default.
     */
    override fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    override fun getInt(key: String): Int = preferences.getInt(key, 0)

    override fun getLong(key: String): Long = preferences.getLong(key, 0L)

    /**
     * apply() updates memory at once and writes to disk asynchronously, reporting no failure.
     */
    override fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    override fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    override fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    override fun remove(key: String) = preferences.edit().remove(key).apply()
}
