/*
 * Exports habit history as CSV to a Uri the caller picks. export loads habits with their done
 * events from the stats DAO and reads each habit's skips and notes. It builds rows, sorts them by
 * date and passes them to writeCsv. writeCsv either writes the text through the content resolver
 * or, if there are no rows, shows a dialog instead.
 */
package com.welvovik.habittrackerapp.business

import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.os.Handler
import androidx.appcompat.app.AlertDialog
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.data.database.AppDatabase
import org.threeten.bp.LocalDate
import java.io.FileOutputStream
import java.util.Comparator

class CsvExporter(
    private val appDatabase: AppDatabase,
    private val activity: Activity
) {

    /**
     * Every field is already formatted text: done is "Yes" or "No", and a missing note, milestone
     * or skip reason is an empty string.
     */
    private data class DayEntryCsvRow(
        val date: String,
        val habitName: String,
        val done: String,
        val note: String,
        val milestone: String,
        val skippedReason: String
    )

    private fun writeCsv(rows: List<DayEntryCsvRow>, uri: Uri) {
        if (rows.isEmpty()) {
            // Posting to the main looper shows the dialog on the main thread, whatever thread
            // called export; the return means no file is opened.
            Handler(activity.mainLooper).post {
                val builder = AlertDialog.Builder(activity, R.style.CustomAlertDialogStyle)
                builder.setPositiveButton("Ok", DismissClickListener)
                builder.setCancelable(false)
                builder.setTitle("No data to export")
                builder.setMessage("Please log some data first.")
                builder.show()
            }
            return
        }
        val source = activity.applicationContext
        /**
         * If the resolver returns null, the let block is skipped and nothing is written.
         */
        val parcelFileDescriptor = source.contentResolver.openFileDescriptor(uri, "w")

        parcelFileDescriptor?.let {
            val fileOutputStream = FileOutputStream(parcelFileDescriptor.fileDescriptor)
            val csvContent = buildString {
                appendLine("Date,Habit,Done,Note,Milestone,Skipped Reason")
                rows.forEach { row ->
                    append("${row.date},")
                    // Text columns are quoted, with inner quotes doubled by escapeCsv, so commas
                    // stay inside the field: say "hi", ok becomes "say ""hi"", ok".
                    append("\"${row.habitName.escapeCsv()}\",")
                    append("${row.done},")
                    append("\"${row.note.escapeCsv()}\",")
                    append("\"${row.milestone.escapeCsv()}\",")
                    append("\"${row.skippedReason.escapeCsv()}\"")
                    append("\n")
                }
            }
            fileOutputStream.write(csvContent.toByteArray())
            fileOutputStream.close()
            parcelFileDescriptor.close()
        }
    }

    private class DateComparator : Comparator<DayEntryCsvRow> {
        override fun compare(first: DayEntryCsvRow, second: DayEntryCsvRow): Int {
            // LocalDate.toString gives yyyy-MM-dd, so for four-digit years text order matches date
            // order: month 09 sorts before month 10.
            return compareValues(first.date, second.date)
        }
    }

    fun export(uri: Uri) {
        val rows = mutableListOf<DayEntryCsvRow>()

        // blockingGet blocks this thread until the stats query emits.
        val habits = appDatabase.statsDao().observeAllDoneEvents().blockingGet()

        for (habit in habits) {
            val skippedDates = appDatabase.skipDao().getSkipsForHabit(habit.trackableId)
            val allNotes = appDatabase.noteDao().getNotesForHabit(habit.trackableId)
            val completedOrNotedDates = mutableListOf<LocalDate>()

            // Tracked (done) rows
            for (dateValue in habit.doneEvents) {
                completedOrNotedDates.add(dateValue.date)
                // Notes and skips are matched to the done day by epoch day; if a day has several
                // notes of one type, firstOrNull keeps the first in list order.
                rows.add(
                    DayEntryCsvRow(
                        date = dateValue.date.toString(),
                        habitName = habit.name,
                        done = "Yes",
                        note = allNotes.firstOrNull { note -> note.date?.toEpochDay() == dateValue.date.toEpochDay() && note.type == Type.GENERAL }?.text.orEmpty(),
                        milestone = allNotes.firstOrNull { note -> note.date?.toEpochDay() == dateValue.date.toEpochDay() && note.type == Type.MILESTONE }?.text.orEmpty(),
                        skippedReason = skippedDates.firstOrNull { skip -> skip.date.toEpochDay() == dateValue.date.toEpochDay() }?.note.orEmpty()
                    )
                )
            }

            // Days with notes but no "done" marker
            val noteDates = allNotes
                .mapNotNull { it.date }
                .distinct()
                .filterNot { date -> completedOrNotedDates.contains(date) }

            // Dates already used by done rows are filtered out, so each remaining note date gives
            // one "No" row; a skip date with no done event and no note gives no row.
            for (date in noteDates) {
                completedOrNotedDates.add(date)
                rows.add(
                    DayEntryCsvRow(
                        date = date.toString(),
                        habitName = habit.name,
                        done = "No",
                        note = allNotes.firstOrNull { note -> note.date?.toEpochDay() == date.toEpochDay() && note.type == Type.GENERAL }?.text.orEmpty(),
                        milestone = allNotes.firstOrNull { note -> note.date?.toEpochDay() == date.toEpochDay() && note.type == Type.MILESTONE }?.text.orEmpty(),
                        skippedReason = skippedDates.firstOrNull { skip -> skip.date.toEpochDay() == date.toEpochDay() }?.note.orEmpty()
                    )
                )
            }
        }

        // sortWith is stable, so rows with the same date keep the order of the habit loop.
        if (rows.size > 1) {
            rows.sortWith(DateComparator())
        }

        writeCsv(rows, uri)
    }

    private fun String.escapeCsv(): String {
        return this.replace("\"", "\"\"")
    }

    /**
     * The dialog closes when Ok is pressed, and setCancelable(false) makes that the only way to
     * close it.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {}
    }
}
