/*
 * Stores skip records, each marking one trackable as skipped on one date with a note, and reads
 * them back joined with the notes table. The constructor builds three statement adapters that
 * share two binding helpers. The insert and update adapters bind all six columns through
 * bindSkipRecord. Delete and the update's WHERE clause bind only the key through bindKey. Each
 * write runs in its own transaction, and both reads go through querySkips, which turns each joined
 * row into a SkippedNote.
 */
package com.welvovik.habittrackerapp.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welvovik.habittrackerapp.business.SyncInfo;
import com.welvovik.habittrackerapp.converter.ConvertersKt;
import com.welvovik.habittrackerapp.data.database.SkipRecord;
import com.welvovik.habittrackerapp.data.model.SkippedNote;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for `trackable_skipped_note_date_join`, keyed by (`trackable_id`, `date`). Reads join
 * each skip with its note, giving the note's id and text with the skipped date.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SkippedNoteDateDaoImpl implements SkipDao {
  // Database handle shared by the three adapters and by querySkips; every transaction and cursor
  // goes through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SkipRecord> __insertionAdapterOfSkipRecord;

  private final EntityDeletionOrUpdateAdapter<SkipRecord> __deletionAdapterOfSkipRecord;

  private final EntityDeletionOrUpdateAdapter<SkipRecord> __updateAdapterOfSkipRecord;

  public SkippedNoteDateDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR IGNORE backs the upsert in insert(): a second skip of the same trackable and date
    // is skipped here and then updated to the new note.
    this.__insertionAdapterOfSkipRecord = new EntityInsertionAdapter<SkipRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `trackable_skipped_note_date_join` (`trackable_id`,`note_id`,`date`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SkipRecord value) {
        bindSkipRecord(stmt, value);
      }
    };
    // Only the two key columns are bound, so the note and sync fields of the passed record have no
    // effect on which row is removed.
    this.__deletionAdapterOfSkipRecord = new EntityDeletionOrUpdateAdapter<SkipRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `trackable_skipped_note_date_join` WHERE `trackable_id` = ? AND `date` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SkipRecord value) {
        bindKey(stmt, value, 1);
      }
    };
    // Parameters 1 to 6 feed SET, and 7 and 8 repeat the key for the WHERE clause.
    this.__updateAdapterOfSkipRecord = new EntityDeletionOrUpdateAdapter<SkipRecord>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `trackable_skipped_note_date_join` SET `trackable_id` = ?,`note_id` = ?,`date` = ?,`last_modified` = ?,`last_synced` = ?,`is_deleted` = ? WHERE `trackable_id` = ? AND `date` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SkipRecord value) {
        bindSkipRecord(stmt, value);
        bindKey(stmt, value, 7);
      }
    };
  }

  // Binds the key columns, trackable_id and date, at positions first and first + 1.
  private static void bindKey(SupportSQLiteStatement stmt, SkipRecord value, int first) {
    if (value.getTrackableId() == null) {
      stmt.bindNull(first);
    } else {
      stmt.bindString(first, value.getTrackableId());
    }
    // The date is stored as an epoch-day number. If epochDayOrNull returns null, NULL is bound and
    // `date = NULL` matches no row, so update and delete then change nothing.
    final Long _tmp = ConvertersKt.epochDayOrNull(value.getDate());
    if (_tmp == null) {
      stmt.bindNull(first + 1);
    } else {
      stmt.bindLong(first + 1, _tmp);
    }
  }

  // Binds the six columns in table order. With no SyncInfo the three sync columns are NULL.
  private static void bindSkipRecord(SupportSQLiteStatement stmt, SkipRecord value) {
    if (value.getTrackableId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getTrackableId());
    }
    if (value.getNoteId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getNoteId());
    }
    final Long _tmp = ConvertersKt.epochDayOrNull(value.getDate());
    if (_tmp == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindLong(3, _tmp);
    }
    final SyncInfo _tmpSyncInfo = value.getSyncInfo();
    if (_tmpSyncInfo != null) {
      // Timestamps are stored as epoch seconds, while the date column uses epoch days.
      final Long _tmp_1 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastModified());
      if (_tmp_1 == null) {
        stmt.bindNull(4);
      } else {
        stmt.bindLong(4, _tmp_1);
      }
      final Long _tmp_2 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastSynced());
      if (_tmp_2 == null) {
        stmt.bindNull(5);
      } else {
        stmt.bindLong(5, _tmp_2);
      }
      // The dirty flag is what fills the is_deleted column, written as 1 or 0.
      stmt.bindLong(6, _tmpSyncInfo.getDirty() ? 1 : 0);
    } else {
      stmt.bindNull(4);
      stmt.bindNull(5);
      stmt.bindNull(6);
    }
  }

  @Override
  public void insert(SkipRecord skipRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives -1 when the IGNORE clause drops the row because the key already
      // exists. The update then rewrites that row with this record's note and sync values, and one
      // transaction covers both steps.
      if (__insertionAdapterOfSkipRecord.insertAndReturnId(skipRecord) == -1) {
        __updateAdapterOfSkipRecord.handle(skipRecord);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(SkipRecord skipRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A record whose key matches no row is updated nowhere and raises no error.
      __updateAdapterOfSkipRecord.handle(skipRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(SkipRecord skipRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting a key that has no row removes nothing and does not fail.
      __deletionAdapterOfSkipRecord.handle(skipRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SkippedNote> getSkipsForNote(String noteId) {
    // Because the join uses USING (note_id), the unqualified note_id in WHERE refers to the shared
    // column, so skips are filtered by their note.
    return querySkips("SELECT notes.note_id, notes.text, trackable_skipped_note_date_join.date FROM trackable_skipped_note_date_join INNER JOIN notes USING (note_id) WHERE note_id = ?", noteId);
  }

  @Override
  public List<SkippedNote> getSkipsForHabit(String habitId) {
    // Filters by trackable. Skips whose note_id has no row in notes are dropped by the inner join.
    return querySkips("SELECT notes.note_id, notes.text, trackable_skipped_note_date_join.date FROM trackable_skipped_note_date_join INNER JOIN notes USING (note_id) WHERE trackable_skipped_note_date_join.trackable_id = ?", habitId);
  }

  // Blocking query with one bound id. Each row becomes a SkippedNote(note_id, text, date).
  private List<SkippedNote> querySkips(String _sql, String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    // The query runs synchronously on the calling thread, and the cursor is read fully before this
    // method returns.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      // The list is sized to the row count. An id that matches nothing yields an empty list, never
      // null.
      final List<SkippedNote> _result = new ArrayList<SkippedNote>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new SkippedNote(_cursor.getString(_cursorIndexOfNoteId),
            _cursor.getString(_cursorIndexOfText),
            ConvertersKt.localDateFromEpochDay(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getLong(_cursorIndexOfDate))));
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled statement is released after the cursor closes, even when building a row throws.
      _statement.release();
    }
  }
}
