/*
 * Checks the stored-value converters: every enum value and a day set read back as written, and
 * unusual stored values get the results asserted here.
 */
package com.welvovik.habittrackerapp.converter

import com.welvovik.habittrackerapp.business.FrequencyType
import com.welvovik.habittrackerapp.business.Polarity
import com.welvovik.habittrackerapp.business.ReminderType
import com.welvovik.habittrackerapp.business.Type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.DayOfWeek.MONDAY
import org.threeten.bp.DayOfWeek.SUNDAY
import java.util.TreeSet

/** Robolectric: unreadable values are reported through Crashlytics, which logs. */
@RunWith(RobolectricTestRunner::class)
class ConvertersTest {

    @Test
    fun storedValuesReadBackAsWritten() {
        // Each enum runs through its writer and then its reader, so a new enum value that has no
        // stored form fails here.
        FrequencyType.values().forEach { assertEquals(it, frequencyTypeFromCode(frequencyTypeCode(it))) }
        ReminderType.values().forEach { assertEquals(it, reminderTypeFromString(reminderTypeToString(it))) }
        Polarity.values().forEach { assertEquals(it, phaseTypeFromString(phaseTypeToString(it))) }
        Type.values().forEach { assertEquals(it, noteTypeFromString(noteTypeToString(it))) }
        val days = TreeSet(listOf(SUNDAY, MONDAY))
        assertEquals(days, parseDaySet(formatDaySet(days)))
    }

    @Test
    fun unknownStoredValues() {
        // The stored code 2 reads as DAILY.
        assertEquals(FrequencyType.DAILY, frequencyTypeFromCode(2))
        // An unrecognised reminder string reads as DAILY, and an unrecognised note string reads as
        // GENERAL.
        assertEquals(ReminderType.DAILY, reminderTypeFromString("monthly"))
        assertEquals(Type.GENERAL, noteTypeFromString("note"))
        assertEquals(Polarity.BAD, phaseTypeFromString("Bad"))
        // Phase types have no fallback: the mixed-case "Bad" still reads as BAD, but "neutral"
        // throws.
        assertThrows(IllegalArgumentException::class.java) { phaseTypeFromString("neutral") }
        // Of the three entries only 1 yields a day, and the others are dropped without an error.
        assertEquals(TreeSet(listOf(MONDAY)), parseDaySet("x,1,8"))
        // An empty stored string reads as null, not as an empty set.
        assertNull(parseDaySet(""))
    }
}
