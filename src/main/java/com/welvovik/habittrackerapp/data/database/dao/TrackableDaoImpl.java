/*
 * Stores Trackable objects in the trackables table and reads them back as lists. All writes share
 * bindTrackable, which lays out the fifteen columns for both the insert and the update statement.
 * All reads share readTrackables, which turns a cursor of whole rows back into Trackable objects.
 * insert, update, delete and deleteByIds each run in their own transaction on the one
 * RoomDatabase, while the two observe methods hand back a Single that runs its query only when
 * subscribed.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welvovik.habittrackerapp.business.SyncInfo;
import com.welvovik.habittrackerapp.business.Trackable;
import com.welvovik.habittrackerapp.converter.ConvertersKt;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the `trackables` table, keyed by `trackable_id`. Trackable's fields map in order
 * onto the columns: description to `why`, unit to `description`, archivedDate (an epoch day) to
 * `last_today_failed`, archiveReason to `hex_colour` and icon to `group_id`.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackableDaoImpl implements StreakDao {
  // Shared by the three adapters and every query here, so all writes commit through this
  // database's transactions.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Trackable> __insertionAdapterOfTrackable;

  private final EntityDeletionOrUpdateAdapter<Trackable> __deletionAdapterOfTrackable;

  private final EntityDeletionOrUpdateAdapter<Trackable> __updateAdapterOfTrackable;

  // The insertion and update adapters both call bindTrackable, so their first fifteen parameters
  // always line up with the same columns.
  public TrackableDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR IGNORE backs the upsert in insert(): an existing trackable_id is skipped here and
    // then updated, so its phases, notes and done events are kept.
    this.__insertionAdapterOfTrackable = new EntityInsertionAdapter<Trackable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `trackables` (`trackable_id`,`name`,`type`,`target_id`,`why`,`description`,`start_date`,`end_date`,`created_at`,`last_today_failed`,`hex_colour`,`group_id`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Trackable value) {
        bindTrackable(stmt, value);
      }
    };
    // Deleting a trackable cascades to its phases, notes, skips and done events.
    this.__deletionAdapterOfTrackable = new EntityDeletionOrUpdateAdapter<Trackable>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `trackables` WHERE `trackable_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Trackable value) {
        // A null id binds NULL, and `trackable_id = NULL` is never true in SQL, so such a delete
        // removes no row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Parameters 1 to 15 feed SET, and 16 repeats trackable_id for the WHERE clause.
    this.__updateAdapterOfTrackable = new EntityDeletionOrUpdateAdapter<Trackable>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `trackables` SET `trackable_id` = ?,`name` = ?,`type` = ?,`target_id` = ?,`why` = ?,`description` = ?,`start_date` = ?,`end_date` = ?,`created_at` = ?,`last_today_failed` = ?,`hex_colour` = ?,`group_id` = ?,`last_modified` = ?,`last_synced` = ?,`is_deleted` = ? WHERE `trackable_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Trackable value) {
        bindTrackable(stmt, value);
        // Parameters 1 and 16 both come from getId(), so an update rewrites a row in place and
        // never changes its key.
        if (value.getId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getId());
        }
      }
    };
  }

  // Turns a null into SQL NULL, so nullable fields need no check at each call site.
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // The Long is unboxed only after the null check, so a null value never throws here.
  private static void bindLong(SupportSQLiteStatement stmt, int index, Long value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value);
    }
  }

  // Binds the fifteen columns in table order. With no SyncInfo the three sync columns are NULL.
  private static void bindTrackable(SupportSQLiteStatement stmt, Trackable value) {
    // Parameter numbers follow the column list of both the INSERT and the UPDATE statement. Moving
    // one here without changing the SQL would shift later values into the wrong columns.
    bindString(stmt, 1, value.getId());
    bindString(stmt, 2, value.getName());
    // The kind is stored as the string from trackableKindToString and read back with
    // trackableKindFromString, so the two converters must stay inverse.
    bindString(stmt, 3, ConvertersKt.trackableKindToString(value.getType()));
    bindString(stmt, 4, value.getTargetId());
    bindString(stmt, 5, value.getWhy());
    bindString(stmt, 6, value.getDescription());
    // Dates and times go through the nullable converters, so a missing date is stored as NULL
    // rather than as a number.
    bindLong(stmt, 7, ConvertersKt.epochDayOrNull(value.getStartDate()));
    bindLong(stmt, 8, ConvertersKt.epochDayOrNull(value.getEndDate()));
    bindLong(stmt, 9, ConvertersKt.epochSecondOrNull(value.getCreatedAt()));
    bindLong(stmt, 10, ConvertersKt.epochDayOrNull(value.getLastTodayFailed()));
    bindString(stmt, 11, value.getHexColour());
    bindString(stmt, 12, value.getGroupId());
    final SyncInfo _tmpSyncInfo = value.getSyncInfo();
    if (_tmpSyncInfo != null) {
      bindLong(stmt, 13, ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastModified()));
      bindLong(stmt, 14, ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastSynced()));
      // The dirty flag is stored in is_deleted as 1 or 0, and readTrackables turns any non-zero
      // value back into true.
      stmt.bindLong(15, _tmpSyncInfo.getDirty() ? 1 : 0);
    } else {
      stmt.bindNull(13);
      stmt.bindNull(14);
      stmt.bindNull(15);
    }
  }

  // Checks isNull first, because getLong alone cannot tell a NULL column from a stored 0.
  private static Long getLongOrNull(Cursor _cursor, int index) {
    return _cursor.isNull(index) ? null : _cursor.getLong(index);
  }

  // Reads every row of a `SELECT *` on trackables. SyncInfo is null only when all three sync
  // columns are NULL.
  private static List<Trackable> readTrackables(Cursor _cursor) {
    // Column indexes are looked up by name once, before the loop; a missing column throws here,
    // before any row is read.
    final int _cursorIndexOfTrackableId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackable_id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
    final int _cursorIndexOfWhy = CursorUtil.getColumnIndexOrThrow(_cursor, "why");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
    final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _cursorIndexOfLastTodayFailed = CursorUtil.getColumnIndexOrThrow(_cursor, "last_today_failed");
    final int _cursorIndexOfHexColour = CursorUtil.getColumnIndexOrThrow(_cursor, "hex_colour");
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
    final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
    final int _cursorIndexOfLastSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "last_synced");
    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
    // Sized from getCount, so the list does not grow while rows are added; an empty cursor gives
    // an empty list.
    final List<Trackable> _result = new ArrayList<Trackable>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final SyncInfo _tmpSyncInfo;
      // Example: a row with all three sync columns NULL gets a null SyncInfo, while a row with
      // only is_deleted = 0 gets SyncInfo(null, null, false).
      if (_cursor.isNull(_cursorIndexOfLastModified) && _cursor.isNull(_cursorIndexOfLastSynced) && _cursor.isNull(_cursorIndexOfIsDeleted)) {
        _tmpSyncInfo = null;
      } else {
        _tmpSyncInfo = new SyncInfo(
            ConvertersKt.localDateTimeFromEpochSecond(getLongOrNull(_cursor, _cursorIndexOfLastModified)),
            ConvertersKt.localDateTimeFromEpochSecond(getLongOrNull(_cursor, _cursorIndexOfLastSynced)),
            _cursor.getInt(_cursorIndexOfIsDeleted) != 0);
      }
      // Arguments follow the Trackable constructor order, which is the same order in which
      // bindTrackable writes the columns.
      _result.add(new Trackable(_cursor.getString(_cursorIndexOfTrackableId),
          _cursor.getString(_cursorIndexOfName),
          ConvertersKt.trackableKindFromString(_cursor.getString(_cursorIndexOfType)),
          _cursor.getString(_cursorIndexOfTargetId),
          _cursor.getString(_cursorIndexOfWhy),
          _cursor.getString(_cursorIndexOfDescription),
          ConvertersKt.localDateFromEpochDay(getLongOrNull(_cursor, _cursorIndexOfStartDate)),
          ConvertersKt.localDateFromEpochDay(getLongOrNull(_cursor, _cursorIndexOfEndDate)),
          ConvertersKt.localDateTimeFromEpochSecond(getLongOrNull(_cursor, _cursorIndexOfCreatedAt)),
          ConvertersKt.localDateFromEpochDay(getLongOrNull(_cursor, _cursorIndexOfLastTodayFailed)),
          _cursor.getString(_cursorIndexOfHexColour),
          _cursor.getString(_cursorIndexOfGroupId),
          _tmpSyncInfo));
    }
    return _result;
  }

  @Override
  public void insert(Trackable trackable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives -1 when OR IGNORE skipped the row, and only then does the update
      // run. Both steps share one transaction, so a failing update also undoes the call.
      if (__insertionAdapterOfTrackable.insertAndReturnId(trackable) == -1) {
        __updateAdapterOfTrackable.handle(trackable);
      }
      // Reached only when no statement threw; without it, endTransaction rolls back everything
      // done since beginTransaction.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Trackable trackable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // UPDATE OR ABORT throws on a constraint conflict, which skips setTransactionSuccessful and
      // rolls back. An id with no row updates nothing and raises no error.
      __updateAdapterOfTrackable.handle(trackable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Trackable trackable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTrackable.handle(trackable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<Trackable>> observeTrackable(String habitId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM trackables WHERE trackable_id = ?", 1);
    // A null id binds NULL, which matches no row, so the Single then emits an empty list.
    if (habitId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, habitId);
    }
    return observeTrackables(_statement);
  }

  @Override
  public Single<List<Trackable>> observeAllTrackables() {
    return observeTrackables(RoomSQLiteQuery.acquire("SELECT * FROM trackables", 0));
  }

  // Runs the query on each subscribe and emits the rows once.
  private Single<List<Trackable>> observeTrackables(final RoomSQLiteQuery _statement) {
    return RxRoom.createSingle(new Callable<List<Trackable>>() {
      @Override
      public List<Trackable> call() throws Exception {
        // Runs on the subscribing thread. false asks for no copy of the cursor, and null passes no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readTrackables(_cursor);
        } finally {
          // Closed even when reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to Room only when this Callable is collected, so every later
        // subscribe of the same Single reuses the bound statement. Releasing it in call() would
        // leave a second subscribe without it.
        _statement.release();
      }
    });
  }

  @Override
  public void deleteByIds(List<String> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM trackables WHERE trackable_id IN (");
    // Writes one placeholder per id, separated by commas. Example: ids ["a", "b"] give `IN (?,?)`,
    // with "a" bound to 1 and "b" to 2.
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    // The SQL differs with each list size, so it is compiled on every call instead of being held
    // in an adapter.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        // A NULL in an IN list never matches, so null ids delete nothing.
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
