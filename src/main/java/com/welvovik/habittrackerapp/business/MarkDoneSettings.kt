/*
 * Reads a single boolean. Passing true as the default is what makes an absent key read as enabled,
 * while a stored false turns the action off.
 */
package com.welvovik.habittrackerapp.business

import app.core.KeyValueStore

/**
 * Whether reminder notifications offer the "Mark done" action. Stored in the general preferences;
 * on until it is turned off.
 */
class MarkDoneSettings(private val preferences: KeyValueStore) {

    fun isEnabled(): Boolean = preferences.getBoolean(KEY_MARK_DONE_ENABLED, true)

    companion object {
        const val KEY_MARK_DONE_ENABLED = "mark_done_enabled"
    }
}
