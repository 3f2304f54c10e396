package com.welvovik.habittrackerapp.data.database

import com.welvovik.habittrackerapp.business.Note
import com.welvovik.habittrackerapp.business.SyncInfo
import com.welvovik.habittrackerapp.business.Type
import io.reactivex.Completable
import io.reactivex.Single
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

class NoteRepositoryImpl(private val db: AppDatabase) : NoteRepository {

    /**
     * The query runs only on subscribe. If no note has this id, it[0] throws and the Single
     * errors. A skipped note takes its date from its first skip, or null with none left, and its
     * count and streak from the number of skips.
     */
    override fun getNote(id: String): Single<Note> {
        return Single.fromCallable {
            db.noteDao().getNotesById(id)
        }.map {
            val note = it[0]
            if (note.type == Type.SKIPPED) {
                val skippedNotes = db.skipDao().getSkipsForNote(id)
                note.date = skippedNotes.firstOrNull()?.date
                note.count = skippedNotes.size
                note.streak = skippedNotes.size
            }
            note
        }
    }

    /**
     * Notes are changed in place before emitting. A skipped note with no skips gets count 0 and a
     * null date. The skip lookups block on the thread the source Single emits on.
     */
    override fun getNotesForHabit(habitId: String): Single<List<Note>> {
        return db.noteDao().observeNotesForHabit(habitId).flatMap {
            val notes: MutableList<Note> = mutableListOf()
            for (note in it) {
                if (note.type == Type.SKIPPED) {
                    val skippedNotes = db.skipDao().getSkipsForNote(note.id)
                    note.count = skippedNotes.size
                    note.date = skippedNotes.firstOrNull()?.date
                }
            }
            notes.addAll(it)
            Single.fromCallable { notes }
        }
    }

    /**
     * Skips are grouped by note id, so each note appears once. Three skips of note A give one note
     * with count 3. It is done if any of its skip dates equals date.
     */
    override fun getSkippedNotes(habitId: String, date: LocalDate): Single<List<Note>> {
        return Single.fromCallable{
            db.skipDao().getSkipsForHabit(habitId)
        }.map {
            val notes: MutableList<Note> = mutableListOf()
            val listGroups = it.groupBy { skippedNote ->  skippedNote.skippedNoteId }
            listGroups.forEach {
                val note = it.value.first()
                var done = false
                it.value.forEach { skippedNote ->
                    if (skippedNote.date.isEqual(date)) {
                        done = true
                    }
                }
                val compiledNote = Note(
                    id = note.skippedNoteId,
                    trackableId = habitId,
                    text = note.note,
                    type = Type.SKIPPED,
                    date = null
                ).apply {
                    count = it.value.size
                    this.done = done
                }
                notes.add(compiledNote)

            }
            notes
        }
    }

    override fun skipNote(note: Note, date: LocalDate, habitId: String): Completable {
        // The insert runs on subscribe, and the record is stamped with the current time as its
        // sync info.
        return Completable.fromCallable {
            db.skipDao().insert(SkipRecord(habitId, note.id, date, syncInfo = SyncInfo(LocalDateTime.now())))
        }
    }

    override fun unskipNote(noteId: String, habitId: String, date: LocalDate): Completable {
        return Completable.fromCallable {
            // A fresh record is built only to identify the row to delete.
            db.skipDao().delete(SkipRecord(habitId, noteId, date, syncInfo = SyncInfo(LocalDateTime.now())))
        }
    }

    override fun insertNote(note: Note): Completable {
        return Completable.fromCallable {
            db.noteDao().insert(note)
        }
    }

    override fun updateNote(note: Note): Completable {
        return Completable.fromCallable {
            db.noteDao().update(note)
        }
    }

    override fun deleteNote(note: Note): Completable {
        return Completable.fromCallable {
            db.noteDao().delete(note)
        }
    }

}
