/*
 * Writes phase records to the `phases` table through four statement adapters that the constructor
 * builds once over a shared RoomDatabase. Three adapters flatten a PhaseEntity into fifteen
 * columns: its own fields, the embedded Frequency group and the SyncInfo group, with type,
 * timestamps and day sets turned into storable values by ConvertersKt. The deletion adapter binds
 * only the key. Each public method opens a transaction, runs one adapter (insert runs two in
 * sequence) and marks success before ending it, so a statement that throws leaves the table
 * unchanged. insert behaves as an upsert: it tries an ignoring insert first and falls back to an
 * update.
 */
package com.welvovik.habittrackerapp.data.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welvovik.habittrackerapp.business.Frequency;
import com.welvovik.habittrackerapp.business.PhaseEntity;
import com.welvovik.habittrackerapp.business.SyncInfo;
import com.welvovik.habittrackerapp.converter.ConvertersKt;

import java.util.List;

/**
 * Implements TagDao's write operations for PhaseEntity rows; all six methods are blocking and hold
 * a database transaction on the calling thread until they return.
 */
public final class PhaseDaoImpl implements TagDao {
    /**
     * Database shared by all four adapters; it also provides the begin, success and end calls that
     * wrap each write.
     */
    private final RoomDatabase __db;

    /**
     * Plain insert with OR ABORT, used by insertAll: a constraint conflict such as an existing
     * phase_id makes the statement throw instead of skipping the row.
     */
    private final EntityInsertionAdapter<PhaseEntity> __insertionAdapterOfPhase;

    /**
     * Same column binding as the plain insert, but with OR IGNORE, so insertAndReturnId yields -1
     * when the row is skipped; insert() reads that result as "already present".
     */
    private final EntityInsertionAdapter<PhaseEntity> __insertionAdapterOfPhase_1;

    /**
     * Deletes by phase_id alone; no other field of the passed entity is read.
     */
    private final EntityDeletionOrUpdateAdapter<PhaseEntity> __deletionAdapterOfPhase;

    /**
     * Rewrites all fifteen columns of the row whose phase_id matches, setting phase_id to the same
     * value it is looked up by.
     */
    private final EntityDeletionOrUpdateAdapter<PhaseEntity> __updateAdapterOfPhase;

