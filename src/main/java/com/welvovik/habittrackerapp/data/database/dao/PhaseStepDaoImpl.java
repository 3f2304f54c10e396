package com.welvovik.habittrackerapp.data.database.dao;

import android.database.Cursor;

import androidx.room.b_2;
import androidx.room.c_2;
import androidx.room.j_2;
import androidx.room.m;
import androidx.room.q;

import c.q.a.f_2;

import com.welvovik.habittrackerapp.business.Checkpoint;
import com.welvovik.habittrackerapp.business.SyncInfo;
import com.welvovik.habittrackerapp.converter.ConvertersKt;

import org.threeten.bp.e_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO over the phase_steps table, mapping each row to a Checkpoint with an optional SyncInfo.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PhaseStepDaoImpl implements ReminderDao {
  private final j_2 __db;

  private final c_2<Checkpoint> __insertionAdapterOfPhaseStepEntity;

  private final b_2<Checkpoint> __deletionAdapterOfPhaseStepEntity;

  private final b_2<Checkpoint> __updateAdapterOfPhaseStepEntity;

  private final q __preparedStmtOfUpdateLastDoneStatement;

  public PhaseStepDaoImpl(j_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhaseStepEntity = new c_2<Checkpoint>(__db) {
      @Override
      public String d() {
        // Indices 1 to 7 follow the column list in this string; reordering either one without the
        // other shifts every value into the wrong column. OR ABORT makes a constraint conflict,
        // such as a duplicate key, fail the statement instead of replacing the row.
        return "INSERT OR ABORT INTO `phase_steps` (`step_id`,`phase_id`,`description`,`last_done`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void g(f_2 stmt, Checkpoint value) {
        if (value.getStepId() == null) {
          stmt.I(1);
        } else {
          stmt.y(1, value.getStepId());
        }
        if (value.getPhaseId() == null) {
          stmt.I(2);
        } else {
          stmt.y(2, value.getPhaseId());
        }
        if (value.getDescription() == null) {
          stmt.I(3);
        } else {
          stmt.y(3, value.getDescription());
        }
        // last_done goes through the date converters (fromDate here, toDate on read), while the
        // sync timestamps use the date-time ones; each column has to be read back with the
        // converter pair it was written with.
        final Long _tmp = ConvertersKt.fromDate(value.getLatestDate());
        if (_tmp == null) {
          stmt.I(4);
        } else {
          stmt.f0(4, _tmp);
        }
        SyncInfo _tmpSyncInfo = value.getSyncInfo();
        if (_tmpSyncInfo != null) {
          final Long _tmp_1 = ConvertersKt.fromDateTime(_tmpSyncInfo.getLastModified());
          if (_tmp_1 == null) {
            stmt.I(5);
          } else {
            stmt.f0(5, _tmp_1);
          }
          final Long _tmp_2 = ConvertersKt.fromDateTime(_tmpSyncInfo.getLastSynced());
          if (_tmp_2 == null) {
            stmt.I(6);
          } else {
            stmt.f0(6, _tmp_2);
          }
          // is_deleted is stored as 1 or 0; the read side treats any nonzero value as true.
          final int _tmp_3 = _tmpSyncInfo.isDeleted() ? 1 : 0;
          stmt.f0(7, _tmp_3);
        } else {
          stmt.I(5);
          stmt.I(6);
          stmt.I(7);
        }
      }
    };
    // INSERT OR IGNORE adapter: created but never kept or used
    new c_2<Checkpoint>(__db) {
      @Override
      public String d() {
        return "INSERT OR IGNORE INTO `phase_steps` (`step_id`,`phase_id`,`description`,`last_done`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void g(f_2 stmt, Checkpoint value) {
        if (value.getStepId() == null) {
          stmt.I(1);
        } else {
          stmt.y(1, value.getStepId());
        }
        if (value.getPhaseId() == null) {
          stmt.I(2);
        } else {
          stmt.y(2, value.getPhaseId());
        }
        if (value.getDescription() == null) {
          stmt.I(3);
        } else {
          stmt.y(3, value.getDescription());
        }
        final Long _tmp = ConvertersKt.fromDate(value.getLatestDate());
        if (_tmp == null) {
          stmt.I(4);
        } else {
          stmt.f0(4, _tmp);
        }
        SyncInfo _tmpSyncInfo = value.getSyncInfo();
        if (_tmpSyncInfo != null) {
          final Long _tmp_1 = ConvertersKt.fromDateTime(_tmpSyncInfo.getLastModified());
          if (_tmp_1 == null) {
            stmt.I(5);
          } else {
            stmt.f0(5, _tmp_1);
          }
          final Long _tmp_2 = ConvertersKt.fromDateTime(_tmpSyncInfo.getLastSynced());
          if (_tmp_2 == null) {
            stmt.I(6);
          } else {
            stmt.f0(6, _tmp_2);
          }
          final int _tmp_3 = _tmpSyncInfo.isDeleted() ? 1 : 0;
          stmt.f0(7, _tmp_3);
        } else {
          stmt.I(5);
          stmt.I(6);
          stmt.I(7);
        }
      }
    };
    this.__deletionAdapterOfPhaseStepEntity = new b_2<Checkpoint>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `phase_steps` WHERE `step_id` = ?";
      }

      @Override
      public void g(f_2 stmt, Checkpoint value) {
        if (value.getStepId() == null) {
          stmt.I(1);
        } else {
          stmt.y(1, value.getStepId());
        }
      }
    };
    this.__updateAdapterOfPhaseStepEntity = new b_2<Checkpoint>(__db) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `phase_steps` SET `step_id` = ?,`phase_id` = ?,`description` = ?,`last_done` = ?,`last_modified` = ?,`last_synced` = ?,`is_deleted` = ? WHERE `step_id` = ?";
      }

      @Override
      public void g(f_2 stmt, Checkpoint value) {
        if (value.getStepId() == null) {
          stmt.I(1);
        } else {
          stmt.y(1, value.getStepId());
        }
        if (value.getPhaseId() == null) {
          stmt.I(2);
        } else {
          stmt.y(2, value.getPhaseId());
        }
        if (value.getDescription() == null) {
          stmt.I(3);
        } else {
          stmt.y(3, value.getDescription());
        }
        final Long _tmp = ConvertersKt.fromDate(value.getLatestDate());
        if (_tmp == null) {
          stmt.I(4);
        } else {
          stmt.f0(4, _tmp);
        }
        SyncInfo _tmpSyncInfo = value.getSyncInfo();
        if (_tmpSyncInfo != null) {
          final Long _tmp_1 = ConvertersKt.fromDateTime(_tmpSyncInfo.getLastModified());
          if (_tmp_1 == null) {
            stmt.I(5);
          } else {
            stmt.f0(5, _tmp_1);
          }
          final Long _tmp_2 = ConvertersKt.fromDateTime(_tmpSyncInfo.getLastSynced());
          if (_tmp_2 == null) {
            stmt.I(6);
          } else {
            stmt.f0(6, _tmp_2);
          }
          final int _tmp_3 = _tmpSyncInfo.isDeleted() ? 1 : 0;
          stmt.f0(7, _tmp_3);
        } else {
          stmt.I(5);
          stmt.I(6);
          stmt.I(7);
        }
        // The eighth placeholder is the WHERE step_id, bound from the same step id as the first,
        // so a row is matched by its own id and its step_id is written back unchanged.
        if (value.getStepId() == null) {
          stmt.I(8);
        } else {
          stmt.y(8, value.getStepId());
        }
      }
    };
    this.__preparedStmtOfUpdateLastDoneStatement = new q(__db) {
      @Override
      public String d() {
        // Placeholder order is last_done first and step_id second, so setReminderTime binds date
        // at 1 and id at 2; swapping them would write the id into last_done.
        final String _query = "UPDATE phase_steps SET last_done = ? WHERE step_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void setReminderTime(String id, Long date) {
    __db.b();
    final f_2 _stmt = __preparedStmtOfUpdateLastDoneStatement.a();
    if (date == null) {
      _stmt.I(1);
    } else {
      _stmt.f0(1, date);
    }
    if (id == null) {
      _stmt.I(2);
    } else {
      _stmt.y(2, id);
    }
    __db.c();
    // The finally block runs both calls even when execution throws, so the prepared statement is
    // handed back either way.
    try {
      _stmt.B();
      __db.s();
    } finally {
      __db.g();
      __preparedStmtOfUpdateLastDoneStatement.f(_stmt);
    }
  }

  @Override
  public List<Checkpoint> getRemindersForHabit(String id) {
    final String _sql = "SELECT * FROM phase_steps where phase_id = ?";
    final m _statement = m.h(_sql, 1);
    if (id == null) {
      _statement.I(1);
    } else {
      _statement.y(1, id);
    }
    __db.b();
    final Cursor _cursor = androidx.room.t.c_2.b(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the SELECT * column order does not matter here.
      final int _cursorIndexOfStepId = androidx.room.t.b_2.c(_cursor, "step_id");
      final int _cursorIndexOfPhaseId = androidx.room.t.b_2.c(_cursor, "phase_id");
      final int _cursorIndexOfDescription = androidx.room.t.b_2.c(_cursor, "description");
      final int _cursorIndexOfLastDone = androidx.room.t.b_2.c(_cursor, "last_done");
      final int _cursorIndexOfLastModified = androidx.room.t.b_2.c(_cursor, "last_modified");
      final int _cursorIndexOfLastSynced = androidx.room.t.b_2.c(_cursor, "last_synced");
      final int _cursorIndexOfIsDeleted = androidx.room.t.b_2.c(_cursor, "is_deleted");
      // The list is sized from the row count; no matching rows yields an empty list, never null.
      final List<Checkpoint> _result = new ArrayList<Checkpoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final com.welvovik.habittrackerapp.business.Checkpoint _item;
        final String _tmpStepId;
        _tmpStepId = _cursor.getString(_cursorIndexOfStepId);
        final String _tmpPhaseId;
        _tmpPhaseId = _cursor.getString(_cursorIndexOfPhaseId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final e_2 _tmpLatestDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastDone)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastDone);
        }
        _tmpLatestDate = ConvertersKt.toDate(_tmp);
        final SyncInfo _tmpSyncInfo;
        // SyncInfo comes back null only when all three sync columns are null, which is exactly
        // what an insert with a null SyncInfo produces; if any one column has a value, a SyncInfo
        // is built and its timestamps may still be null.
        if (_cursor.isNull(_cursorIndexOfLastModified) && _cursor.isNull(_cursorIndexOfLastSynced) && _cursor.isNull(_cursorIndexOfIsDeleted)) {
          _tmpSyncInfo = null;
        } else {
          final org.threeten.bp.f_2 _tmpLastModified;
          final Long _tmp_1;
          if (_cursor.isNull(_cursorIndexOfLastModified)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfLastModified);
          }
          _tmpLastModified = ConvertersKt.toDateTime(_tmp_1);
          final org.threeten.bp.f_2 _tmpLastSynced;
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfLastSynced)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfLastSynced);
          }
          _tmpLastSynced = ConvertersKt.toDateTime(_tmp_2);
          final boolean _tmpIsDeleted;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
          _tmpIsDeleted = _tmp_3 != 0;
          _tmpSyncInfo = new SyncInfo(_tmpLastModified, _tmpLastSynced, _tmpIsDeleted);
        }
        _item = new Checkpoint(_tmpStepId,_tmpPhaseId,_tmpDescription,_tmpLatestDate,_tmpSyncInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.r();
    }
  }

  @Override
  public void insertAll(List<Checkpoint> obj) {
    __db.b();
    __db.c();
    try {
      __deletionAdapterOfPhaseStepEntity.i(obj);
      __db.s();
    } finally {
      __db.g();
    }
  }

  @Override
  public void updateAll(List<Checkpoint> obj) {
    __db.b();
    __db.c();
    try {
      // Each element is matched by its own step_id; an element whose id matches no row updates
      // nothing.
      __updateAdapterOfPhaseStepEntity.i(obj);
      __db.s();
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteAll(List<Checkpoint> obj) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfPhaseStepEntity.h(obj);
      __db.s();
    } finally {
      __db.g();
    }
  }
}
