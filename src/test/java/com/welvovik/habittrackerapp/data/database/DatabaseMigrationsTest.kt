/*
 * Writes a version 1 SQLite file by hand with one habit, one excuse and their join, and then lets
 * the app's Room database open it. The check is that the migrations bring it to version 11 with
 * the rows carried over. The same number can land as an epoch day or as epoch seconds, depending
 * on the column it ends up in.
 */
package com.welvovik.habittrackerapp.data.database

import android.content.Context
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.business.FrequencyType
import com.welvovik.habittrackerapp.business.Verdict
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.offMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset

@RunWith(RobolectricTestRunner::class)
class DatabaseMigrationsTest {

    @Test
    fun versionOneDatabaseReachesVersionElevenWithItsRows() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // Version 1 as the migrations read it: habits, excuses and the join of the two; dates are epoch days.
        app.openOrCreateDatabase("database-habit", Context.MODE_PRIVATE, null).apply {
            // Dates here are stored as epoch days, and dates_done holds them as a comma-separated
            // text.
            execSQL("CREATE TABLE habits (`name` TEXT NOT NULL, `created_at` INTEGER, `dates_done` TEXT NOT NULL, `active` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `frequency_type` INTEGER NOT NULL, `activate_days` TEXT NOT NULL, `frequency_num` INTEGER, `period_in_days` INTEGER)")
            execSQL("CREATE TABLE excuses (`note` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            execSQL("CREATE TABLE habit_excuse_date_join (`habit_id` INTEGER NOT NULL, `excuse_id` INTEGER NOT NULL, `date` INTEGER NOT NULL)")
            execSQL("INSERT INTO habits VALUES ('Read', 19000, '19001,19002,', 1, 1, 0, '', NULL, NULL)")
            execSQL("INSERT INTO excuses VALUES ('Sick', 1)")
            execSQL("INSERT INTO habit_excuse_date_join VALUES (1, 1, 19003)")
            // Setting the SQLite user version to 1 is what makes Room run every migration from 1
            // when it opens the file.
            version = 1
            close()
        }

        // The app's own database (MainApplication builds it with every migration from 1 to 11) opens the file on first use,
        // off the main thread as Room asks.
        val db = app.database
        // The checks run inside offMain, because Room refuses these queries on the main thread.
        offMain {
            val habit = db.streakDao().observeAllTrackables().blockingGet().single()
            // The file must be at 11 once the first query has opened it.
            assertEquals(11, db.openHelper.readableDatabase.version)
            assertEquals(listOf("Read", Verdict.GOOD), listOf(habit.name, habit.type))
            // created_at 19000 becomes the start date as epoch day 19000.
            assertEquals(LocalDate.ofEpochDay(19000), habit.startDate)
            // The same 19000 also becomes createdAt as 19000 epoch seconds in UTC, not as a day.
            assertEquals(19000L, habit.createdAt.toEpochSecond(ZoneOffset.UTC))
            // '19001,19002,' gives exactly two done events, so the trailing comma adds none.
            assertEquals(listOf(19001L, 19002L), db.checkInDao().getCheckInsForHabit(habit.id).map { it.date.toEpochDay() }.sorted())
            // The old frequency_type column becomes a current phase with a DAILY frequency.
            assertEquals(FrequencyType.DAILY, db.scheduleDao().getCurrentPhaseForHabit(habit.id).single().phase.frequency.frequencyType)
            // The excuse and its join row become one skip that carries the note text and the
            // joined date.
            val skip = db.skipDao().getSkipsForHabit(habit.id).single()
            assertEquals(listOf("Sick", LocalDate.ofEpochDay(19003)), listOf(skip.note, skip.date))
        }
    }
}
