/*
 * Writes Phase objects to the bad_phases table through Room. Each Phase becomes five column
 * values: its id, its trackable id, and from its SyncInfo two timestamps in epoch seconds plus a
 * 0/1 flag. The constructor builds the statement adapters once. insert, update and delete each
 * wrap a single adapter call in a transaction, which is committed only if that call returns
 * without throwing. The Phase-to-column binding is written out separately in each writing adapter,
 * so a change to the columns has to be made in every copy and in its SQL text.
 */
package com.welvovik.habittrackerapp.data.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welvovik.habittrackerapp.business.Phase;
import com.welvovik.habittrackerapp.business.SyncInfo;
import com.welvovik.habittrackerapp.converter.ConvertersKt;

/**
 * Writes Phase rows into the bad_phases table. The INSERT OR ABORT adapter is used by insert, the
 * DELETE and UPDATE adapters by delete and update.
 */
public final class RoomBadPhaseDao implements TrackableDao {
    /**
     * The adapters compile and run their statements against this same database.
     */
    private final RoomDatabase database;
    /**
     * OR ABORT makes a row that breaks a table constraint fail with an error, rather than being
     * replaced or skipped.
     */
    private final EntityInsertionAdapter<Phase> badPhaseInsertAdapter;
    private final EntityDeletionOrUpdateAdapter<Phase> badPhaseDeleteAdapter;
    private final EntityDeletionOrUpdateAdapter<Phase> badPhaseUpdateAdapter;

