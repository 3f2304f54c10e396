/*
 * Loads, through Room and RxJava, the trackable that owns one reminder, along with that
 * trackable's done events. observeTrackableForReminder joins reminders to phases and phases to
 * trackables for the given reminder id. It then collects the trackable ids in the result and has
 * attachDoneEvents fill a DoneEvent list for each id from done_events. Finally it builds one
 * ScheduledTrackable per row, holding its Reminder and that list. The query runs when the returned
 * Single is subscribed, and LIMIT 1 keeps the list to at most one element.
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
import com.welvovik.habittrackerapp.business.Reminder;
import com.welvovik.habittrackerapp.business.ReminderType;
import com.welvovik.habittrackerapp.business.ScheduledTrackable;
import com.welvovik.habittrackerapp.business.SyncInfo;
import com.welvovik.habittrackerapp.converter.ConvertersKt;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public final class RoomReminderDao implements WidgetDao {
    private final RoomDatabase database;

    public RoomReminderDao(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
    }

    /**
     * Fills, in place, the lists already stored in the map under each trackable id: every
     * done_events row whose trackable_id is a key becomes a DoneEvent appended to that key's list.
     * Keys with no matching rows keep their lists unchanged, and an empty map returns without
     * querying.
     */
    private void attachDoneEvents(ArrayMap<String, ArrayList<DoneEvent>> doneEventsByTrackable) {
        int amount;
        Set<String> keySet = doneEventsByTrackable.keySet();
        if (!keySet.isEmpty()) {
            // The chunk maps hold the caller's own list objects, so events added through a
            // recursive call show up in the original map. For example, 2,100 keys run as calls
            // with 999, 999 and 102 keys.
            if (doneEventsByTrackable.size() > 999) {
                // Split large key sets into chunks of at most 999 bound parameters
                int mapIndex = 0;
                int chunkSize = 0;
                ArrayMap<String, ArrayList<DoneEvent>> chunk = new ArrayMap<>(999);
                int size = doneEventsByTrackable.size();
                while (mapIndex < size) {
                    chunk.put(doneEventsByTrackable.keyAt(mapIndex), doneEventsByTrackable.valueAt(mapIndex));
                    mapIndex++;
                    chunkSize++;
                    if (chunkSize == 999) {
                        attachDoneEvents(chunk);
                        chunk = new ArrayMap<>(999);
                        chunkSize = 0;
                    }
                }
                // Sends the keys left over after the last full chunk. When the count is an exact
                // multiple of 999 there are none, and this call is skipped.
                if (chunkSize > 0) {
                    attachDoneEvents(chunk);
                }
            } else {
                StringBuilder query = StringUtil.newStringBuilder();
                query.append("SELECT `trackable_id`,`date`,`amount`,`last_modified`,`last_synced`,`is_deleted` FROM `done_events` WHERE `trackable_id` IN (");
                int keyCount = keySet.size();
                // One placeholder per key, so 3 keys give IN (?,?,?). The keys are bound below in
                // key-set order, starting at index 1.
                StringUtil.appendPlaceholders(query, keyCount);
                query.append(")");
                int argIndex = 1;
                RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(query.toString(), keyCount + 0);
                for (String key : keySet) {
                    if (key == null) {
                        statement.bindNull(argIndex);
                    } else {
                        statement.bindString(argIndex, key);
                    }
                    argIndex++;
                }
                RoomDatabase roomDatabase = this.database;
                // The finally block closes the cursor on every path, including the early return
                // below.
                Cursor cursor = DBUtil.query(roomDatabase, statement, false, null);
                try {
                    int keyColumn = CursorUtil.getColumnIndex(cursor, "trackable_id");
                    // Without a trackable_id column no row can be matched to a key, so nothing is
                    // added.
                    if (keyColumn == -1) {
                        return;
                    }
                    int trackableIdColumn = CursorUtil.getColumnIndex(cursor, "trackable_id");
                    int dateColumn = CursorUtil.getColumnIndex(cursor, "date");
                    int amountColumn = CursorUtil.getColumnIndex(cursor, "amount");
                    int lastModifiedColumn = CursorUtil.getColumnIndex(cursor, "last_modified");
                    int lastSyncedColumn = CursorUtil.getColumnIndex(cursor, "last_synced");
                    int isDeletedColumn = CursorUtil.getColumnIndex(cursor, "is_deleted");
                    while (cursor.moveToNext()) {
                        // Each row is routed by its trackable_id to the list stored under that
                        // key; a row whose id is not a key is skipped.
                        ArrayList<DoneEvent> doneEvents = doneEventsByTrackable.get(cursor.getString(keyColumn));
                        if (doneEvents != null) {
                            String trackableId = trackableIdColumn == -1 ? null : cursor.getString(trackableIdColumn);
                            // date holds an epoch day. A missing column gives null directly, while
                            // a NULL value is passed to localDateFromEpochDay as null.
                            org.threeten.bp.LocalDate date = dateColumn == -1 ? null : ConvertersKt.localDateFromEpochDay(cursor.isNull(dateColumn) ? null : Long.valueOf(cursor.getLong(dateColumn)));
                            // A missing amount column yields 0.
                            if (amountColumn != -1) {
                                amount = cursor.getInt(amountColumn);
                            } else {
                                amount = 0;
                            }
                            // A SyncInfo is built only when at least one of last_modified,
                            // last_synced or is_deleted exists and is non-NULL; otherwise the
                            // DoneEvent gets null. Inside it, missing columns give null timestamps
                            // and false, and any non-zero is_deleted reads as true.
                            doneEvents.add(new DoneEvent(trackableId, date, amount, ((lastModifiedColumn != -1 && !cursor.isNull(lastModifiedColumn)) || (lastSyncedColumn != -1 && !cursor.isNull(lastSyncedColumn)) || (isDeletedColumn != -1 && !cursor.isNull(isDeletedColumn))) ? new SyncInfo(lastModifiedColumn == -1 ? null : ConvertersKt.localDateTimeFromEpochSecond(cursor.isNull(lastModifiedColumn) ? null : Long.valueOf(cursor.getLong(lastModifiedColumn))), lastSyncedColumn == -1 ? null : ConvertersKt.localDateTimeFromEpochSecond(cursor.isNull(lastSyncedColumn) ? null : Long.valueOf(cursor.getLong(lastSyncedColumn))), isDeletedColumn == -1 ? false : cursor.getInt(isDeletedColumn) != 0) : null));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public Single<List<ScheduledTrackable>> observeTrackableForReminder(String id) {
        // The inner joins require the reminder's phase and that phase's trackable to exist; if
        // either row is absent, the result is an empty list. The single parameter is the reminder
        // id.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT trackables.name, trackables.end_date, reminders.*, phases.trackable_id FROM reminders INNER JOIN phases USING (phase_id) INNER JOIN trackables USING (trackable_id) WHERE reminders.id = ? LIMIT 1", 1);
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        // The statement is released in finalize, when the Callable is garbage collected, not after
        // each run. Every subscription therefore reruns the same bound statement.
        return RxRoom.createSingle(new Callable<List<ScheduledTrackable>>() {
            @Override
            protected void finalize() {
                statement.release();
            }

            @Override
            public List<ScheduledTrackable> call() throws Exception {
                Reminder reminder;
                SyncInfo syncInfo;
                Long lastModifiedSeconds;
                Long lastSyncedSeconds;
                boolean deleted;
                Cursor cursor = DBUtil.query(RoomReminderDao.this.database, statement, true, null);
                try {
                    // getColumnIndexOrThrow makes the Single fail if an expected column is
                    // missing, unlike the lenient lookups in attachDoneEvents.
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int endDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "end_date");
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int phaseIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "phase_id");
                    int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int timeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "time");
                    int activeDaysColumn = CursorUtil.getColumnIndexOrThrow(cursor, "active_days");
                    int lastModifiedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "last_modified");
                    int lastSyncedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "last_synced");
                    int isDeletedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "is_deleted");
                    int trackableIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "trackable_id");
                    ArrayMap<String, ArrayList<DoneEvent>> doneEventsByTrackable = new ArrayMap<>();
                    // The first pass registers one empty list per distinct trackable id, which
                    // tells attachDoneEvents which ids to load.
                    while (cursor.moveToNext()) {
                        String trackableKey = cursor.getString(trackableIdColumn);
                        if (doneEventsByTrackable.get(trackableKey) == null) {
                            doneEventsByTrackable.put(trackableKey, new ArrayList<>());
                        }
                    }
                    // Rewinds to before the first row so that the second pass sees every row
                    // again.
                    cursor.moveToPosition(-1);
                    // Must run between the two passes: the lists exist only after the first pass,
                    // and they need to be filled before being handed to a ScheduledTrackable.
                    RoomReminderDao.this.attachDoneEvents(doneEventsByTrackable);
                    ArrayList<ScheduledTrackable> scheduledTrackables = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(nameColumn);
                        org.threeten.bp.LocalDate endDate = ConvertersKt.localDateFromEpochDay(cursor.isNull(endDateColumn) ? null : Long.valueOf(cursor.getLong(endDateColumn)));
                        String trackableId = cursor.getString(trackableIdColumn);
                        ArrayList<DoneEvent> doneEvents = doneEventsByTrackable.get(cursor.getString(trackableIdColumn));
                        // Gives the trackable an empty list rather than null if the map has no
                        // entry for its id.
                        if (doneEvents == null) {
                            doneEvents = new ArrayList<>();
                        }
                        // A reminder counts as absent only when every reminders column is NULL.
                        // Otherwise one is built, even if some of its columns are NULL.
                        if (cursor.isNull(idColumn) && cursor.isNull(phaseIdColumn) && cursor.isNull(typeColumn) && cursor.isNull(timeColumn) && cursor.isNull(activeDaysColumn) && cursor.isNull(lastModifiedColumn) && cursor.isNull(lastSyncedColumn) && cursor.isNull(isDeletedColumn)) {
                            reminder = null;
                        } else {
                            String reminderId = cursor.getString(idColumn);
                            String phaseId = cursor.getString(phaseIdColumn);
                            ReminderType reminderType = ConvertersKt.reminderTypeFromString(cursor.getString(typeColumn));
                            // time is stored as an int number of seconds. active_days is a string
                            // that parseDaySet turns into a sorted TreeSet of days.
                            org.threeten.bp.LocalTime time = ConvertersKt.timeFromSeconds(cursor.getInt(timeColumn));
                            TreeSet<org.threeten.bp.DayOfWeek> activeDays = ConvertersKt.parseDaySet(cursor.getString(activeDaysColumn));
                            // SyncInfo is null only when all three sync columns are NULL.
                            // Otherwise a NULL timestamp reaches localDateTimeFromEpochSecond as
                            // null.
                            if (cursor.isNull(lastModifiedColumn) && cursor.isNull(lastSyncedColumn) && cursor.isNull(isDeletedColumn)) {
                                syncInfo = null;
                            } else {
                                if (cursor.isNull(lastModifiedColumn)) {
                                    lastModifiedSeconds = null;
                                } else {
                                    lastModifiedSeconds = Long.valueOf(cursor.getLong(lastModifiedColumn));
                                }
                                if (cursor.isNull(lastSyncedColumn)) {
                                    lastSyncedSeconds = null;
                                } else {
                                    lastSyncedSeconds = Long.valueOf(cursor.getLong(lastSyncedColumn));
                                }
                                // Any non-zero is_deleted value marks the reminder's SyncInfo as
                                // deleted.
                                if (cursor.getInt(isDeletedColumn) != 0) {
                                    deleted = true;
                                } else {
                                    deleted = false;
                                }
                                syncInfo = new SyncInfo(ConvertersKt.localDateTimeFromEpochSecond(lastModifiedSeconds), ConvertersKt.localDateTimeFromEpochSecond(lastSyncedSeconds), deleted);
                            }
                            reminder = new Reminder(reminderId, phaseId, reminderType, time, activeDays, syncInfo);
                        }
                        // Each row gives one ScheduledTrackable. Its done events are attached
                        // afterwards through setDoneEvents rather than passed to the constructor.
                        ScheduledTrackable scheduledTrackable = new ScheduledTrackable(trackableId, name, endDate, reminder);
                        scheduledTrackable.setDoneEvents(doneEvents);
                        scheduledTrackables.add(scheduledTrackable);
                    }
                    return scheduledTrackables;
                } finally {
                    cursor.close();
                }
            }
        });
    }
}
