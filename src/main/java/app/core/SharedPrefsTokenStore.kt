package app.core

import android.content.SharedPreferences

/**
 * Tokens are kept under their raw keys in the SharedPreferences given.
 */
class SharedPrefsTokenStore(preferences: SharedPreferences) : TokenStore by PrefsKeyValueStore(preferences)
