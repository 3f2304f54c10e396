/*
 * Stores and removes TargetReference rows in the `targets` table, whose only written column is
 * `target_id`, through Room. Adapters built in the constructor bind that one id, and every write
 * method runs them inside a transaction on the shared database. insert combines an ignoring insert
 * with an update to act as an upsert, while insertAll refuses the whole list on any conflict.
 */
package com.welvovik.habittrackerapp.data.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welvovik.habittrackerapp.business.TargetReference;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TargetDaoImpl implements PreferenceDao {
  // Shared by all adapters; each write method opens and ends its own transaction on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TargetReference> ignoringInserter;

  private final EntityInsertionAdapter<TargetReference> rollbackInserter;

  private final EntityDeletionOrUpdateAdapter<TargetReference> deleter;

  private final EntityDeletionOrUpdateAdapter<TargetReference> updater;

  public TargetDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    new EntityInsertionAdapter<TargetReference>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `targets` (`target_id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TargetReference value) {
        if (value.getTargetId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTargetId());
        }
      }
    };
    // Backs the upsert in insert(): an existing `target_id` is skipped here and updated.
    this.ignoringInserter = new EntityInsertionAdapter<TargetReference>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `targets` (`target_id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TargetReference value) {
        if (value.getTargetId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTargetId());
        }
      }
    };
    // A conflict on any `target_id` rolls back the whole enclosing transaction. insertAll below
    // therefore stores all of its list or none of it.
    this.rollbackInserter = new EntityInsertionAdapter<TargetReference>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ROLLBACK INTO `targets` (`target_id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TargetReference value) {
        if (value.getTargetId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTargetId());
        }
      }
    };
    // Matches on `target_id`; a null id binds NULL and deletes nothing, since `target_id` = NULL
    // is never true in SQL.
    this.deleter = new EntityDeletionOrUpdateAdapter<TargetReference>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `targets` WHERE `target_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TargetReference value) {
        if (value.getTargetId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTargetId());
        }
      }
    };
    // Both parameters take the same id, so a matched row keeps its `target_id`; with that as the
    // only column set, the statement leaves a matched row as it was.
    this.updater = new EntityDeletionOrUpdateAdapter<TargetReference>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `targets` SET `target_id` = ? WHERE `target_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TargetReference value) {
        if (value.getTargetId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTargetId());
        }
        if (value.getTargetId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTargetId());
        }
      }
    };
  }

  // All deletes share one transaction, so an exception part way through keeps every row; ids with
  // no row are passed over.
  @Override
  public void deleteAll(List<TargetReference> targets) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      deleter.handleMultiple(targets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<TargetReference> targets) {
    // Checked first, so a main-thread call throws before any transaction opens.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      rollbackInserter.insert(targets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // For an id already in the table, insertAndReturnId returns -1 and the update runs on the
  // existing row; both steps share one transaction.
  @Override
  public void insert(TargetReference target) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      if (ignoringInserter.insertAndReturnId(target) == -1) {
        updater.handle(target);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Finds the row by its id; with no such row nothing changes and nothing is inserted.
  @Override
  public void update(TargetReference target) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      updater.handle(target);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TargetReference target) {
    // Like the other single-row methods, this checks for a suspending Room transaction rather than
    // for the main thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      deleter.handle(target);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
