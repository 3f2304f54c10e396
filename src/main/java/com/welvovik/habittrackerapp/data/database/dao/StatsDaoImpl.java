/*
 * Builds lists of trackables for the stats reads, each trackable paired with its done events, and
 * exposes them as RxJava Singles. Each Single's callable first scans the trackables cursor and
 * collects the distinct ids into an ArrayMap of empty lists. It then rewinds the cursor and calls
 * attachDoneEvents, which fills those lists from done_events using one IN query per chunk of ids.
 * A second scan pairs each trackable row with its filled list. The map is the only state shared
 * between the passes, so attachDoneEvents must run between them or every trackable gets an empty
 * list.
 */
package com.welvovik.habittrackerapp.data.database.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.welvovik.habittrackerapp.business.DoneEvent;
import com.welvovik.habittrackerapp.business.SyncInfo;
import com.welvovik.habittrackerapp.business.TrackableDoneEventsJoin;
import com.welvovik.habittrackerapp.converter.ConvertersKt;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Loads trackables for the stats screens. Each trackable gets its done events from a second,
 * batched query keyed by trackable id.
 */
public final class StatsDaoImpl implements StatsDao {
    /**
     * Database used for every query. It is set once in the constructor.
     */
    private final RoomDatabase database;

    
    public StatsDaoImpl(RoomDatabase database) {
        super();

        this.database=database;
    
    }

