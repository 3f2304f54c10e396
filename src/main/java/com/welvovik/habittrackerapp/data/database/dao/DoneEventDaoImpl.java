/*
 * Writes go through three statement adapters that share bindKey and bindDoneEvent, so each SQL
 * string's column order must match those binders; all reads go through readDoneEvents. insert is
 * an upsert: it runs INSERT OR IGNORE first, then the full UPDATE when no row was added. Each
 * write opens its own transaction, so a thrown error rolls that write back. observeCheckIns defers
 * its query to subscription, while getCheckInsForHabit runs at once on the calling thread.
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

import com.welvovik.habittrackerapp.business.DoneEvent;
import com.welvovik.habittrackerapp.business.SyncInfo;
import com.welvovik.habittrackerapp.converter.ConvertersKt;

import io.reactivex.Single;

import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the `done_events` table, keyed by (`trackable_id`, `date`). The date is stored as
 * an epoch day and the count in `amount`.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DoneEventDaoImpl implements CheckInDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DoneEvent> __insertionAdapterOfDoneEvent;

  private final EntityDeletionOrUpdateAdapter<DoneEvent> __deletionAdapterOfDoneEvent;

  private final EntityDeletionOrUpdateAdapter<DoneEvent> __updateAdapterOfDoneEvent;

  public DoneEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR IGNORE backs the upsert in insert(): an existing (trackable_id, date) row is
    // skipped here and then updated.
    this.__insertionAdapterOfDoneEvent = new EntityInsertionAdapter<DoneEvent>(__db) {
      @Override
      public String createQuery() {
        // Six placeholders in table order, filled by bindDoneEvent at positions 1 to 6.
        return "INSERT OR IGNORE INTO `done_events` (`trackable_id`,`date`,`amount`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DoneEvent value) {
        bindDoneEvent(stmt, value);
      }
    };
    this.__deletionAdapterOfDoneEvent = new EntityDeletionOrUpdateAdapter<DoneEvent>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, at positions 1 and 2; the event's other fields are ignored.
        return "DELETE FROM `done_events` WHERE `trackable_id` = ? AND `date` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DoneEvent value) {
        bindKey(stmt, value, 1);
      }
    };
    // Parameters 1 to 6 feed SET, and 7 and 8 repeat the key for the WHERE clause.
    this.__updateAdapterOfDoneEvent = new EntityDeletionOrUpdateAdapter<DoneEvent>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw and undo this statement; the surrounding
        // transaction is then never marked successful.
        return "UPDATE OR ABORT `done_events` SET `trackable_id` = ?,`date` = ?,`amount` = ?,`last_modified` = ?,`last_synced` = ?,`is_deleted` = ? WHERE `trackable_id` = ? AND `date` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DoneEvent value) {
        bindDoneEvent(stmt, value);
        // Example: for trackable "h1" on epoch day 19000, positions 1 and 7 get "h1" and positions
        // 2 and 8 get 19000, so the key columns are rewritten with their own values.
        bindKey(stmt, value, 7);
      }
    };
  }

  // Binds the key columns, trackable_id and date, at positions first and first + 1.
  private static void bindKey(SupportSQLiteStatement stmt, DoneEvent value, int first) {
    // A null id binds NULL, and `= NULL` matches no row, so an update or delete with a null key
    // changes nothing.
    if (value.getTrackableId() == null) {
      stmt.bindNull(first);
    } else {
      stmt.bindString(first, value.getTrackableId());
    }
    // Dates are bound as epoch days through the shared converter, the same form the queries bind,
    // so keys compare equal.
    final Long _tmp = ConvertersKt.epochDayOrNull(value.getDate());
    if (_tmp == null) {
      stmt.bindNull(first + 1);
    } else {
      stmt.bindLong(first + 1, _tmp);
    }
  }

  // Binds the six columns in table order. With no SyncInfo the three sync columns are NULL.
  private static void bindDoneEvent(SupportSQLiteStatement stmt, DoneEvent value) {
    bindKey(stmt, value, 1);
    stmt.bindLong(3, value.getCount());
    final SyncInfo _tmpSyncInfo = value.getSyncInfo();
    if (_tmpSyncInfo != null) {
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
      // is_deleted receives the dirty flag as 1 or 0, and readDoneEvents reads it back into the
      // same SyncInfo slot.
      stmt.bindLong(6, _tmpSyncInfo.getDirty() ? 1 : 0);
    } else {
      // A row written this way reads back with a null SyncInfo.
      stmt.bindNull(4);
      stmt.bindNull(5);
      stmt.bindNull(6);
    }
  }

  // Reads every row of a `SELECT *` on done_events. SyncInfo is null only when all three sync
  // columns are NULL.
  private static List<DoneEvent> readDoneEvents(Cursor _cursor) {
    // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the query
    // must select all six columns.
    final int _cursorIndexOfTrackableId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackable_id");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
    final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
    final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
    final int _cursorIndexOfLastSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "last_synced");
    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
    final List<DoneEvent> _result = new ArrayList<DoneEvent>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final String _tmpTrackableId = _cursor.getString(_cursorIndexOfTrackableId);
      // isNull is checked first because getLong cannot signal NULL; this keeps a missing date
      // apart from epoch day 0.
      final LocalDate _tmpDate = ConvertersKt.localDateFromEpochDay(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getLong(_cursorIndexOfDate));
      final int _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
      final SyncInfo _tmpSyncInfo;
      // One non-NULL column is enough to build a SyncInfo; any NULL timestamps then become null.
      if (_cursor.isNull(_cursorIndexOfLastModified) && _cursor.isNull(_cursorIndexOfLastSynced) && _cursor.isNull(_cursorIndexOfIsDeleted)) {
        _tmpSyncInfo = null;
      } else {
        _tmpSyncInfo = new SyncInfo(
            ConvertersKt.localDateTimeFromEpochSecond(_cursor.isNull(_cursorIndexOfLastModified) ? null : _cursor.getLong(_cursorIndexOfLastModified)),
            ConvertersKt.localDateTimeFromEpochSecond(_cursor.isNull(_cursorIndexOfLastSynced) ? null : _cursor.getLong(_cursorIndexOfLastSynced)),
            _cursor.getInt(_cursorIndexOfIsDeleted) != 0);
      }
      _result.add(new DoneEvent(_tmpTrackableId, _tmpDate, _tmpAmount, _tmpSyncInfo));
    }
    return _result;
  }

  @Override
  public void insert(DoneEvent doneEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A result of -1 means OR IGNORE skipped the row, as when the key already exists. Only then
      // does the update run, so a new key costs one statement and an existing key costs two.
      if (__insertionAdapterOfDoneEvent.insertAndReturnId(doneEvent) == -1) {
        __updateAdapterOfDoneEvent.handle(doneEvent);
      }
      // Reached only after both statements, so an exception from either one rolls back the pair.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DoneEvent doneEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matched by key; with no such row, nothing changes and no error is raised.
      __updateAdapterOfDoneEvent.handle(doneEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DoneEvent doneEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting a key that has no row is a no-op.
      __deletionAdapterOfDoneEvent.handle(doneEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The check-in of one habit on one date: at most one row, since the pair is the key.
  @Override
  public Single<List<DoneEvent>> observeCheckIns(String habitId, LocalDate date) {
    final String _sql = "SELECT * FROM done_events WHERE trackable_id = ? AND date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (habitId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, habitId);
    }
    final Long _tmp = ConvertersKt.epochDayOrNull(date);
    if (_tmp == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, _tmp);
    }
    // The query runs on each subscription, on the subscribing thread, and emits the list itself,
    // empty when nothing matches.
    return RxRoom.createSingle(new Callable<List<DoneEvent>>() {
      @Override
      public List<DoneEvent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readDoneEvents(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement goes back to Room's pool only when the callable is garbage-collected, so
        // every subscription reuses the same bound query.
        _statement.release();
      }
    });
  }

  @Override
  public List<DoneEvent> getCheckInsForHabit(String habitId) {
    final String _sql = "SELECT * FROM done_events WHERE trackable_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (habitId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, habitId);
    }
    // Blocks the calling thread until every row is read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readDoneEvents(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
