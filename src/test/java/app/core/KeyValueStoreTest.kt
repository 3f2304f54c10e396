/*
 * Checks that KeyValueStore works directly on the HABIT_APP_GENERAL shared preferences under
 * unchanged keys. Values put through the store appear in the file, values written to the file are
 * read by the store, and remove deletes from the file.
 */
package app.core

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreApplication::class)
class KeyValueStoreTest {

    @Test
    fun valuesRoundTripUnderTheirRawKeysInTheHabitPreferences() {
        val application = RuntimeEnvironment.getApplication() as CoreApplication
        val store = application.appGraph.preferenceStore
        val preferences = application.getSharedPreferences("HABIT_APP_GENERAL", Context.MODE_PRIVATE)

        store.putString("start_of_week", "MONDAY")
        store.putBoolean("haptic_feedback_enabled", true)
        // apply() updates the in-memory preferences at once, so the store sees these values
        // without waiting for the disk write.
        preferences.edit().putString("sort_order", "a,b").putLong("last_note", 18000L).apply()

        assertEquals("MONDAY", preferences.getString("start_of_week", null))
        assertTrue(preferences.getBoolean("haptic_feedback_enabled", false))
        assertEquals("a,b", store.getString("sort_order"))
        assertEquals(18000L, store.getLong("last_note"))
        store.remove("sort_order")
        assertNull(preferences.getString("sort_order", null))
    }
}