    /**
     * Fills each list in the map with the done events whose trackable_id equals that list's key.
     * Lists are filled in place, so callers read results through their own map. An empty map
     * returns without running a query.
     */
    private void attachDoneEvents(final ArrayMap<String,ArrayList<DoneEvent>> trackableToEvents) {
        
        final Set<String> __keySet = trackableToEvents.keySet();
        // An empty map means the trackables query read no rows, so the done_events query is
        // skipped entirely.
        if(__keySet.isEmpty()) {
            return;
        }
        // query in chunks to stay below SQLite's bind parameter limit
        if(trackableToEvents.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // Chunks hold at most MAX_BIND_PARAMETER_CNT keys and reuse the caller's list objects,
            // so the recursive calls fill those lists. With a limit of 999 and 2500 keys, the
            // chunks are 999, 999 and 502.
            ArrayMap<String,ArrayList<DoneEvent>> _tmpInnerMap = new ArrayMap<>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            // _tmpIndex walks the whole map by position. __fetchedCount counts keys in the current
            // chunk and resets to 0 after each full chunk is queried.
            int _tmpIndex = 0;
            int _limit = trackableToEvents.size();
            int __fetchedCount = 0;
            while(_tmpIndex < _limit) {
                _tmpInnerMap.put(trackableToEvents.keyAt(_tmpIndex), trackableToEvents.valueAt(_tmpIndex));
                _tmpIndex++;
                __fetchedCount++;
                if(__fetchedCount == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    // A chunk holds at most MAX_BIND_PARAMETER_CNT keys, so this recursive call
                    // takes the single-query path and does not recurse again.
                    attachDoneEvents(_tmpInnerMap);
                    __fetchedCount = 0;
                // The next chunk needs a fresh map so that keys already queried are not bound
                // again.
                _tmpInnerMap = new ArrayMap<>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                }
            }
            // Queries the last, partial chunk (502 keys in the example above).
            if(__fetchedCount > 0) {
                attachDoneEvents(_tmpInnerMap);
            }
            // Returns here so the full map is not also queried by the single-query path below.
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // All six done-event columns are selected so each row can become a full DoneEvent. Rows
        // for every requested trackable come back in one result set.
        _stringBuilder.append("SELECT `trackable_id`,`date`,`amount`,`last_modified`,`last_synced`,`is_deleted` FROM `done_events` WHERE `trackable_id` IN (");
        final int _inputSize = __keySet.size();
        // Adds one placeholder per key. Binding below follows the key set's iteration order,
        // starting at index 1.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The ids are the only bound arguments, so the count equals the key count. With 3 keys the
        // SQL ends in IN (?,?,?) and binds indexes 1 to 3.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : __keySet) {
            // A null key binds SQL NULL. `IN (NULL)` matches no row, so that key's list stays
            // empty.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The query runs synchronously inside the caller's callable, so the lists are filled
        // before the caller's second pass reads the map.
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "trackable_id");
            // Without a trackable_id column, rows cannot be matched to a list, so nothing is
            // attached.
            if (_itemKeyIndex == -1) {
                return;
            }
            // This second lookup of trackable_id returns the same index as _itemKeyIndex and
            // supplies the event's own trackableId field.
            final int _cursorIndexOfTrackableId = CursorUtil.getColumnIndex(_cursor, "trackable_id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
            final int _cursorIndexOfAmount = CursorUtil.getColumnIndex(_cursor, "amount");
            final int _cursorIndexOfLastModified = CursorUtil.getColumnIndex(_cursor, "last_modified");
            final int _cursorIndexOfLastSynced = CursorUtil.getColumnIndex(_cursor, "last_synced");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndex(_cursor, "is_deleted");
            while (_cursor.moveToNext()) {
                // Rows whose trackable_id is not a key in this map are skipped.
                final ArrayList<DoneEvent> _tmpRelation = trackableToEvents.get(_cursor.getString(_itemKeyIndex));
                if (_tmpRelation != null) {
                    final String _tmpTrackableId;
                    // An absent column falls back to null, 0 or false instead of throwing.
                    if (_cursorIndexOfTrackableId == -1) {
                        _tmpTrackableId = null;
                    } else {
                        _tmpTrackableId = _cursor.getString(_cursorIndexOfTrackableId);
                    }
                    final org.threeten.bp.LocalDate _tmpDate;
                    final Long _tmp;
                    if (_cursorIndexOfDate == -1) {
                        _tmpDate = null;
                    } else {
                        // An SQL NULL date is passed to the converter as a null Long, not as 0.
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfDate);
                        }
                    // The stored number is read as an epoch day, the same unit the skip DAO writes
                    // with epochDayOrNull.
                    _tmpDate = ConvertersKt.localDateFromEpochDay(_tmp);
                    }
                    final int _tmpAmount;
                    if (_cursorIndexOfAmount == -1) {
                        _tmpAmount = 0;
                    } else {
                        _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
                    }
                    final SyncInfo _tmpSyncInfo;
                    // SyncInfo is built only if at least one of last_modified, last_synced or
                    // is_deleted is present and non-null. Otherwise the event carries null sync
                    // info.
                    if (((_cursorIndexOfLastModified != -1 && !_cursor.isNull(_cursorIndexOfLastModified)) || (_cursorIndexOfLastSynced != -1 && !_cursor.isNull(_cursorIndexOfLastSynced)) || (_cursorIndexOfIsDeleted != -1 && !_cursor.isNull(_cursorIndexOfIsDeleted)))) {
                        final org.threeten.bp.LocalDateTime _tmpLastModified;
                        final Long _tmp_1;
                        if (_cursorIndexOfLastModified == -1) {
                            _tmpLastModified = null;
                        } else {
                            if (_cursor.isNull(_cursorIndexOfLastModified)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getLong(_cursorIndexOfLastModified);
                            }
                        // last_modified and last_synced are read as epoch seconds, matching the
                        // epochSecondOrNull writes in the skip DAO.
                        _tmpLastModified = ConvertersKt.localDateTimeFromEpochSecond(_tmp_1);
                        }
                        final org.threeten.bp.LocalDateTime _tmpLastSynced;
                        final Long _tmp_2;
                        if (_cursorIndexOfLastSynced == -1) {
                            _tmpLastSynced = null;
                        } else {
                            if (_cursor.isNull(_cursorIndexOfLastSynced)) {
                                _tmp_2 = null;
                            } else {
                                _tmp_2 = _cursor.getLong(_cursorIndexOfLastSynced);
                            }
                        _tmpLastSynced = ConvertersKt.localDateTimeFromEpochSecond(_tmp_2);
                        }
                        final boolean _tmpIsDeleted;
                        final int _tmp_3;
                        if (_cursorIndexOfIsDeleted == -1) {
                            _tmpIsDeleted = false;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
                        // is_deleted is stored as an integer, and any non-zero value reads as
                        // true.
                        _tmpIsDeleted = _tmp_3 != 0;
                        }
                        // For example, a row with is_deleted 1 and both timestamps NULL still gets
                        // a SyncInfo: its flag is true and its timestamps come from converting
                        // null Longs.
                        _tmpSyncInfo = new SyncInfo(_tmpLastModified,_tmpLastSynced,_tmpIsDeleted);
                    } else {
                        _tmpSyncInfo = null;
                    }
                    // Events are appended in cursor order. The query has no ORDER BY, so the order
                    // inside each list is whatever SQLite returns.
                    final DoneEvent _item_1 = new DoneEvent(_tmpTrackableId,_tmpDate,_tmpAmount,_tmpSyncInfo);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            // The cursor is closed even when a converter or constructor throws.
            _cursor.close();
        }
    }

