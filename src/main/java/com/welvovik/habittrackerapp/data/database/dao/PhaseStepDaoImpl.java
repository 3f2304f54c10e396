/*
 * Maps Checkpoint objects to rows of the phase_steps table and back through Room. The constructor
 * builds five statement holders once per database. Every write method opens a transaction, runs
 * one of them and marks success, so an exception rolls the whole call back in endTransaction.
 * Dates pass through ConvertersKt both ways: last_done as epoch days, the two SyncInfo timestamps
 * as epoch seconds, and the SyncInfo flag as 0 or 1 in is_deleted; getStepsForPhase reverses that
 * mapping.
 */
package com.welvovik.habittrackerapp.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welvovik.habittrackerapp.business.Checkpoint;
import com.welvovik.habittrackerapp.business.SyncInfo;
import com.welvovik.habittrackerapp.converter.ConvertersKt;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PhaseStepDaoImpl implements ReminderDao {
  // Database that every statement and transaction in this class runs against; all adapters below
  // are built from it in the constructor.
  private final RoomDatabase __db;

  // INSERT OR ABORT adapter used by insertAll: a constraint conflict on any row throws, and the
  // whole batch is rolled back.
  private final EntityInsertionAdapter<Checkpoint> __insertionAdapterOfPhaseStepEntity;

  private final EntityInsertionAdapter<Checkpoint> __insertionAdapterOfPhaseStepEntity_1;

  // Deletes by step_id alone; the other fields of the passed Checkpoint are not read.
  private final EntityDeletionOrUpdateAdapter<Checkpoint> __deletionAdapterOfPhaseStepEntity;

  // Rewrites every column of the row whose step_id matches. SET and WHERE both take getId(), so an
  // update cannot change a step's id, and a Checkpoint whose id matches no row changes nothing.
  private final EntityDeletionOrUpdateAdapter<Checkpoint> __updateAdapterOfPhaseStepEntity;

  // One compiled UPDATE, reused across calls to setStepLastDone through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastDoneStatement;

  public PhaseStepDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhaseStepEntity = new EntityInsertionAdapter<Checkpoint>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `phase_steps` (`step_id`,`phase_id`,`description`,`last_done`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Checkpoint value) {
        // Placeholders are numbered 1 to 7 in the order of the column list in createQuery, so
        // reordering either side puts values in the wrong columns; null fields are written as SQL
        // NULL.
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
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        // last_done goes through the date converters (epochDayOrNull here, localDateFromEpochDay on
        // read), while the sync timestamps use the date-time ones; each column has to be read back
        // with the converter pair it was written with.
        final Long _tmp = ConvertersKt.epochDayOrNull(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        SyncInfo _tmpSyncInfo = value.getSyncInfo();
        // A null SyncInfo writes NULL to all three sync columns, which is exactly the case that
        // getStepsForPhase turns back into a null SyncInfo.
        if (_tmpSyncInfo != null) {
          final Long _tmp_1 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastModified());
          if (_tmp_1 == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindLong(5, _tmp_1);
          }
          final Long _tmp_2 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastSynced());
          if (_tmp_2 == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindLong(6, _tmp_2);
          }
          // The flag is stored as an integer, 1 for true and 0 for false; the reader counts any
          // non-zero value as true.
          final int _tmp_3 = _tmpSyncInfo.getDirty() ? 1 : 0;
          stmt.bindLong(7, _tmp_3);
        } else {
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
      }
    };
    // INSERT OR IGNORE adapter: backs the upsert in insert(), where a skipped row is updated
    this.__insertionAdapterOfPhaseStepEntity_1 = new EntityInsertionAdapter<Checkpoint>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `phase_steps` (`step_id`,`phase_id`,`description`,`last_done`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Checkpoint value) {
        // Binds the same seven values as the INSERT OR ABORT adapter; the two must stay alike so
        // that insert() and insertAll() store a Checkpoint the same way.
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
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        final Long _tmp = ConvertersKt.epochDayOrNull(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        SyncInfo _tmpSyncInfo = value.getSyncInfo();
        if (_tmpSyncInfo != null) {
          final Long _tmp_1 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastModified());
          if (_tmp_1 == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindLong(5, _tmp_1);
          }
          final Long _tmp_2 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastSynced());
          if (_tmp_2 == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindLong(6, _tmp_2);
          }
          final int _tmp_3 = _tmpSyncInfo.getDirty() ? 1 : 0;
          stmt.bindLong(7, _tmp_3);
        } else {
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
      }
    };
    this.__deletionAdapterOfPhaseStepEntity = new EntityDeletionOrUpdateAdapter<Checkpoint>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `phase_steps` WHERE `step_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Checkpoint value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfPhaseStepEntity = new EntityDeletionOrUpdateAdapter<Checkpoint>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `phase_steps` SET `step_id` = ?,`phase_id` = ?,`description` = ?,`last_done` = ?,`last_modified` = ?,`last_synced` = ?,`is_deleted` = ? WHERE `step_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Checkpoint value) {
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
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        final Long _tmp = ConvertersKt.epochDayOrNull(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        SyncInfo _tmpSyncInfo = value.getSyncInfo();
        if (_tmpSyncInfo != null) {
          final Long _tmp_1 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastModified());
          if (_tmp_1 == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindLong(5, _tmp_1);
          }
          final Long _tmp_2 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastSynced());
          if (_tmp_2 == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindLong(6, _tmp_2);
          }
          final int _tmp_3 = _tmpSyncInfo.getDirty() ? 1 : 0;
          stmt.bindLong(7, _tmp_3);
        } else {
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
        // Placeholder 8 is the WHERE key and is bound to the same id as placeholder 1.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getId());
        }
      }
    };
    this.__preparedStmtOfUpdateLastDoneStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is last_done first and step_id second, so setStepLastDone binds date
        // at 1 and id at 2; swapping them would write the id into last_done.
        final String _query = "UPDATE phase_steps SET last_done = ? WHERE step_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void setStepLastDone(String id, Long date) {
    // date is bound as a raw long with no converter, so the caller must pass it in the epoch-day
    // form that localDateFromEpochDay reads back; null clears last_done. Only last_done changes,
    // and the sync columns keep their values.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastDoneStatement.acquire();
    if (date == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, date);
    }
    if (id == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release sits in the finally block after endTransaction, so the shared statement returns
      // for reuse even when the update throws.
      __preparedStmtOfUpdateLastDoneStatement.release(_stmt);
    }
  }

  @Override
  public List<Checkpoint> getStepsForPhase(String id) {
    // A null id binds NULL, and phase_id = NULL is never true in SQL, so the result is then an
    // empty list.
    final String _sql = "SELECT * FROM phase_steps where phase_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved once by column name before the loop, so the column order of SELECT *
      // does not matter; a missing column throws here.
      final int _cursorIndexOfStepId = CursorUtil.getColumnIndexOrThrow(_cursor, "step_id");
      final int _cursorIndexOfPhaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfLastDone = CursorUtil.getColumnIndexOrThrow(_cursor, "last_done");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
      final int _cursorIndexOfLastSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "last_synced");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final List<Checkpoint> _result = new ArrayList<Checkpoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final com.welvovik.habittrackerapp.business.Checkpoint _item;
        final String _tmpStepId;
        _tmpStepId = _cursor.getString(_cursorIndexOfStepId);
        final String _tmpPhaseId;
        _tmpPhaseId = _cursor.getString(_cursorIndexOfPhaseId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final LocalDate _tmpLatestDate;
        final Long _tmp;
        // Checked with isNull first so that a NULL last_done reaches the converter as null rather
        // than as a number.
        if (_cursor.isNull(_cursorIndexOfLastDone)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastDone);
        }
        _tmpLatestDate = ConvertersKt.localDateFromEpochDay(_tmp);
        final SyncInfo _tmpSyncInfo;
        // SyncInfo is rebuilt when any one of the three columns is non-NULL. For example,
        // last_modified NULL, last_synced set and is_deleted 0 still yields a SyncInfo, with null
        // passed to the converter for last_modified.
        if (_cursor.isNull(_cursorIndexOfLastModified) && _cursor.isNull(_cursorIndexOfLastSynced) && _cursor.isNull(_cursorIndexOfIsDeleted)) {
          _tmpSyncInfo = null;
        } else {
          final LocalDateTime _tmpLastModified;
          final Long _tmp_1;
          if (_cursor.isNull(_cursorIndexOfLastModified)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfLastModified);
          }
          _tmpLastModified = ConvertersKt.localDateTimeFromEpochSecond(_tmp_1);
          final LocalDateTime _tmpLastSynced;
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfLastSynced)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfLastSynced);
          }
          _tmpLastSynced = ConvertersKt.localDateTimeFromEpochSecond(_tmp_2);
          final boolean _tmpIsDeleted;
          final int _tmp_3;
          // Any non-zero stored value counts as true: 1 gives true and 0 gives false.
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
          _tmpIsDeleted = _tmp_3 != 0;
          _tmpSyncInfo = new SyncInfo(_tmpLastModified, _tmpLastSynced, _tmpIsDeleted);
        }
        _item = new Checkpoint(_tmpStepId,_tmpPhaseId,_tmpDescription,_tmpLatestDate,_tmpSyncInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(List<Checkpoint> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are inserted in list order inside one transaction; if one conflicts, the rows before
      // it are rolled back too.
      __insertionAdapterOfPhaseStepEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(List<Checkpoint> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple returns a count of changed rows, which is not used here; rows whose step_id
      // is absent are skipped without error.
      __updateAdapterOfPhaseStepEntity.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<Checkpoint> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each Checkpoint deletes the row with its step_id; an id with no row deletes nothing.
      __deletionAdapterOfPhaseStepEntity.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(Checkpoint obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Upsert: INSERT OR IGNORE returns -1 when a conflict made it skip the row, and the same
      // object is then written over the existing row by step_id. Example: an id already present
      // yields -1 and falls through to the UPDATE, while a new id is inserted and the UPDATE is
      // skipped. Both steps share one transaction.
      if (__insertionAdapterOfPhaseStepEntity_1.insertAndReturnId(obj) == -1) {
        __updateAdapterOfPhaseStepEntity.handle(obj);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Checkpoint obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same effect as a one-element updateAll, in its own transaction.
      __updateAdapterOfPhaseStepEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Checkpoint obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same effect as a one-element deleteAll, in its own transaction.
      __deletionAdapterOfPhaseStepEntity.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
