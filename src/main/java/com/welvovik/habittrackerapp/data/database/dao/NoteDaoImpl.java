/*
 * Three adapters share bindNote, and every read goes through readNotes. insert tries INSERT OR
 * IGNORE and runs the full UPDATE when no row was added, all inside one transaction, so saving a
 * note replaces any stored note with the same id. getNotesById and getNotesForHabit share
 * queryNotes, while observeNotesForHabit builds its own statement for later subscription.
 */
package com.welvovik.habittrackerapp.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welvovik.habittrackerapp.business.Note;
import com.welvovik.habittrackerapp.business.SyncInfo;
import com.welvovik.habittrackerapp.converter.ConvertersKt;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the `notes` table, keyed by `note_id`. The type is stored as its text value, the
 * date as an epoch day and created_at as an epoch second.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NoteDaoImpl implements NoteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Note> __insertionAdapterOfNote;

  private final EntityDeletionOrUpdateAdapter<Note> __deletionAdapterOfNote;

  private final EntityDeletionOrUpdateAdapter<Note> __updateAdapterOfNote;

  public NoteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR IGNORE backs the upsert in insert(): an existing note_id is skipped here and then
    // updated.
    this.__insertionAdapterOfNote = new EntityInsertionAdapter<Note>(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders in table order, matching bindNote's positions 1 to 9.
        return "INSERT OR IGNORE INTO `notes` (`note_id`,`trackable_id`,`text`,`type`,`date`,`created_at`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Note value) {
        bindNote(stmt, value);
      }
    };
    this.__deletionAdapterOfNote = new EntityDeletionOrUpdateAdapter<Note>(__db) {
      @Override
      public String createQuery() {
        // Only note_id decides the row, so a note with that id but different content is still
        // deleted.
        return "DELETE FROM `notes` WHERE `note_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Note value) {
        // A null id binds NULL, which matches no row, so the delete does nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Parameters 1 to 9 feed SET, and 10 repeats note_id for the WHERE clause.
    this.__updateAdapterOfNote = new EntityDeletionOrUpdateAdapter<Note>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT turns a constraint conflict into an exception, and the write's transaction is
        // then rolled back.
        return "UPDATE OR ABORT `notes` SET `note_id` = ?,`trackable_id` = ?,`text` = ?,`type` = ?,`date` = ?,`created_at` = ?,`last_modified` = ?,`last_synced` = ?,`is_deleted` = ? WHERE `note_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Note value) {
        bindNote(stmt, value);
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          // Position 10 repeats note_id, so with id "n1" both SET note_id and WHERE note_id get
          // "n1"; update cannot move a note to a new id.
          stmt.bindString(10, value.getId());
        }
      }
    };
  }

  // Binds the nine columns in table order. With no SyncInfo the three sync columns are NULL.
  private static void bindNote(SupportSQLiteStatement stmt, Note value) {
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getId());
    }
    if (value.getTrackableId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getTrackableId());
    }
    if (value.getText() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getText());
    }
    // The type is stored as noteTypeToString's text, and a null result stores NULL; readNotes
    // turns it back with noteTypeFromString.
    final String _tmp = ConvertersKt.noteTypeToString(value.getType());
    if (_tmp == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, _tmp);
    }
    // The date and created_at use different scales: days for the date and seconds for created_at.
    final Long _tmp_1 = ConvertersKt.epochDayOrNull(value.getDate());
    if (_tmp_1 == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindLong(5, _tmp_1);
    }
    final Long _tmp_2 = ConvertersKt.epochSecondOrNull(value.getCreatedAt());
    if (_tmp_2 == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindLong(6, _tmp_2);
    }
    final SyncInfo _tmpSyncInfo = value.getSyncInfo();
    if (_tmpSyncInfo != null) {
      final Long _tmp_3 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastModified());
      if (_tmp_3 == null) {
        stmt.bindNull(7);
      } else {
        stmt.bindLong(7, _tmp_3);
      }
      final Long _tmp_4 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastSynced());
      if (_tmp_4 == null) {
        stmt.bindNull(8);
      } else {
        stmt.bindLong(8, _tmp_4);
      }
      // is_deleted takes the dirty flag as 1 or 0, matching how readNotes rebuilds SyncInfo.
      stmt.bindLong(9, _tmpSyncInfo.getDirty() ? 1 : 0);
    } else {
      // A note saved with no SyncInfo reads back with a null one, since all three columns are
      // NULL.
      stmt.bindNull(7);
      stmt.bindNull(8);
      stmt.bindNull(9);
    }
  }

  // Reads every row of a `SELECT *` on notes. SyncInfo is null only when all three sync columns
  // are NULL.
  private static List<Note> readNotes(Cursor _cursor) {
    // Every column must be present, or getColumnIndexOrThrow throws IllegalArgumentException.
    final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
    final int _cursorIndexOfTrackableId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackable_id");
    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
    final int _cursorIndexOfLastSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "last_synced");
    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
    // Sized to the row count; an empty cursor gives an empty list.
    final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final SyncInfo _tmpSyncInfo;
      // A single non-NULL sync column is enough to build a SyncInfo, with any NULL timestamps read
      // as null.
      if (_cursor.isNull(_cursorIndexOfLastModified) && _cursor.isNull(_cursorIndexOfLastSynced) && _cursor.isNull(_cursorIndexOfIsDeleted)) {
        _tmpSyncInfo = null;
      } else {
        _tmpSyncInfo = new SyncInfo(
            ConvertersKt.localDateTimeFromEpochSecond(_cursor.isNull(_cursorIndexOfLastModified) ? null : _cursor.getLong(_cursorIndexOfLastModified)),
            ConvertersKt.localDateTimeFromEpochSecond(_cursor.isNull(_cursorIndexOfLastSynced) ? null : _cursor.getLong(_cursorIndexOfLastSynced)),
            _cursor.getInt(_cursorIndexOfIsDeleted) != 0);
      }
      // Arguments follow the column order, except SyncInfo, which is built first and passed last.
      // The isNull checks keep a NULL date or created_at apart from 0.
      _result.add(new Note(_cursor.getString(_cursorIndexOfNoteId),
          _cursor.getString(_cursorIndexOfTrackableId),
          _cursor.getString(_cursorIndexOfText),
          ConvertersKt.noteTypeFromString(_cursor.getString(_cursorIndexOfType)),
          ConvertersKt.localDateFromEpochDay(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getLong(_cursorIndexOfDate)),
          ConvertersKt.localDateTimeFromEpochSecond(_cursor.isNull(_cursorIndexOfCreatedAt) ? null : _cursor.getLong(_cursorIndexOfCreatedAt)),
          _tmpSyncInfo));
    }
    return _result;
  }

  @Override
  public void insert(Note note) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A result of -1 means the insert was ignored, as when note_id already exists; only then
      // does the update overwrite all nine columns.
      if (__insertionAdapterOfNote.insertAndReturnId(note) == -1) {
        __updateAdapterOfNote.handle(note);
      }
      // Reached only after both statements, so a throw from either one leaves the table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Note note) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matched by note_id; an absent note leaves the table unchanged without error.
      __updateAdapterOfNote.handle(note);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Note note) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNote.handle(note);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Note> getNotesById(String id) {
    // note_id is the key, so the list holds zero or one note.
    return queryNotes("SELECT * FROM notes WHERE note_id = ?", id);
  }

  @Override
  public List<Note> getNotesForHabit(String habitId) {
    // Returns every note for one trackable, in whatever order SQLite gives, since the query has no
    // ORDER BY.
    return queryNotes("SELECT * FROM notes WHERE trackable_id = ?", habitId);
  }

  // Blocking query with one bound id.
  private List<Note> queryNotes(String _sql, String id) {
    // Both callers pass SQL with one placeholder. A null id binds NULL, which matches nothing, so
    // the list comes back empty.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readNotes(_cursor);
    } finally {
      _cursor.close();
      // Released straight after the read, since this statement is not kept for reuse.
      _statement.release();
    }
  }

  // Same query as getNotesForHabit, run on subscribe.
  @Override
  public Single<List<Note>> observeNotesForHabit(String habitId) {
    final String _sql = "SELECT * FROM notes WHERE trackable_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (habitId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, habitId);
    }
    // Each subscription reruns the query on the subscribing thread; no match gives an empty list,
    // not an error.
    return RxRoom.createSingle(new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readNotes(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement returns to Room's pool only when this callable is garbage-collected, so
        // resubscribing reuses the same binding.
        _statement.release();
      }
    });
  }
}