    public PhaseDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPhase = new EntityInsertionAdapter<PhaseEntity>(__db) {
            @Override
            public String createQuery() {
                // The column order fixes the placeholder numbers used in bind: phase_id is 1, the
                // frequency group is 8–12 and the sync group is 13–15, so changing this list means
                // renumbering every bind call below.
                return "INSERT OR ABORT INTO `phases` (`phase_id`,`trackable_id`,`target_id`,`name`,`type`,`description`,`created_at`,`frequency_type`,`active_days`,`frequency_num`,`period_in_days`,`amount_per_day`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                                                final PhaseEntity entity) {
                // Every placeholder gets either a value or an explicit NULL; nullable references
                // are checked one by one before binding.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getTrackableId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTrackableId());
                }
                if (entity.getTargetId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTargetId());
                }
                if (entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getName());
                }
                // The phase type is stored as the string the converter returns, and a null result
                // becomes SQL NULL.
                final String type = ConvertersKt.phaseTypeToString(entity.getType());
                if (type == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, type);
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getDescription());
                }
                // The creation time is converted to a Long; when the converter yields null the
                // column becomes NULL, not zero.
                final Long createdAt = ConvertersKt.epochSecondOrNull(entity.getCreatedAt());
                if (createdAt == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, createdAt);
                }
                // A missing Frequency nulls all five columns 8–12 together. A present one always
                // binds frequency_type and amount_per_day as integers, while active_days,
                // frequency_num and period_in_days may each still be NULL.
                final Frequency frequency = entity.getFrequency();
                if (frequency != null) {
                    // The type code is bound as a long with no null check, unlike the nullable
                    // fields around it.
                    statement.bindLong(8, ConvertersKt.frequencyTypeCode(frequency.getFrequencyType()));
                    final String activeDays = ConvertersKt.formatDaySet(frequency.getActiveDays());
                    if (activeDays == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, activeDays);
                    }
                    if (frequency.getFrequencyNumber() == null) {
                        statement.bindNull(10);
                    } else {
                        statement.bindLong(10, frequency.getFrequencyNumber());
                    }
                    if (frequency.getPeriodInDays() == null) {
                        statement.bindNull(11);
                    } else {
                        statement.bindLong(11, frequency.getPeriodInDays());
                    }
                    // amount_per_day is bound directly, so it is never NULL when a Frequency
                    // exists.
                    statement.bindLong(12, frequency.getAmountPerDay());
                } else {
                    statement.bindNull(8);
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                }
                // A missing SyncInfo nulls columns 13–15. A present one converts both timestamps
                // and writes the dirty flag as 1 or 0 into column 15; a dirty entity, for example,
                // stores 1.
                final SyncInfo syncInfo = entity.getSyncInfo();
                if (syncInfo != null) {
                    final Long lastModified = ConvertersKt.epochSecondOrNull(syncInfo.getLastModified());
                    if (lastModified == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindLong(13, lastModified);
                    }
                    final Long lastSynced = ConvertersKt.epochSecondOrNull(syncInfo.getLastSynced());
                    if (lastSynced == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindLong(14, lastSynced);
                    }
                    statement.bindLong(15, syncInfo.getDirty() ? 1L : 0L);
                } else {
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                }
            }
        };
        // The INSERT OR IGNORE adapter backs the upsert in insert(): a row whose phase_id already
        // exists is skipped here and updated.
        this.__insertionAdapterOfPhase_1 = new EntityInsertionAdapter<PhaseEntity>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE makes SQLite skip the row on a constraint conflict instead of raising,
                // so no exception reaches insert() for an existing key.
                return "INSERT OR IGNORE INTO `phases` (`phase_id`,`trackable_id`,`target_id`,`name`,`type`,`description`,`created_at`,`frequency_type`,`active_days`,`frequency_num`,`period_in_days`,`amount_per_day`,`last_modified`,`last_synced`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binding matches the OR ABORT adapter index for index; only the conflict clause in
            // the SQL differs, so a column change must be made in both places and in the update
            // adapter.
            @Override
            public void bind(final SupportSQLiteStatement statement,
                                                final PhaseEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getTrackableId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTrackableId());
                }
                if (entity.getTargetId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTargetId());
                }
                if (entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getName());
                }
                final String type = ConvertersKt.phaseTypeToString(entity.getType());
                if (type == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, type);
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getDescription());
                }
                final Long createdAt = ConvertersKt.epochSecondOrNull(entity.getCreatedAt());
                if (createdAt == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, createdAt);
                }
                final Frequency frequency = entity.getFrequency();
                if (frequency != null) {
                    statement.bindLong(8, ConvertersKt.frequencyTypeCode(frequency.getFrequencyType()));
                    final String activeDays = ConvertersKt.formatDaySet(frequency.getActiveDays());
                    if (activeDays == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, activeDays);
                    }
                    if (frequency.getFrequencyNumber() == null) {
                        statement.bindNull(10);
                    } else {
                        statement.bindLong(10, frequency.getFrequencyNumber());
                    }
                    if (frequency.getPeriodInDays() == null) {
                        statement.bindNull(11);
                    } else {
                        statement.bindLong(11, frequency.getPeriodInDays());
                    }
                    statement.bindLong(12, frequency.getAmountPerDay());
                } else {
                    statement.bindNull(8);
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                }
                final SyncInfo syncInfo = entity.getSyncInfo();
                if (syncInfo != null) {
                    final Long lastModified = ConvertersKt.epochSecondOrNull(syncInfo.getLastModified());
                    if (lastModified == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindLong(13, lastModified);
                    }
                    final Long lastSynced = ConvertersKt.epochSecondOrNull(syncInfo.getLastSynced());
                    if (lastSynced == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindLong(14, lastSynced);
                    }
                    statement.bindLong(15, syncInfo.getDirty() ? 1L : 0L);
                } else {
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                }
            }
        };
        this.__deletionAdapterOfPhase = new EntityDeletionOrUpdateAdapter<PhaseEntity>(__db) {
            @Override
            public String createQuery() {
                // Matching on the primary key column removes at most one row per entity.
                return "DELETE FROM `phases` WHERE `phase_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                                                final PhaseEntity entity) {
                // A null id binds NULL, and `phase_id = NULL` is never true in SQL, so such an
                // entity deletes nothing.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
            }
        };
        this.__updateAdapterOfPhase = new EntityDeletionOrUpdateAdapter<PhaseEntity>(__db) {
            @Override
            public String createQuery() {
                // Sixteen placeholders: 1–15 set the columns in the same order as the inserts, and
                // 16 is the WHERE key. OR ABORT makes a constraint violation during the update
                // throw.
                return "UPDATE OR ABORT `phases` SET `phase_id` = ?,`trackable_id` = ?,`target_id` = ?,`name` = ?,`type` = ?,`description` = ?,`created_at` = ?,`frequency_type` = ?,`active_days` = ?,`frequency_num` = ?,`period_in_days` = ?,`amount_per_day` = ?,`last_modified` = ?,`last_synced` = ?,`is_deleted` = ? WHERE `phase_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                                                final PhaseEntity entity) {
                // Placeholders 1–15 are bound exactly as in the insert adapters.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getTrackableId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTrackableId());
                }
                if (entity.getTargetId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTargetId());
                }
                if (entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getName());
                }
                final String type = ConvertersKt.phaseTypeToString(entity.getType());
                if (type == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, type);
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getDescription());
                }
                final Long createdAt = ConvertersKt.epochSecondOrNull(entity.getCreatedAt());
                if (createdAt == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, createdAt);
                }
                final Frequency frequency = entity.getFrequency();
                if (frequency != null) {
                    statement.bindLong(8, ConvertersKt.frequencyTypeCode(frequency.getFrequencyType()));
                    final String activeDays = ConvertersKt.formatDaySet(frequency.getActiveDays());
                    if (activeDays == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, activeDays);
                    }
                    if (frequency.getFrequencyNumber() == null) {
                        statement.bindNull(10);
                    } else {
                        statement.bindLong(10, frequency.getFrequencyNumber());
                    }
                    if (frequency.getPeriodInDays() == null) {
                        statement.bindNull(11);
                    } else {
                        statement.bindLong(11, frequency.getPeriodInDays());
                    }
                    statement.bindLong(12, frequency.getAmountPerDay());
                } else {
                    statement.bindNull(8);
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                }
                final SyncInfo syncInfo = entity.getSyncInfo();
                if (syncInfo != null) {
                    final Long lastModified = ConvertersKt.epochSecondOrNull(syncInfo.getLastModified());
                    if (lastModified == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindLong(13, lastModified);
                    }
                    final Long lastSynced = ConvertersKt.epochSecondOrNull(syncInfo.getLastSynced());
                    if (lastSynced == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindLong(14, lastSynced);
                    }
                    statement.bindLong(15, syncInfo.getDirty() ? 1L : 0L);
                } else {
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                }
                // The id is bound a second time for the WHERE clause. A null id matches no row, so
                // the update then changes nothing.
                if (entity.getId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getId());
                }
            }
        };
    }

    @Override
    public void updateAll(final List<? extends PhaseEntity> phases) {
        // Fails fast if this thread is inside a suspending transaction, because the blocking
        // transaction opened next must not nest in one.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the update once per entity. The returned count of changed rows
            // is discarded, so phases with no matching row are passed over without error.
            __updateAdapterOfPhase.handleMultiple(phases);
            // Reached only if every update succeeded. Otherwise endTransaction rolls back all of
            // them, including the ones that ran before the failure.
            __db.setTransactionSuccessful();
        } finally {
            // Runs even when a statement throws; without the success mark, the transaction's
            // changes are rolled back.
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<? extends PhaseEntity> phases) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // With OR ABORT, a phase whose phase_id already exists throws and the whole list rolls
            // back. For three phases where the third is a duplicate, none of the three is kept.
            __insertionAdapterOfPhase.insert(phases);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll(final List<? extends PhaseEntity> phases) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each entity is deleted by id; ids absent from the table are skipped without error
            // and the count is not returned.
            __deletionAdapterOfPhase.handleMultiple(phases);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final PhaseEntity phase) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // For a new id the insert returns its rowid and the update is skipped. When the row is
            // ignored, -1 triggers a full update of the row with that phase_id, whatever
            // constraint caused the skip. Both steps share this transaction, so they commit or
            // roll back together.
            if (__insertionAdapterOfPhase_1.insertAndReturnId(phase) == -1) {
                __updateAdapterOfPhase.handle(phase);
            }
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final PhaseEntity phase) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A phase with no matching row changes nothing and raises no error; only a constraint
            // violation from OR ABORT throws.
            __updateAdapterOfPhase.handle(phase);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final PhaseEntity phase) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Only the entity's id is used, so an entity carrying stale field values still removes
            // the current row with that phase_id.
            __deletionAdapterOfPhase.handle(phase);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
