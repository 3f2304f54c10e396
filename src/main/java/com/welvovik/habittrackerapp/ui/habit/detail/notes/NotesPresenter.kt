/*
 * Loads a habit's notes from NotesRepository, sorts them most recent first and hands the result,
 * or the failure, to the attached NotesView. The sorting runs inside the Single's map, so the view
 * only ever sees the sorted list.
 */
package com.welvovik.habittrackerapp.ui.habit.detail.notes

import app.mvp.BasePresenter
import com.welvovik.habittrackerapp.business.Note
import com.welvovik.habittrackerapp.business.Type
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneOffset
import timber.log.Timber

class NotesPresenter(private val model: NotesRepository) :
    BasePresenter<NotesView>() {

    fun loadNotes(habitId: String) {
        val notes = model.getNotes(habitId)
            .map { notes -> NotesSorter.sortByDate(notes) }

        subscribeSingle(
            notes,
            { view?.showNotes(it) },
            {
                // On failure the error is logged and the view shows its load error instead of a
                // list.
                Timber.e(it, "Could not load notes")
                view?.showLoadError()
            })
    }

    private object NotesSorter {

        fun sortByDate(notes: List<Note>) : List<Note> {
            return notes.sortedWith(NoteDateComparator)
        }

        // sort notes by descending date
        // e.g. most recent first
        private object NoteDateComparator : Comparator<Note> {
            /**
             * SKIPPED notes are ranked by their date at LocalTime.MIDNIGHT, and other notes by their sync
             * date-time. Both become epoch seconds with ZoneOffset.UTC, so the values are
             * comparable.
             */
            override fun compare(o: Note, o1: Note): Int {
                // This value comes from o1 and the next one from o, so compareValues is positive
                // when o1 is newer. For example, o at 100 s and o1 at 200 s give
                // compareValues(200, 100) > 0, which puts o after o1, so the most recent notes
                // come first. Equal times give 0, and because sortedWith is stable those notes
                // keep their input order.
                val oSyncDate =
                    if (o1.type == Type.SKIPPED) {
                        LocalDateTime.of(o1.date, LocalTime.MIDNIGHT).toEpochSecond(ZoneOffset.UTC)
                    } else {
                        o1.syncInfo.lastModified.toEpochSecond(ZoneOffset.UTC)
                    }

                val o1SyncDate =
                    if (o.type == Type.SKIPPED) {
                        LocalDateTime.of(o.date, LocalTime.MIDNIGHT).toEpochSecond(ZoneOffset.UTC)
                    } else {
                        o.syncInfo.lastModified.toEpochSecond(ZoneOffset.UTC)
                    }

                return compareValues(oSyncDate, o1SyncDate)
            }

        }
    }
}
