/*
 * Writes TrackableNote values into the good_phases table through four Room adapters that are built
 * once in the constructor and reused for every call. Each adapter turns a note into bound
 * statement arguments: the id goes to phase_id, time and the SyncInfo timestamps go through
 * ConvertersKt.epochSecondOrNull, and a null SyncInfo leaves its three columns NULL. insert
 * performs an upsert by trying an ignoring insert and falling back to an update keyed by phase_id.
 * update and delete each run one keyed statement. Every write runs in its own transaction on the
 * shared RoomDatabase.
 */
package com.welvovik.habittrackerapp.data.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welvovik.habittrackerapp.business.SyncInfo;
import com.welvovik.habittrackerapp.business.TrackableNote;
import com.welvovik.habittrackerapp.converter.ConvertersKt;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GoodPhaseWriterImpl implements GoalDao {
  // Database that every adapter and transaction uses; each adapter is constructed against it.
  private final RoomDatabase __db;

  // Insert with OR ABORT: a constraint conflict makes the statement fail and throw instead of
  // replacing or skipping the row.
  private final EntityInsertionAdapter<TrackableNote> __insertionAdapterOfGoodPhase;

  private final EntityInsertionAdapter<TrackableNote> __insertionAdapterOfGoodPhase_1;

  // Deletes by phase_id alone; no other field of the note is bound.
  private final EntityDeletionOrUpdateAdapter<TrackableNote> __deletionAdapterOfGoodPhase;

  // Rewrites all eight columns of the row matched by phase_id.
  private final EntityDeletionOrUpdateAdapter<TrackableNote> __updateAdapterOfGoodPhase;

  public GoodPhaseWriterImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGoodPhase = new EntityInsertionAdapter<TrackableNote>(__db) {
      @Override
      public String createQuery() {
        // Arguments are bound by position, 1 to 8, in the column order listed here, so bind must
        // keep that same order.
        return "INSERT OR ABORT INTO `good_phases` (`phase_id`,`trackable_id`,`time`,`location`,`duration`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackableNote value) {
        // Nullable fields are bound as SQL NULL when absent. bindLong takes a primitive long, so
        // passing a null Long would fail when it is unboxed.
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
        // time is converted to a Long before binding; a null result leaves column 3 NULL.
        final Long _tmp = ConvertersKt.epochSecondOrNull(value.getTime());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getLocation() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocation());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getDuration());
        }
        final SyncInfo _tmpSyncInfo = value.getSyncInfo();
        if (_tmpSyncInfo != null) {
          final Long _tmp_1 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastModified());
          if (_tmp_1 == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindLong(6, _tmp_1);
          }
          final Long _tmp_2 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastSynced());
          if (_tmp_2 == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindLong(7, _tmp_2);
          }
          // getDirty() is stored in is_deleted as 1 or 0.
          final int _tmp_3 = _tmpSyncInfo.getDirty() ? 1 : 0;
          stmt.bindLong(8, _tmp_3);
        } else {
          // With no SyncInfo, all three sync columns are NULL, is_deleted included, so the row
          // holds no sync state at all.
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
        }
      }
    };
    // Backs the upsert in insert(): a row whose `phase_id` already exists is skipped here and
    // updated.
    this.__insertionAdapterOfGoodPhase_1 = new EntityInsertionAdapter<TrackableNote>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `good_phases` (`phase_id`,`trackable_id`,`time`,`location`,`duration`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackableNote value) {
        // Binds the same eight values in the same order as the first insertion adapter; only the
        // conflict clause differs.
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
        final Long _tmp = ConvertersKt.epochSecondOrNull(value.getTime());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getLocation() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocation());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getDuration());
        }
        final SyncInfo _tmpSyncInfo = value.getSyncInfo();
        if (_tmpSyncInfo != null) {
          final Long _tmp_1 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastModified());
          if (_tmp_1 == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindLong(6, _tmp_1);
          }
          final Long _tmp_2 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastSynced());
          if (_tmp_2 == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindLong(7, _tmp_2);
          }
          final int _tmp_3 = _tmpSyncInfo.getDirty() ? 1 : 0;
          stmt.bindLong(8, _tmp_3);
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
        }
      }
    };
    this.__deletionAdapterOfGoodPhase = new EntityDeletionOrUpdateAdapter<TrackableNote>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `good_phases` WHERE `phase_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackableNote value) {
        // A null id binds NULL, which `phase_id = ?` never matches, so nothing is deleted.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfGoodPhase = new EntityDeletionOrUpdateAdapter<TrackableNote>(__db) {
      @Override
      public String createQuery() {
        // phase_id is both set and matched, with the same id bound to parameters 1 and 9, so the
        // key itself never changes. A note whose id has no row updates nothing, and under OR ABORT
        // a constraint violation throws.
        return "UPDATE OR ABORT `good_phases` SET `phase_id` = ?,`trackable_id` = ?,`time` = ?,`location` = ?,`duration` = ?,`last_modified` = ?,`last_synced` = ?,`is_deleted` = ? WHERE `phase_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackableNote value) {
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
        final Long _tmp = ConvertersKt.epochSecondOrNull(value.getTime());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getLocation() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocation());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getDuration());
        }
        final SyncInfo _tmpSyncInfo = value.getSyncInfo();
        if (_tmpSyncInfo != null) {
          final Long _tmp_1 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastModified());
          if (_tmp_1 == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindLong(6, _tmp_1);
          }
          final Long _tmp_2 = ConvertersKt.epochSecondOrNull(_tmpSyncInfo.getLastSynced());
          if (_tmp_2 == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindLong(7, _tmp_2);
          }
          final int _tmp_3 = _tmpSyncInfo.getDirty() ? 1 : 0;
          stmt.bindLong(8, _tmp_3);
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
        }
        // Parameter 9 feeds the WHERE clause; taking it from the same getId() as column 1 keeps
        // the match on the note's own id.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(TrackableNote goodPhase) {
    // Room's guard against calling this blocking write from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The upsert runs in a transaction. If it throws, setTransactionSuccessful is skipped,
    // endTransaction rolls the write back, and the exception reaches the caller.
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the new rowid, or -1 when OR IGNORE skipped the row because of a
      // conflict, and only then does the update run. For example, inserting a note whose phase_id
      // already exists returns -1, and the existing row is then overwritten with the note's
      // values.
      if (__insertionAdapterOfGoodPhase_1.insertAndReturnId(goodPhase) == -1) {
        __updateAdapterOfGoodPhase.handle(goodPhase);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(TrackableNote goodPhase) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfGoodPhase.handle(goodPhase);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TrackableNote goodPhase) {
    // Same transaction pattern as insert. The deleted-row count from handle is discarded, so
    // deleting a note that is not stored does nothing and reports nothing.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGoodPhase.handle(goodPhase);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