    @Override
    public Single<List<TrackableDoneEventsJoin>> observeDoneEventsForHabit(String trackableId) {
        // Only the id and name come from this SQL. The events are added afterwards by
        // attachDoneEvents.
        final String _sql = "SELECT trackables.trackable_id, trackables.name FROM trackables WHERE trackable_id = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds NULL. `trackable_id = NULL` matches nothing, so the Single emits an
        // empty list.
        if (trackableId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, trackableId);
        }
        // Only the statement and its binding happen when this method is called. The query itself
        // runs each time the Single is subscribed.
        return RxRoom.createSingle(new Callable<List<TrackableDoneEventsJoin>>() {
            @Override
            public List<TrackableDoneEventsJoin> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                try {
                    final int _cursorIndexOfTrackableId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackable_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final ArrayMap<String, ArrayList<DoneEvent>> _collectionTrackableToEvents = new ArrayMap<String, ArrayList<DoneEvent>>();
                    // The first pass only collects distinct ids, so done events are fetched in one
                    // batched query instead of one query per row.
                    while (_cursor.moveToNext()) {
                        // Duplicate trackable_id rows map to one list, so each id is bound only
                        // once in the events query.
                        final String _tmpKey = _cursor.getString(_cursorIndexOfTrackableId);
                        ArrayList<DoneEvent> _tmpRelation = _collectionTrackableToEvents.get(_tmpKey);
                        if (_tmpRelation == null) {
                            _tmpRelation = new ArrayList<DoneEvent>();
                            _collectionTrackableToEvents.put(_tmpKey, _tmpRelation);
                        }
                    }
                    // Rewinds the cursor so the second pass reads the same rows again.
                    _cursor.moveToPosition(-1);
                    attachDoneEvents(_collectionTrackableToEvents);
                    // The list is sized to the row count, so every trackable row, duplicates
                    // included, produces one item in cursor order.
                    final List<TrackableDoneEventsJoin> _result = new ArrayList<TrackableDoneEventsJoin>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final TrackableDoneEventsJoin _item;
                        final String _tmpTrackableId;
                        _tmpTrackableId = _cursor.getString(_cursorIndexOfTrackableId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final ArrayList<DoneEvent> _tmpTrackableToEventsCollection;
                        // The lookup uses the same string that was used as the key, so each
                        // TrackableDoneEventsJoin receives the list filled by attachDoneEvents.
                        _tmpTrackableToEventsCollection = _collectionTrackableToEvents.get(_cursor.getString(_cursorIndexOfTrackableId));
                        ArrayList<DoneEvent> _tmpSet;
                        // Guarantees every trackable gets a non-null doneEvents list.
                        if (_tmpTrackableToEventsCollection == null) {
                            _tmpSet = new ArrayList<DoneEvent>();
                        } else {
                            _tmpSet = _tmpTrackableToEventsCollection;
                        }
                        // Rows with the same trackable_id share one list instance.
                        _item = new TrackableDoneEventsJoin(_tmpTrackableId,_tmpName);
                        _item.setDoneEvents(_tmpSet);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The finally block also covers failures thrown from attachDoneEvents, because
                    // that call runs inside this try.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement goes back to Room's pool only when this callable is finalized, so
                // it stays usable across repeated subscriptions.
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<TrackableDoneEventsJoin>> observeAllDoneEvents() {
        // Same two-pass flow as observeDoneEventsForHabit, but over every trackable. The id count
        // can therefore exceed the bind limit and take the chunked path in attachDoneEvents.
        final String _sql = "SELECT trackables.trackable_id, trackables.name FROM trackables";
        // No arguments are bound, so the statement is acquired with a count of 0 and can be reused
        // unchanged on each subscription.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<TrackableDoneEventsJoin>>() {
            @Override
            public List<TrackableDoneEventsJoin> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                try {
                    final int _cursorIndexOfTrackableId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackable_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final ArrayMap<String, ArrayList<DoneEvent>> _collectionTrackableToEvents = new ArrayMap<String, ArrayList<DoneEvent>>();
                    while (_cursor.moveToNext()) {
                        final String _tmpKey = _cursor.getString(_cursorIndexOfTrackableId);
                        ArrayList<DoneEvent> _tmpRelation = _collectionTrackableToEvents.get(_tmpKey);
                        if (_tmpRelation == null) {
                            _tmpRelation = new ArrayList<DoneEvent>();
                            _collectionTrackableToEvents.put(_tmpKey, _tmpRelation);
                        }
                    }
                    _cursor.moveToPosition(-1);
                    // Must run after the rewind and before the result loop, because that loop
                    // reads the lists this call fills.
                    attachDoneEvents(_collectionTrackableToEvents);
                    final List<TrackableDoneEventsJoin> _result = new ArrayList<TrackableDoneEventsJoin>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final TrackableDoneEventsJoin _item;
                        final String _tmpTrackableId;
                        _tmpTrackableId = _cursor.getString(_cursorIndexOfTrackableId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final ArrayList<DoneEvent> _tmpTrackableToEventsCollection;
                        // The map has an entry for every id read in the first pass, so each row
                        // finds the list that attachDoneEvents filled, empty for a trackable with
                        // no done events.
                        _tmpTrackableToEventsCollection = _collectionTrackableToEvents.get(_cursor.getString(_cursorIndexOfTrackableId));
                        ArrayList<DoneEvent> _tmpSet;
                        if (_tmpTrackableToEventsCollection == null) {
                            _tmpSet = new ArrayList<DoneEvent>();
                        } else {
                            _tmpSet = _tmpTrackableToEventsCollection;
                        }
                        _item = new TrackableDoneEventsJoin(_tmpTrackableId,_tmpName);
                        _item.setDoneEvents(_tmpSet);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // As in observeDoneEventsForHabit, the zero-argument statement returns to the pool
                // only when the callable itself is finalized.
                _statement.release();
            }
        });
    }
}
