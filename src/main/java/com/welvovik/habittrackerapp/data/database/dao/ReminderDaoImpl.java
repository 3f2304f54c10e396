/*
 * Maps Reminder objects to and from rows of the `reminders` table through Room. The constructor
 * builds statement adapters that bind a reminder's id, phase id, type, time, active days and three
 * sync fields to numbered parameters. The insert, update and delete methods run those adapters
 * inside a transaction on the shared database, so a failure part way leaves no partial change. The
 * read methods run a SELECT and rebuild each cursor row into a Reminder with the converters that
 * match the ones used for writing, so both directions must be changed together. Reads come either
 * as RxJava Singles that query on subscription or as a blocking list.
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

import com.welvovik.habittrackerapp.business.Reminder;
import com.welvovik.habittrackerapp.business.ReminderType;
import com.welvovik.habittrackerapp.business.SyncInfo;
import com.welvovik.habittrackerapp.converter.ConvertersKt;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalTime;
import org.threeten.bp.LocalDateTime;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReminderDaoImpl implements ProfileDao {
  // Shared by every adapter and query here; each write method opens and ends its own transaction
  // on it.
  private final RoomDatabase __db;

  // Used only by insert(), where its insertAndReturnId result decides whether the update step
  // runs.
  private final EntityInsertionAdapter<Reminder> ignoringInserter;

  // Used by insertAll: with OR ROLLBACK, a conflict on any reminder rolls back the whole
  // transaction insertAll opened and the call throws, so the list is stored entirely or not at
  // all.
  private final EntityInsertionAdapter<Reminder> rollbackInserter;

  // Deletes by `id` alone; no other field of the passed Reminder is read.
  private final EntityDeletionOrUpdateAdapter<Reminder> deleter;

  // Rewrites all eight columns of the row whose `id` matches; used by update, updateAll and by
  // insert when the plain insert was ignored.
  private final EntityDeletionOrUpdateAdapter<Reminder> updater;

  // Only stores the database and builds the adapter objects; no SQL runs until a method below is
  // called.
  public ReminderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    new EntityInsertionAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `reminders` (`id`,`phase_id`,`type`,`time`,`active_days`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPhaseId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhaseId());
        }
        final String _tmp = ConvertersKt.reminderTypeToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, ConvertersKt.timeToSeconds(value.getTime()));
        final String _tmp_1 = ConvertersKt.formatDaySet(value.getActiveDays());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final SyncInfo _tmpSyncInfo = value.getSyncInfo();
        if (_tmpSyncInfo != null) {
          final Long _tmp_2 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastModified());
          if (_tmp_2 == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindLong(6, _tmp_2);
          }
          final Long _tmp_3 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastSynced());
          if (_tmp_3 == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindLong(7, _tmp_3);
          }
          final int _tmp_4 = _tmpSyncInfo.getDirty() ? 1 : 0;
          stmt.bindLong(8, _tmp_4);
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
        }
      }
    };
    // Backs the upsert in insert(): a row whose `id` already exists is skipped here and updated.
    this.ignoringInserter = new EntityInsertionAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `reminders` (`id`,`phase_id`,`type`,`time`,`active_days`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        // Parameters 1 to 8 follow the column list in createQuery; a null id or phase id is bound
        // as SQL NULL rather than skipped, so the later positions never shift.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPhaseId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhaseId());
        }
        // The enum is stored as the text from reminderTypeToString and read back through
        // reminderTypeFromString, so the two converters must agree on every ReminderType.
        final String _tmp = ConvertersKt.reminderTypeToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // Unlike the other columns, time has no null branch: the converted value goes straight to
        // bindLong, and the reads take it back with getInt and timeFromSeconds, so the stored
        // number must fit in an int.
        stmt.bindLong(4, ConvertersKt.timeToSeconds(value.getTime()));
        // The day set is stored as the one string from formatDaySet and rebuilt into a TreeSet by
        // parseDaySet when read.
        final String _tmp_1 = ConvertersKt.formatDaySet(value.getActiveDays());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        // A missing SyncInfo leaves all three sync columns NULL; the reads turn a row whose three
        // sync columns are all NULL back into a null SyncInfo, so the null survives the round
        // trip.
        final SyncInfo _tmpSyncInfo = value.getSyncInfo();
        if (_tmpSyncInfo != null) {
          final Long _tmp_2 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastModified());
          if (_tmp_2 == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindLong(6, _tmp_2);
          }
          final Long _tmp_3 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastSynced());
          if (_tmp_3 == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindLong(7, _tmp_3);
          }
          // The `is_deleted` column is written from getDirty() as 1 or 0; the reads pass it back
          // as the third SyncInfo constructor argument, true for any nonzero value.
          final int _tmp_4 = _tmpSyncInfo.getDirty() ? 1 : 0;
          stmt.bindLong(8, _tmp_4);
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
        }
      }
    };
    // Binds exactly as ignoringInserter does; only the conflict clause in the SQL differs.
    this.rollbackInserter = new EntityInsertionAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ROLLBACK INTO `reminders` (`id`,`phase_id`,`type`,`time`,`active_days`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPhaseId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhaseId());
        }
        final String _tmp = ConvertersKt.reminderTypeToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, ConvertersKt.timeToSeconds(value.getTime()));
        final String _tmp_1 = ConvertersKt.formatDaySet(value.getActiveDays());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final SyncInfo _tmpSyncInfo = value.getSyncInfo();
        if (_tmpSyncInfo != null) {
          final Long _tmp_2 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastModified());
          if (_tmp_2 == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindLong(6, _tmp_2);
          }
          final Long _tmp_3 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastSynced());
          if (_tmp_3 == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindLong(7, _tmp_3);
          }
          final int _tmp_4 = _tmpSyncInfo.getDirty() ? 1 : 0;
          stmt.bindLong(8, _tmp_4);
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
        }
      }
    };
    // A null id binds NULL, and `id` = NULL is never true in SQL, so such a reminder deletes no
    // row.
    this.deleter = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `reminders` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Parameter 9 repeats the id for the WHERE clause, so the row is found by its current id and
    // the SET of `id` writes the same value back; an update cannot change a reminder's id.
    this.updater = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement and throw; a reminder whose id
        // has no row changes zero rows without any error.
        return "UPDATE OR ABORT `reminders` SET `id` = ?,`phase_id` = ?,`type` = ?,`time` = ?,`active_days` = ?,`last_modified` = ?,`last_synced` = ?,`is_deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPhaseId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhaseId());
        }
        final String _tmp = ConvertersKt.reminderTypeToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, ConvertersKt.timeToSeconds(value.getTime()));
        final String _tmp_1 = ConvertersKt.formatDaySet(value.getActiveDays());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final SyncInfo _tmpSyncInfo = value.getSyncInfo();
        if (_tmpSyncInfo != null) {
          final Long _tmp_2 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastModified());
          if (_tmp_2 == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindLong(6, _tmp_2);
          }
          final Long _tmp_3 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastSynced());
          if (_tmp_3 == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindLong(7, _tmp_3);
          }
          final int _tmp_4 = _tmpSyncInfo.getDirty() ? 1 : 0;
          stmt.bindLong(8, _tmp_4);
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
        }
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getId());
        }
      }
    };
  }

  @Override
  public Single<List<Reminder>> observeReminders() {
    // Each subscription runs the callable below, which reads the whole table once and emits one
    // list; changes made later are not pushed to a subscriber that already received its list.
    final String _sql = "SELECT * from reminders";
    // The pooled query object is reused by every run of the callable, so it is released only in
    // finalize below, when the callable itself is collected, and not after the first run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<Reminder>>() {
      @Override
      public List<Reminder> call() throws Exception {
        // The cursor is closed in finally, so it is freed even when a converter throws on a bad
        // row.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are located by name, so their order in the table does not matter to SELECT *;
          // a missing column throws here before any row is read.
          final int _cursorIndexOfReminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPhaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfActiveDays = CursorUtil.getColumnIndexOrThrow(_cursor, "active_days");
          final int _cursorIndexOfSyncInfoLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
          final int _cursorIndexOfSyncInfoLastSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "last_synced");
          final int _cursorIndexOfSyncInfoIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
          // Sized from the row count so the list does not grow while filling; an empty table gives
          // an empty list, never null.
          final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Reminder _item;
            final String _tmpReminderId;
            _tmpReminderId = _cursor.getString(_cursorIndexOfReminderId);
            final String _tmpPhaseId;
            _tmpPhaseId = _cursor.getString(_cursorIndexOfPhaseId);
            final ReminderType _tmpType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _tmpType = ConvertersKt.reminderTypeFromString(_tmp);
            final LocalTime _tmpTime;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfTime);
            _tmpTime = ConvertersKt.timeFromSeconds(_tmp_1);
            final TreeSet<DayOfWeek> _tmpActiveDays;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfActiveDays);
            _tmpActiveDays = ConvertersKt.parseDaySet(_tmp_2);
            final SyncInfo _tmpSyncInfo;
            // A SyncInfo is built when at least one sync column is non-NULL. Example:
            // last_modified 1000, last_synced NULL, is_deleted 0 gives
            // SyncInfo(localDateTimeFromEpochSecond(1000), localDateTimeFromEpochSecond(null),
            // false).
            if (((_cursor.isNull(_cursorIndexOfSyncInfoLastModified)) && (_cursor.isNull(_cursorIndexOfSyncInfoLastSynced))) && (_cursor.isNull(_cursorIndexOfSyncInfoIsDeleted))) {
              _tmpSyncInfo = null;
            } else {
              final LocalDateTime _tmpLastModified;
              final Long _tmp_3;
              // isNull is checked first so a NULL timestamp reaches the converter as a null Long
              // instead of going through getLong.
              if (_cursor.isNull(_cursorIndexOfSyncInfoLastModified)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getLong(_cursorIndexOfSyncInfoLastModified);
              }
              _tmpLastModified = ConvertersKt.localDateTimeFromEpochSecond(_tmp_3);
              final LocalDateTime _tmpLastSynced;
              final Long _tmp_4;
              if (_cursor.isNull(_cursorIndexOfSyncInfoLastSynced)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getLong(_cursorIndexOfSyncInfoLastSynced);
              }
              _tmpLastSynced = ConvertersKt.localDateTimeFromEpochSecond(_tmp_4);
              final boolean _tmpIsDeleted;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfSyncInfoIsDeleted);
              _tmpIsDeleted = _tmp_5 != 0;
              _tmpSyncInfo = new SyncInfo(_tmpLastModified,_tmpLastSynced,_tmpIsDeleted);
            }
            _item = new Reminder(_tmpReminderId,_tmpPhaseId,_tmpType,_tmpTime,_tmpActiveDays,_tmpSyncInfo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the shared query to Room's pool; after this no further run of call() may use it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insertAll(List<Reminder> reminders) {
    // Throws on the main thread. If rollbackInserter throws, setTransactionSuccessful is skipped
    // and endTransaction leaves none of the list stored.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      rollbackInserter.insert(reminders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(List<Reminder> reminders) {
    // One UPDATE per reminder in a single transaction; reminders whose id has no row are passed
    // over, while a conflict throws, skips setTransactionSuccessful and so undoes the updates
    // already made for earlier items.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      updater.handleMultiple(reminders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same read as observeReminders, limited to rows whose `phase_id` equals habitID.
  @Override
  public Single<List<Reminder>> observeRemindersForPhase(String habitID) {
    // The argument is bound now, at call time, so the returned Single reads that same phase on
    // every subscription.
    final String _sql = "SELECT * from reminders where phase_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null habitID binds NULL, and `phase_id` = NULL is never true in SQL, so the Single then
    // emits an empty list.
    if (habitID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, habitID);
    }
    return RxRoom.createSingle(new Callable<List<Reminder>>() {
      @Override
      public List<Reminder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfReminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPhaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfActiveDays = CursorUtil.getColumnIndexOrThrow(_cursor, "active_days");
          final int _cursorIndexOfSyncInfoLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
          final int _cursorIndexOfSyncInfoLastSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "last_synced");
          final int _cursorIndexOfSyncInfoIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
          final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Reminder _item;
            final String _tmpReminderId;
            _tmpReminderId = _cursor.getString(_cursorIndexOfReminderId);
            final String _tmpPhaseId;
            _tmpPhaseId = _cursor.getString(_cursorIndexOfPhaseId);
            final ReminderType _tmpType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _tmpType = ConvertersKt.reminderTypeFromString(_tmp);
            final LocalTime _tmpTime;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfTime);
            _tmpTime = ConvertersKt.timeFromSeconds(_tmp_1);
            final TreeSet<DayOfWeek> _tmpActiveDays;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfActiveDays);
            _tmpActiveDays = ConvertersKt.parseDaySet(_tmp_2);
            final SyncInfo _tmpSyncInfo;
            if (((_cursor.isNull(_cursorIndexOfSyncInfoLastModified)) && (_cursor.isNull(_cursorIndexOfSyncInfoLastSynced))) && (_cursor.isNull(_cursorIndexOfSyncInfoIsDeleted))) {
              _tmpSyncInfo = null;
            } else {
              final LocalDateTime _tmpLastModified;
              final Long _tmp_3;
              if (_cursor.isNull(_cursorIndexOfSyncInfoLastModified)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getLong(_cursorIndexOfSyncInfoLastModified);
              }
              _tmpLastModified = ConvertersKt.localDateTimeFromEpochSecond(_tmp_3);
              final LocalDateTime _tmpLastSynced;
              final Long _tmp_4;
              if (_cursor.isNull(_cursorIndexOfSyncInfoLastSynced)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getLong(_cursorIndexOfSyncInfoLastSynced);
              }
              _tmpLastSynced = ConvertersKt.localDateTimeFromEpochSecond(_tmp_4);
              final boolean _tmpIsDeleted;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfSyncInfoIsDeleted);
              _tmpIsDeleted = _tmp_5 != 0;
              _tmpSyncInfo = new SyncInfo(_tmpLastModified,_tmpLastSynced,_tmpIsDeleted);
            }
            _item = new Reminder(_tmpReminderId,_tmpPhaseId,_tmpType,_tmpTime,_tmpActiveDays,_tmpSyncInfo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking version of observeRemindersForPhase. It queries on the calling thread, which must not
  // be the main thread.
  @Override
  public List<Reminder> getRemindersForPhase(String habitID) {
    final String _sql = "SELECT * from reminders where phase_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with observeRemindersForPhase, a null habitID matches no row and the result is an empty
    // list.
    if (habitID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, habitID);
    }
    // Checked before the query, so a main-thread call throws without reading the table.
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPhaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfActiveDays = CursorUtil.getColumnIndexOrThrow(_cursor, "active_days");
      final int _cursorIndexOfSyncInfoLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
      final int _cursorIndexOfSyncInfoLastSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "last_synced");
      final int _cursorIndexOfSyncInfoIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Reminder _item;
        final String _tmpReminderId;
        _tmpReminderId = _cursor.getString(_cursorIndexOfReminderId);
        final String _tmpPhaseId;
        _tmpPhaseId = _cursor.getString(_cursorIndexOfPhaseId);
        final ReminderType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = ConvertersKt.reminderTypeFromString(_tmp);
        final LocalTime _tmpTime;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTime);
        _tmpTime = ConvertersKt.timeFromSeconds(_tmp_1);
        final TreeSet<DayOfWeek> _tmpActiveDays;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfActiveDays);
        _tmpActiveDays = ConvertersKt.parseDaySet(_tmp_2);
        final SyncInfo _tmpSyncInfo;
        if (((_cursor.isNull(_cursorIndexOfSyncInfoLastModified)) && (_cursor.isNull(_cursorIndexOfSyncInfoLastSynced))) && (_cursor.isNull(_cursorIndexOfSyncInfoIsDeleted))) {
          _tmpSyncInfo = null;
        } else {
          final LocalDateTime _tmpLastModified;
          final Long _tmp_3;
          if (_cursor.isNull(_cursorIndexOfSyncInfoLastModified)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getLong(_cursorIndexOfSyncInfoLastModified);
          }
          _tmpLastModified = ConvertersKt.localDateTimeFromEpochSecond(_tmp_3);
          final LocalDateTime _tmpLastSynced;
          final Long _tmp_4;
          if (_cursor.isNull(_cursorIndexOfSyncInfoLastSynced)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getLong(_cursorIndexOfSyncInfoLastSynced);
          }
          _tmpLastSynced = ConvertersKt.localDateTimeFromEpochSecond(_tmp_4);
          final boolean _tmpIsDeleted;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(_cursorIndexOfSyncInfoIsDeleted);
          _tmpIsDeleted = _tmp_5 != 0;
          _tmpSyncInfo = new SyncInfo(_tmpLastModified,_tmpLastSynced,_tmpIsDeleted);
        }
        _item = new Reminder(_tmpReminderId,_tmpPhaseId,_tmpType,_tmpTime,_tmpActiveDays,_tmpSyncInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released at once, unlike in the Single variants, because this method runs the statement a
      // single time and then returns.
      _statement.release();
    }
  }

  // Deletes each reminder by id inside one transaction; ids with no row are passed over, and an
  // exception part way leaves every row in place.
  @Override
  public void deleteAll(List<Reminder> reminders) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      deleter.handleMultiple(reminders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Upsert in one transaction: insertAndReturnId gives -1 when OR IGNORE skipped the row, and only
  // then does the update run. Example: inserting id "r1" into an empty table adds the row and
  // stops; inserting "r1" again gets -1 and the UPDATE rewrites that row's eight columns.
  @Override
  public void insert(Reminder reminder) {
    // Unlike the list methods, the single-row methods check that no suspending Room transaction is
    // in progress rather than checking the calling thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      if (ignoringInserter.insertAndReturnId(reminder) == -1) {
        updater.handle(reminder);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // A reminder whose id has no row changes nothing; unlike insert, this method never falls back to
  // adding the row.
  @Override
  public void update(Reminder reminder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      updater.handle(reminder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes only the row with this reminder's id; a null id or an id with no row leaves the table
  // unchanged.
  @Override
  public void delete(Reminder reminder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      deleter.handle(reminder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
