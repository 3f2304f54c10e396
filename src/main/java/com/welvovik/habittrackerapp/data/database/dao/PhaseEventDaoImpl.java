/*
 * Stores PhaseSchedule rows in the phase_events table and reads phase data joined from other
 * tables, using Room adapters and raw cursors. The constructor builds adapters that bind a
 * PhaseSchedule's fields to numbered SQL parameters. delete, insert and update each wrap a single
 * adapter call in a transaction on the shared RoomDatabase. The three query methods bind one
 * argument, walk the Cursor row by row, turn stored longs back into dates and times through
 * ConvertersKt, and close the cursor and release the statement in finally. Every public method
 * calls assertNotSuspendingTransaction before it touches the database.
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

import com.welvovik.habittrackerapp.business.CurrentPhase;
import com.welvovik.habittrackerapp.business.Frequency;
import com.welvovik.habittrackerapp.business.FrequencyType;
import com.welvovik.habittrackerapp.business.ScheduledPhase;
import com.welvovik.habittrackerapp.business.PhaseEntity;
import com.welvovik.habittrackerapp.business.PhaseSchedule;
import com.welvovik.habittrackerapp.business.Polarity;
import com.welvovik.habittrackerapp.business.SyncInfo;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PhaseEventDaoImpl implements ScheduleDao {
  // Database handle shared by all adapters and queries. The write methods begin and end their
  // transactions on it, so they must not be called from inside a suspending transaction.
  private final RoomDatabase __db;

  // Deletes by the composite key trackable_id plus start_date, so only those two fields of the
  // passed object matter.
  private final EntityDeletionOrUpdateAdapter<PhaseSchedule> __deletionAdapterOfPhaseSchedule;

  // Uses INSERT OR ABORT, so a row that breaks a table constraint raises an error instead of
  // replacing the stored row.
  private final EntityInsertionAdapter<PhaseSchedule> __insertionAdapterOfPhaseSchedule;

  // Rewrites all six columns of the row whose key equals the object's own key.
  private final EntityDeletionOrUpdateAdapter<PhaseSchedule> __updateAdapterOfPhaseSchedule;

  // Every adapter keeps a reference to __db, so the database must be open and usable before any
  // DAO method runs.
  public PhaseEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhaseSchedule = new EntityInsertionAdapter<PhaseSchedule>(__db) {
      @Override
      public String createQuery() {
        // Six placeholders in column order. bind below must fill positions 1 to 6 in exactly this
        // order, or values land in the wrong columns.
        return "INSERT OR ABORT INTO `phase_events` (`trackable_id`,`start_date`,`phase_id`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhaseSchedule value) {
        // A null trackable id is bound as SQL NULL rather than failing during the bind.
        if (value.getTrackableId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTrackableId());
        }
        // The start date is stored as the long from ConvertersKt.epochDayOrNull. A null result is
        // stored as SQL NULL.
        final Long _tmp = com.welvovik.habittrackerapp.converter.ConvertersKt.epochDayOrNull(value.getStartDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getPhaseId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhaseId());
        }
        // Columns 4 to 6 come from the nested SyncInfo. When the whole SyncInfo is null, all three
        // are bound as NULL together.
        final SyncInfo _tmpSyncinfo = value.getSyncInfo();
        if (_tmpSyncinfo != null) {
          // Timestamps are stored as the long returned by epochSecondOrNull, and a null result
          // becomes SQL NULL.
          final Long _tmp_1 = com.welvovik.habittrackerapp.converter.ConvertersKt.epochSecondOrNull(_tmpSyncinfo.getLastModified());
          if (_tmp_1 == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindLong(4, _tmp_1);
          }
          final Long _tmp_2 = com.welvovik.habittrackerapp.converter.ConvertersKt.epochSecondOrNull(_tmpSyncinfo.getLastSynced());
          if (_tmp_2 == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindLong(5, _tmp_2);
          }
          // The boolean from getDirty is stored in the is_deleted column as 1 for true and 0 for
          // false.
          final int _tmp_3 = _tmpSyncinfo.getDirty() ? 1 : 0;
          stmt.bindLong(6, _tmp_3);
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
        }
      }
    };
    new EntityInsertionAdapter<PhaseSchedule>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `phase_events` (`trackable_id`,`start_date`,`phase_id`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhaseSchedule value) {
        if (value.getTrackableId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTrackableId());
        }
        final Long _tmp = com.welvovik.habittrackerapp.converter.ConvertersKt.epochDayOrNull(value.getStartDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getPhaseId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhaseId());
        }
        final SyncInfo _tmpSyncinfo = value.getSyncInfo();
        if (_tmpSyncinfo != null) {
          final Long _tmp_1 = com.welvovik.habittrackerapp.converter.ConvertersKt.epochSecondOrNull(_tmpSyncinfo.getLastModified());
          if (_tmp_1 == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindLong(4, _tmp_1);
          }
          final Long _tmp_2 = com.welvovik.habittrackerapp.converter.ConvertersKt.epochSecondOrNull(_tmpSyncinfo.getLastSynced());
          if (_tmp_2 == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindLong(5, _tmp_2);
          }
          final int _tmp_3 = _tmpSyncinfo.getDirty() ? 1 : 0;
          stmt.bindLong(6, _tmp_3);
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
        }
      }
    };
    this.__deletionAdapterOfPhaseSchedule = new EntityDeletionOrUpdateAdapter<PhaseSchedule>(__db) {
      @Override
      public String createQuery() {
        // Only positions 1 and 2 exist here, so phase_id and the sync columns play no part in
        // choosing which row is removed.
        return "DELETE FROM `phase_events` WHERE `trackable_id` = ? AND `start_date` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhaseSchedule value) {
        // Binds only the key pair. A PhaseSchedule whose phaseId or SyncInfo differs from the
        // stored row still deletes that row if the key matches.
        if (value.getTrackableId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTrackableId());
        }
        final Long _tmp = com.welvovik.habittrackerapp.converter.ConvertersKt.epochDayOrNull(value.getStartDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
      }
    };
    this.__updateAdapterOfPhaseSchedule = new EntityDeletionOrUpdateAdapter<PhaseSchedule>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 to 6 feed the SET list and positions 7 and 8 feed the WHERE clause. Both
        // sets are read from the same object, so the row written is the one already stored under
        // the object's current key.
        return "UPDATE OR ABORT `phase_events` SET `trackable_id` = ?,`start_date` = ?,`phase_id` = ?,`last_modified` = ?,`last_synced` = ?,`is_deleted` = ? WHERE `trackable_id` = ? AND `start_date` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhaseSchedule value) {
        if (value.getTrackableId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTrackableId());
        }
        final Long _tmp = com.welvovik.habittrackerapp.converter.ConvertersKt.epochDayOrNull(value.getStartDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getPhaseId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhaseId());
        }
        final SyncInfo _tmpSyncinfo = value.getSyncInfo();
        if (_tmpSyncinfo != null) {
          final Long _tmp_1 = com.welvovik.habittrackerapp.converter.ConvertersKt.epochSecondOrNull(_tmpSyncinfo.getLastModified());
          if (_tmp_1 == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindLong(4, _tmp_1);
          }
          final Long _tmp_2 = com.welvovik.habittrackerapp.converter.ConvertersKt.epochSecondOrNull(_tmpSyncinfo.getLastSynced());
          if (_tmp_2 == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindLong(5, _tmp_2);
          }
          final int _tmp_3 = _tmpSyncinfo.getDirty() ? 1 : 0;
          stmt.bindLong(6, _tmp_3);
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
        }
        // Positions 7 and 8 repeat the key for the WHERE clause. For example, a schedule with
        // trackable id "t1" binds "t1" at both position 1 and position 7, so the key stays
        // unchanged.
        if (value.getTrackableId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTrackableId());
        }
        final Long _tmp_4 = com.welvovik.habittrackerapp.converter.ConvertersKt.epochDayOrNull(value.getStartDate());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_4);
        }
      }
    };
  }

  // Returns one ScheduledPhase per joined row, or an empty list when nothing matches. The result is
  // never null.
  @Override
  public List<ScheduledPhase> getScheduledPhasesForHabit(String trackableId) {
    // A phase_events row appears only if its phase_id exists in both good_phases and phases. Rows
    // are sorted newest start date first.
    final String _sql = "SELECT phase_id, target_id, start_date, name, description, time, location, duration, frequency_type, active_days, frequency_num, period_in_days, amount_per_day FROM phase_events INNER JOIN good_phases USING (phase_id) INNER JOIN phases USING (phase_id) WHERE phases.trackable_id = ? ORDER BY start_date DESC";
    // The statement has one argument slot and comes from a shared pool. That is why it is released
    // in finally after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (trackableId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, trackableId);
    }
    // Rejects this blocking read when it is called inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop. getColumnIndexOrThrow fails
      // at once if the result lacks a column, instead of misreading rows.
      final int _cursorIndexOfPhaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_id");
      final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfFrequencyType = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency_type");
      final int _cursorIndexOfActiveDays = CursorUtil.getColumnIndexOrThrow(_cursor, "active_days");
      final int _cursorIndexOfFrequencyNum = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency_num");
      final int _cursorIndexOfPeriodInDays = CursorUtil.getColumnIndexOrThrow(_cursor, "period_in_days");
      final int _cursorIndexOfAmountPerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "amount_per_day");
      // The list is presized to the cursor's row count, because each row adds exactly one element.
      final List<ScheduledPhase> _result = new ArrayList<ScheduledPhase>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScheduledPhase _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfPhaseId);
        final String _tmpTargetId;
        _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
        final LocalDate _tmpStartDate;
        final Long _tmp;
        // A NULL start_date reaches the converter as a null Long, so it is not mistaken for a
        // stored number.
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfStartDate);
        }
        _tmpStartDate = com.welvovik.habittrackerapp.converter.ConvertersKt.localDateFromEpochDay(_tmp);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final LocalDateTime _tmpTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTime);
        }
        // The time column holds a long that localDateTimeFromEpochSecond turns into a
        // LocalDateTime, with NULL passed through as null.
        _tmpTime = com.welvovik.habittrackerapp.converter.ConvertersKt.localDateTimeFromEpochSecond(_tmp_1);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        final Long _tmpDuration;
        // Duration stays a boxed Long so that a NULL column remains null instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        final Frequency _tmpFrequency;
        // Frequency is null only when all five frequency columns are NULL. For example, a row with
        // only amount_per_day set still produces a Frequency.
        if (((_cursor.isNull(_cursorIndexOfFrequencyType) && _cursor.isNull(_cursorIndexOfActiveDays)) && _cursor.isNull(_cursorIndexOfFrequencyNum)) && _cursor.isNull(_cursorIndexOfPeriodInDays) && _cursor.isNull(_cursorIndexOfAmountPerDay)) {
          _tmpFrequency = null;
        } else {
          final FrequencyType _tmpType;
          // frequency_type is stored as an integer code and mapped to FrequencyType by
          // frequencyTypeFromCode.
          _tmpType = com.welvovik.habittrackerapp.converter.ConvertersKt.frequencyTypeFromCode(_cursor.getInt(_cursorIndexOfFrequencyType));
          final TreeSet<DayOfWeek> _tmpActiveDays;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfActiveDays);
          // active_days is stored as a string and parsed into a sorted TreeSet of DayOfWeek by
          // parseDaySet.
          _tmpActiveDays = com.welvovik.habittrackerapp.converter.ConvertersKt.parseDaySet(_tmp_2);
          final Integer _tmpFrequencyNum;
          if (_cursor.isNull(_cursorIndexOfFrequencyNum)) {
            _tmpFrequencyNum = null;
          } else {
            _tmpFrequencyNum = _cursor.getInt(_cursorIndexOfFrequencyNum);
          }
          final Integer _tmpPeriodInDays;
          if (_cursor.isNull(_cursorIndexOfPeriodInDays)) {
            _tmpPeriodInDays = null;
          } else {
            _tmpPeriodInDays = _cursor.getInt(_cursorIndexOfPeriodInDays);
          }
          final int _tmpAmountPerDay;
          // amount_per_day is read as a primitive int, unlike frequency_num and period_in_days,
          // which keep NULL as null.
          _tmpAmountPerDay = _cursor.getInt(_cursorIndexOfAmountPerDay);
          _tmpFrequency = new Frequency(_tmpType,_tmpActiveDays,_tmpFrequencyNum,_tmpPeriodInDays,_tmpAmountPerDay);
        }
        // The argument order differs from the column order: the Frequency comes fourth, right
        // after the start date.
        _item = new ScheduledPhase(_tmpId,_tmpTargetId,_tmpStartDate,_tmpFrequency,_tmpName,_tmpDescription,_tmpTime,_tmpLocation,_tmpDuration);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether the loop finishes or a converter throws, so the cursor never stays open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CurrentPhase> getCurrentPhaseForHabit(String trackableId) {
    // LIMIT 1 with ORDER BY start_date DESC means the returned list holds at most one element, the
    // event with the latest start date. Unlike getScheduledPhasesForHabit, this filters on
    // phase_events.trackable_id rather than phases.trackable_id.
    final String _sql = "SELECT target_id, type, phases.created_at, phases.last_modified, phases.is_deleted, phase_events.trackable_id, frequency_type, frequency_num, active_days, period_in_days, amount_per_day, phase_id, start_date FROM phase_events INNER JOIN phases USING (phase_id) WHERE phase_events.trackable_id = ? ORDER BY start_date DESC LIMIT 1";
    // Same one-slot pooled statement as the previous query, released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (trackableId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, trackableId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // In the SQL, created_at, last_modified and is_deleted are qualified with phases, so the
      // values found here by bare name come from the phases table.
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfTrackableId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackable_id");
      final int _cursorIndexOfFrequencyType = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency_type");
      final int _cursorIndexOfFrequencyNum = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency_num");
      final int _cursorIndexOfActiveDays = CursorUtil.getColumnIndexOrThrow(_cursor, "active_days");
      final int _cursorIndexOfPeriodInDays = CursorUtil.getColumnIndexOrThrow(_cursor, "period_in_days");
      final int _cursorIndexOfAmountPerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "amount_per_day");
      final int _cursorIndexOfPhaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_id");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final List<CurrentPhase> _result = new ArrayList<CurrentPhase>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CurrentPhase _item;
        final PhaseEntity _tmpPhase;
        // PhaseEntity is null only when all twelve of these columns are NULL. If any one is set, a
        // PhaseEntity is built and the rest fall back to null or getInt values.
        if ((((((((((((_cursor.isNull(_cursorIndexOfTargetId) && _cursor.isNull(_cursorIndexOfType)) && _cursor.isNull(_cursorIndexOfCreatedAt)) && _cursor.isNull(_cursorIndexOfTrackableId)) && _cursor.isNull(_cursorIndexOfPhaseId)) && _cursor.isNull(_cursorIndexOfLastModified)) && _cursor.isNull(_cursorIndexOfIsDeleted)) && _cursor.isNull(_cursorIndexOfFrequencyType)) && _cursor.isNull(_cursorIndexOfFrequencyNum)) && _cursor.isNull(_cursorIndexOfActiveDays)) && _cursor.isNull(_cursorIndexOfPeriodInDays)) && _cursor.isNull(_cursorIndexOfAmountPerDay))) {
          _tmpPhase = null;
        } else {
          final String _tmpTargetId;
          _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
          final Polarity _tmpType;
          // The type column holds a string that phaseTypeFromString maps to a Polarity.
          _tmpType = com.welvovik.habittrackerapp.converter.ConvertersKt.phaseTypeFromString(_cursor.getString(_cursorIndexOfType));
          final LocalDateTime _tmpCreatedAt;
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
          }
          _tmpCreatedAt = com.welvovik.habittrackerapp.converter.ConvertersKt.localDateTimeFromEpochSecond(_tmp);
          final String _tmpTrackableId;
          _tmpTrackableId = _cursor.getString(_cursorIndexOfTrackableId);
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfPhaseId);
          final SyncInfo _tmpSyncInfo;
          // SyncInfo is null only when both last_modified and is_deleted are NULL. If either is
          // set, a SyncInfo is built.
          if ((_cursor.isNull(_cursorIndexOfLastModified) && _cursor.isNull(_cursorIndexOfIsDeleted))) {
            _tmpSyncInfo = null;
          } else {
            final LocalDateTime _tmpLastModified;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastModified)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastModified);
            }
            _tmpLastModified = com.welvovik.habittrackerapp.converter.ConvertersKt.localDateTimeFromEpochSecond(_tmp_1);
            // last_synced is not among the selected columns, so every SyncInfo built here carries
            // a null lastSynced.
            final LocalDateTime _tmpLastSynced = null;
            final boolean _tmpIsDeleted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
            // Any nonzero integer counts as deleted. For example, 1 gives true and 0 gives false.
            _tmpIsDeleted = _tmp_2 != 0;
            _tmpSyncInfo = new SyncInfo(_tmpLastModified,_tmpLastSynced,_tmpIsDeleted);
          }
          final Frequency _tmpFrequency;
          // Applies the same five-column rule as the other query: Frequency is null only when
          // every frequency column is NULL.
          if (((((_cursor.isNull(_cursorIndexOfFrequencyType) && _cursor.isNull(_cursorIndexOfFrequencyNum)) && _cursor.isNull(_cursorIndexOfActiveDays)) && _cursor.isNull(_cursorIndexOfPeriodInDays)) && _cursor.isNull(_cursorIndexOfAmountPerDay))) {
            _tmpFrequency = null;
          } else {
            final FrequencyType _tmpType_1;
            _tmpType_1 = com.welvovik.habittrackerapp.converter.ConvertersKt.frequencyTypeFromCode(_cursor.getInt(_cursorIndexOfFrequencyType));
            final Integer _tmpFrequencyNum;
            if (_cursor.isNull(_cursorIndexOfFrequencyNum)) {
              _tmpFrequencyNum = null;
            } else {
              _tmpFrequencyNum = _cursor.getInt(_cursorIndexOfFrequencyNum);
            }
            final TreeSet<DayOfWeek> _tmpActiveDays;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfActiveDays);
            _tmpActiveDays = com.welvovik.habittrackerapp.converter.ConvertersKt.parseDaySet(_tmp_3);
            final Integer _tmpPeriodInDays;
            if (_cursor.isNull(_cursorIndexOfPeriodInDays)) {
              _tmpPeriodInDays = null;
            } else {
              _tmpPeriodInDays = _cursor.getInt(_cursorIndexOfPeriodInDays);
            }
            final int _tmpAmountPerDay;
            _tmpAmountPerDay = _cursor.getInt(_cursorIndexOfAmountPerDay);
            _tmpFrequency = new Frequency(_tmpType_1,_tmpActiveDays,_tmpFrequencyNum,_tmpPeriodInDays,_tmpAmountPerDay);
          }
          // The fifth and seventh constructor arguments are passed as null because no selected
          // column feeds them. The start date is kept apart, in CurrentPhase.
          _tmpPhase = new PhaseEntity(_tmpId,_tmpTrackableId,_tmpFrequency,_tmpTargetId,null,_tmpType,null,_tmpCreatedAt,_tmpSyncInfo);
        }
        // start_date is read outside the PhaseEntity branch, so each CurrentPhase carries its start
        // date even when its phase is null.
        final LocalDate _tmpStartDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfStartDate);
        }
        _tmpStartDate = com.welvovik.habittrackerapp.converter.ConvertersKt.localDateFromEpochDay(_tmp_4);
        // Pairs the possibly null phase with the event's start date to form one CurrentPhase per
        // row.
        _item = new CurrentPhase(_tmpPhase,_tmpStartDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(PhaseSchedule phaseSchedule) {
    // Checked before beginTransaction, so an unsuitable caller fails before any transaction is
    // opened.
    __db.assertNotSuspendingTransaction();
    // handle runs after beginTransaction. setTransactionSuccessful is reached only if handle returns
    // without throwing, and endTransaction runs in finally on every path.
    __db.beginTransaction();
    try {
      // The row count that handle returns is not used, so deleting a key with no stored row
      // finishes without error.
      __deletionAdapterOfPhaseSchedule.handle(phaseSchedule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(PhaseSchedule phaseSchedule) {
    __db.assertNotSuspendingTransaction();
    // Same ordering as delete: setTransactionSuccessful runs only after a successful insert, and
    // endTransaction always runs. A constraint abort therefore skips setTransactionSuccessful before
    // the exception propagates.
    __db.beginTransaction();
    try {
      // The INSERT OR ABORT statement runs here. A duplicate key throws, and the transaction ends
      // without being marked successful.
      __insertionAdapterOfPhaseSchedule.insert(phaseSchedule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(PhaseSchedule phaseSchedule) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful runs only if the update returns normally. endTransaction in finally
    // commits in that case and otherwise rolls back.
    __db.beginTransaction();
    try {
      // The affected row count is not used, so an object whose key matches no row leaves the table
      // unchanged without error.
      __updateAdapterOfPhaseSchedule.handle(phaseSchedule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PhaseSchedule> getSchedulesByDay(int day) {
    // day is bound as a long and compared with start_date as stored. It must use the same encoding
    // that ConvertersKt.epochDayOrNull writes, or nothing matches.
    final String _sql = "SELECT * FROM phase_events INNER JOIN phases USING (phase_id) WHERE start_date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The int is widened to a long and compared directly with the stored start_date value.
    _statement.bindLong(1, day);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The first lookup of each column name feeds the PhaseSchedule fields read below.
      final int _cursorIndexOfTrackableId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackable_id");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfPhaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_id");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
      final int _cursorIndexOfLastSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "last_synced");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      // These repeat the names already looked up above. They feed the second group of values read
      // in the SyncInfo branch.
      final int _cursorIndexOfTrackableId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "trackable_id");
      final int _cursorIndexOfLastModified_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
      final int _cursorIndexOfLastSynced_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_synced");
      final int _cursorIndexOfIsDeleted_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final List<PhaseSchedule> _result = new ArrayList<PhaseSchedule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhaseSchedule _item;
        final String _tmpTrackableId;
        _tmpTrackableId = _cursor.getString(_cursorIndexOfTrackableId);
        final LocalDate _tmpStartDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfStartDate);
        }
        _tmpStartDate = com.welvovik.habittrackerapp.converter.ConvertersKt.localDateFromEpochDay(_tmp);
        final String _tmpPhaseId;
        _tmpPhaseId = _cursor.getString(_cursorIndexOfPhaseId);
        final String _tmpTrackableId_1;
        _tmpTrackableId_1 = _cursor.getString(_cursorIndexOfTrackableId_1);
        final SyncInfo _tmpSyncInfo;
        // SyncInfo is null only when all six looked-up sync columns are NULL. If any one is set,
        // the branch below builds it.
        if (((((_cursor.isNull(_cursorIndexOfLastModified) && _cursor.isNull(_cursorIndexOfLastSynced)) && _cursor.isNull(_cursorIndexOfIsDeleted)) && _cursor.isNull(_cursorIndexOfLastModified_1)) && _cursor.isNull(_cursorIndexOfLastSynced_1)) && _cursor.isNull(_cursorIndexOfIsDeleted_1)) {
          _tmpSyncInfo = null;
        } else {
          final LocalDateTime _tmpLastModified;
          final Long _tmp_1;
          if (_cursor.isNull(_cursorIndexOfLastModified)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfLastModified);
          }
          _tmpLastModified = com.welvovik.habittrackerapp.converter.ConvertersKt.localDateTimeFromEpochSecond(_tmp_1);
          final LocalDateTime _tmpLastSynced;
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfLastSynced)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfLastSynced);
          }
          _tmpLastSynced = com.welvovik.habittrackerapp.converter.ConvertersKt.localDateTimeFromEpochSecond(_tmp_2);
          final boolean _tmpIsDeleted;
          final int _tmp_3;
          // As in the other query, any nonzero is_deleted reads as true.
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
          _tmpIsDeleted = _tmp_3 != 0;
          final LocalDateTime _tmpLastModified_1;
          final Long _tmp_4;
          if (_cursor.isNull(_cursorIndexOfLastModified_1)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getLong(_cursorIndexOfLastModified_1);
          }
          _tmpLastModified_1 = com.welvovik.habittrackerapp.converter.ConvertersKt.localDateTimeFromEpochSecond(_tmp_4);
          final LocalDateTime _tmpLastSynced_1;
          final Long _tmp_5;
          if (_cursor.isNull(_cursorIndexOfLastSynced_1)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getLong(_cursorIndexOfLastSynced_1);
          }
          _tmpLastSynced_1 = com.welvovik.habittrackerapp.converter.ConvertersKt.localDateTimeFromEpochSecond(_tmp_5);
          final boolean _tmpIsDeleted_1;
          final int _tmp_6;
          _tmp_6 = _cursor.getInt(_cursorIndexOfIsDeleted_1);
          _tmpIsDeleted_1 = _tmp_6 != 0;
          // The SyncInfo takes its values from the first set of indexes: last modified, last
          // synced and the is_deleted flag.
          _tmpSyncInfo = new SyncInfo(_tmpLastModified,_tmpLastSynced,_tmpIsDeleted);
        }
        // Builds one PhaseSchedule per row from the trackable id read through the first index, the
        // decoded start date, the phase id and the SyncInfo.
        _item = new PhaseSchedule(_tmpTrackableId,_tmpStartDate,_tmpPhaseId,_tmpSyncInfo);
        _result.add(_item);
      }
      // The result is never null. A day with no matching events gives an empty list.
      return _result;
    } finally {
      // Cleanup mirrors the other queries: the cursor is closed first, then the pooled statement
      // is released.
      _cursor.close();
      _statement.release();
    }
  }
}
