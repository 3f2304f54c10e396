/*
 * Loads every good_phases row whose phase, joined on phase_id, belongs to a given trackable id,
 * and turns each joined row into a Habit. getGoodPhases binds the id into a pooled Room query and
 * resolves each column index once by name. It then walks the cursor, rebuilding the nested
 * SyncInfo and Frequency values from groups of flat columns. The only lasting state is the
 * RoomDatabase given at construction; the cursor and statement live for one call and are released
 * in a finally block.
 */
package com.welvovik.habittrackerapp.data.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.welvovik.habittrackerapp.business.Frequency;
import com.welvovik.habittrackerapp.business.FrequencyType;
import com.welvovik.habittrackerapp.business.Habit;
import com.welvovik.habittrackerapp.business.Polarity;
import com.welvovik.habittrackerapp.business.SyncInfo;
import com.welvovik.habittrackerapp.converter.ConvertersKt;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GoodPhaseDaoImpl implements ProgressDao {
  // Database the query runs against. It is supplied by the caller and is never closed here.
  private final RoomDatabase __db;

  public GoodPhaseDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Returns an empty list, not null, when no row matches. Each Habit takes its id from phase_id
  // and its kind from the type column. Its SyncInfo and Frequency are null when all of their
  // columns read NULL.
  @Override
  public List<Habit> getGoodPhases(String trackableId) {
    // The join with phases supplies the name, type, target and frequency columns, and the filter
    // is on phases.trackable_id rather than the good_phases copy.
    final String _sql = "SELECT * FROM good_phases JOIN phases USING (phase_id) WHERE phases.trackable_id = ?";
    // Takes a pooled statement sized for one bound argument; release() in the finally block hands
    // it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL, and `= NULL` is never true in SQL, so the query then finds
    // no rows and the method returns an empty list.
    if (trackableId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trackableId);
    }
    // Room's guard: it throws if this blocking query is called from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory first, and null means no cancellation
    // signal. The cursor must be closed, which the finally block does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is resolved once before the loop. getColumnIndexOrThrow throws if the result
      // has no column of that name, so a schema mismatch fails before any row is read.
      final int _cursorIndexOfPhaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "phase_id");
      final int _cursorIndexOfTrackableId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackable_id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
      final int _cursorIndexOfLastSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "last_synced");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      // These lookups reuse names already looked up above, so each resolves by name alone within
      // the joined result.
      final int _cursorIndexOfTrackableId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "trackable_id");
      final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfFrequencyType = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency_type");
      final int _cursorIndexOfActiveDays = CursorUtil.getColumnIndexOrThrow(_cursor, "active_days");
      final int _cursorIndexOfFrequencyNum = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency_num");
      final int _cursorIndexOfPeriodInDays = CursorUtil.getColumnIndexOrThrow(_cursor, "period_in_days");
      final int _cursorIndexOfAmountPerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "amount_per_day");
      final int _cursorIndexOfLastModified_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
      final int _cursorIndexOfLastSynced_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "last_synced");
      final int _cursorIndexOfIsDeleted_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      // Presized to the row count so adding rows does not regrow the list.
      final List<Habit> _result = new ArrayList<Habit>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpPhaseId;
        _tmpPhaseId = _cursor.getString(_cursorIndexOfPhaseId);
        final String _tmpTrackableId;
        _tmpTrackableId = _cursor.getString(_cursorIndexOfTrackableId);
        final LocalDateTime _tmpTime;
        final Long _tmp;
        // time may be NULL. It is read as a Long or null and then converted to a LocalDateTime.
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTime);
        }
        _tmpTime = ConvertersKt.localDateTimeFromEpochSecond(_tmp);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        final Long _tmpDuration;
        // A NULL duration stays a null Long rather than the value getLong would return for a NULL
        // cell.
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        final String _tmpTrackableId_1;
        _tmpTrackableId_1 = _cursor.getString(_cursorIndexOfTrackableId_1);
        final String _tmpTargetId;
        _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Polarity _tmpType;
        // The type text is mapped to a Polarity by the converter.
        _tmpType = ConvertersKt.phaseTypeFromString(_cursor.getString(_cursorIndexOfType));
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final LocalDateTime _tmpCreatedAt;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = ConvertersKt.localDateTimeFromEpochSecond(_tmp_1);
        final SyncInfo _tmpSyncInfo;
        // SyncInfo is null only when all six sync lookups read NULL. If any one holds a value, a
        // SyncInfo is built from the first trio of lastModified, lastSynced and isDeleted.
        if (_cursor.isNull(_cursorIndexOfLastModified) && _cursor.isNull(_cursorIndexOfLastSynced) && _cursor.isNull(_cursorIndexOfIsDeleted) && _cursor.isNull(_cursorIndexOfLastModified_1) && _cursor.isNull(_cursorIndexOfLastSynced_1) && _cursor.isNull(_cursorIndexOfIsDeleted_1)) {
          _tmpSyncInfo = null;
        } else {
          final LocalDateTime _tmpLastModified;
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfLastModified)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfLastModified);
          }
          _tmpLastModified = ConvertersKt.localDateTimeFromEpochSecond(_tmp_2);
          final LocalDateTime _tmpLastSynced;
          final Long _tmp_3;
          if (_cursor.isNull(_cursorIndexOfLastSynced)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getLong(_cursorIndexOfLastSynced);
          }
          _tmpLastSynced = ConvertersKt.localDateTimeFromEpochSecond(_tmp_3);
          // is_deleted is an integer flag: 0 gives false, and any other value, for example 1,
          // gives true.
          final boolean _tmpIsDeleted;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsDeleted);
          _tmpIsDeleted = _tmp_4 != 0;
          final LocalDateTime _tmpLastModified_1;
          final Long _tmp_5;
          if (_cursor.isNull(_cursorIndexOfLastModified_1)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getLong(_cursorIndexOfLastModified_1);
          }
          _tmpLastModified_1 = ConvertersKt.localDateTimeFromEpochSecond(_tmp_5);
          final LocalDateTime _tmpLastSynced_1;
          final Long _tmp_6;
          if (_cursor.isNull(_cursorIndexOfLastSynced_1)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getLong(_cursorIndexOfLastSynced_1);
          }
          _tmpLastSynced_1 = ConvertersKt.localDateTimeFromEpochSecond(_tmp_6);
          final boolean _tmpIsDeleted_1;
          final int _tmp_7;
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsDeleted_1);
          _tmpIsDeleted_1 = _tmp_7 != 0;
          _tmpSyncInfo = new com.welvovik.habittrackerapp.business.SyncInfo(_tmpLastModified, _tmpLastSynced, _tmpIsDeleted);
        }
        final Frequency _tmpFrequency;
        // Frequency is null only when all five frequency columns are NULL. A single non-NULL
        // column is enough to build one, with the other columns read as they are.
        if (_cursor.isNull(_cursorIndexOfFrequencyType) && _cursor.isNull(_cursorIndexOfActiveDays) && _cursor.isNull(_cursorIndexOfFrequencyNum) && _cursor.isNull(_cursorIndexOfPeriodInDays) && _cursor.isNull(_cursorIndexOfAmountPerDay)) {
          _tmpFrequency = null;
        } else {
          final FrequencyType _tmpFrequencyType;
          // frequency_type is stored as an integer code and active_days as text. Each goes through
          // its converter, giving a FrequencyType and a TreeSet of DayOfWeek.
          _tmpFrequencyType = ConvertersKt.frequencyTypeFromCode(_cursor.getInt(_cursorIndexOfFrequencyType));
          final TreeSet<DayOfWeek> _tmpActiveDays;
          _tmpActiveDays = ConvertersKt.parseDaySet(_cursor.getString(_cursorIndexOfActiveDays));
          final Integer _tmpFrequencyNum;
          // frequency_num and period_in_days stay null when NULL, while amount_per_day is read as
          // a plain int.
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
          _tmpAmountPerDay = _cursor.getInt(_cursorIndexOfAmountPerDay);
          _tmpFrequency = new com.welvovik.habittrackerapp.business.Frequency(_tmpFrequencyType, _tmpActiveDays, _tmpFrequencyNum, _tmpPeriodInDays, _tmpAmountPerDay);
        }
        // Arguments follow the Habit constructor order: ids and name, type and description, the
        // phase's time, location and duration, then frequency, creation time and sync info.
        _result.add(new com.welvovik.habittrackerapp.business.Habit(_tmpPhaseId, _tmpTrackableId, _tmpTargetId, _tmpName, _tmpType, _tmpDescription, _tmpTime, _tmpLocation, _tmpDuration, _tmpFrequency, _tmpCreatedAt, _tmpSyncInfo));
      }
      return _result;
    } finally {
      // Runs on success and on any exception, so the cursor is closed and the pooled statement
      // returned even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