    /**
     * Builds every adapter up front; the statements themselves are compiled by Room when they are
     * first used.
     */
    public RoomBadPhaseDao(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.badPhaseInsertAdapter = new EntityInsertionAdapter<Phase>(roomDatabase) {

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `bad_phases` (`phase_id`,`trackable_id`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Phase phase) {
                // Parameter 1 is phase_id. A null id is bound as SQL NULL instead of being passed
                // to bindString.
                if (phase.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, phase.getId());
                }
                if (phase.getTrackableId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, phase.getTrackableId());
                }
                // If there is no SyncInfo, columns 3 to 5 are all bound NULL below. If there is
                // one, each timestamp goes through epochSecondOrNull, so a null LocalDateTime also
                // becomes NULL.
                SyncInfo syncInfo = phase.getSyncInfo();
                if (syncInfo != null) {
                    org.threeten.bp.LocalDateTime lastModified = syncInfo.getLastModified();
                    Long lastModifiedSeconds = ConvertersKt.epochSecondOrNull(lastModified);
                    // The Long is unboxed with longValue only after this null check, which keeps a
                    // null from being unboxed.
                    if (lastModifiedSeconds == null) {
                        supportSQLiteStatement.bindNull(3);
                    } else {
                        supportSQLiteStatement.bindLong(3, lastModifiedSeconds.longValue());
                    }
                    org.threeten.bp.LocalDateTime lastSynced = syncInfo.getLastSynced();
                    Long lastSyncedSeconds = ConvertersKt.epochSecondOrNull(lastSynced);
                    if (lastSyncedSeconds == null) {
                        supportSQLiteStatement.bindNull(4);
                    } else {
                        supportSQLiteStatement.bindLong(4, lastSyncedSeconds.longValue());
                    }
                    // The is_deleted column receives getDirty(), stored as 1 for true and 0 for
                    // false.
                    supportSQLiteStatement.bindLong(5, syncInfo.getDirty() ? 1 : 0);
                    // The early return limits the NULL bindings below to a Phase that has no
                    // SyncInfo.
                    return;
                }
                supportSQLiteStatement.bindNull(3);
                supportSQLiteStatement.bindNull(4);
                supportSQLiteStatement.bindNull(5);
            }
        };
        new EntityInsertionAdapter<Phase>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `bad_phases` (`phase_id`,`trackable_id`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?)";
            }
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Phase phase) {
                if (phase.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, phase.getId());
                }
                if (phase.getTrackableId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, phase.getTrackableId());
                }
                SyncInfo syncInfo = phase.getSyncInfo();
                if (syncInfo != null) {
                    org.threeten.bp.LocalDateTime lastModified = syncInfo.getLastModified();
                    Long lastModifiedSeconds = ConvertersKt.epochSecondOrNull(lastModified);
                    if (lastModifiedSeconds == null) {
                        supportSQLiteStatement.bindNull(3);
                    } else {
                        supportSQLiteStatement.bindLong(3, lastModifiedSeconds.longValue());
                    }
                    org.threeten.bp.LocalDateTime lastSynced = syncInfo.getLastSynced();
                    Long lastSyncedSeconds = ConvertersKt.epochSecondOrNull(lastSynced);
                    if (lastSyncedSeconds == null) {
                        supportSQLiteStatement.bindNull(4);
                    } else {
                        supportSQLiteStatement.bindLong(4, lastSyncedSeconds.longValue());
                    }
                    supportSQLiteStatement.bindLong(5, syncInfo.getDirty() ? 1 : 0);
                    return;
                }
                supportSQLiteStatement.bindNull(3);
                supportSQLiteStatement.bindNull(4);
                supportSQLiteStatement.bindNull(5);
            }
        };
        // Only phase_id is bound, so a row is deleted by id alone and the other fields of the
        // Phase play no part.
        this.badPhaseDeleteAdapter = new EntityDeletionOrUpdateAdapter<Phase>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `bad_phases` WHERE `phase_id` = ?";
            }
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Phase phase) {
                if (phase.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, phase.getId());
                }
            }
        };
        // There are six parameters: the five SET values in insert order, then phase_id again for
        // the WHERE clause.
        this.badPhaseUpdateAdapter = new EntityDeletionOrUpdateAdapter<Phase>(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `bad_phases` SET `phase_id` = ?,`trackable_id` = ?,`last_modified` = ?,`last_synced` = ?,`is_deleted` = ? WHERE `phase_id` = ?";
            }
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Phase phase) {
                if (phase.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, phase.getId());
                }
                if (phase.getTrackableId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, phase.getTrackableId());
                }
                SyncInfo syncInfo = phase.getSyncInfo();
                if (syncInfo != null) {
                    org.threeten.bp.LocalDateTime lastModified = syncInfo.getLastModified();
                    Long lastModifiedSeconds = ConvertersKt.epochSecondOrNull(lastModified);
                    if (lastModifiedSeconds == null) {
                        supportSQLiteStatement.bindNull(3);
                    } else {
                        supportSQLiteStatement.bindLong(3, lastModifiedSeconds.longValue());
                    }
                    org.threeten.bp.LocalDateTime lastSynced = syncInfo.getLastSynced();
                    Long lastSyncedSeconds = ConvertersKt.epochSecondOrNull(lastSynced);
                    if (lastSyncedSeconds == null) {
                        supportSQLiteStatement.bindNull(4);
                    } else {
                        supportSQLiteStatement.bindLong(4, lastSyncedSeconds.longValue());
                    }
                    supportSQLiteStatement.bindLong(5, syncInfo.getDirty() ? 1 : 0);
                } else {
                    // A missing SyncInfo clears both timestamps and the flag to NULL. This branch
                    // does not return, so parameter 6 is still bound afterwards.
                    supportSQLiteStatement.bindNull(3);
                    supportSQLiteStatement.bindNull(4);
                    supportSQLiteStatement.bindNull(5);
                }
                // Parameter 6 locates the row by the Phase's current id. SET writes that same id
                // back, so an update never moves a row to a different phase_id.
                if (phase.getId() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, phase.getId());
                }
            }
        };
    }

    @Override
    public void insert(Phase entity) {
        // Checked before the transaction opens. endTransaction in the finally block rolls back
        // unless setTransactionSuccessful has run, so a failed insert leaves nothing written.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.badPhaseInsertAdapter.insert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(Phase entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // An id that matches no row changes nothing and raises no error; the row count that
            // handle returns is discarded.
            this.badPhaseUpdateAdapter.handle(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(Phase entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Deleting an id that has no row is not an error here, and the count returned by
            // handle is ignored.
            this.badPhaseDeleteAdapter.handle(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
