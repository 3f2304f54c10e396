/*
 * Defines the Room database for the habit-tracking data: it creates, drops, opens and validates
 * thirteen SQLite tables and hands out lazily built DAO objects. RoomOpenHelper drives the
 * lifecycle through the anonymous delegate built in createOpenHelper. It calls createAllTables on
 * a new file, dropAllTables on a destructive migration, onOpen on every open, and onValidateSchema
 * to compare the tables on disk with the expected layout. The DDL in createAllTables, the
 * TableInfo checks, the table list in createInvalidationTracker and the deletes in clearAllTables
 * name the same tables and must change together. Each DAO getter caches its instance in a volatile
 * field, so all callers of one database object share one DAO per getter.
 */
package com.welvovik.habittrackerapp.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.welvovik.habittrackerapp.data.database.dao.CheckInDao;
import com.welvovik.habittrackerapp.data.database.dao.GoalDao;
import com.welvovik.habittrackerapp.data.database.dao.GoodPhaseDaoImpl;
import com.welvovik.habittrackerapp.data.database.dao.GoodPhaseWriterImpl;
import com.welvovik.habittrackerapp.data.database.dao.DoneEventDaoImpl;
import com.welvovik.habittrackerapp.data.database.dao.NoteDao;
import com.welvovik.habittrackerapp.data.database.dao.NoteDaoImpl;
import com.welvovik.habittrackerapp.data.database.dao.PhaseDaoImpl;
import com.welvovik.habittrackerapp.data.database.dao.PhaseEventDaoImpl;
import com.welvovik.habittrackerapp.data.database.dao.PhaseStepDaoImpl;
import com.welvovik.habittrackerapp.data.database.dao.PreferenceDao;
import com.welvovik.habittrackerapp.data.database.dao.ProfileDao;
import com.welvovik.habittrackerapp.data.database.dao.ProgressDao;
import com.welvovik.habittrackerapp.data.database.dao.ReminderDao;
import com.welvovik.habittrackerapp.data.database.dao.ReminderDaoImpl;
import com.welvovik.habittrackerapp.data.database.dao.RoomBadPhaseDao;
import com.welvovik.habittrackerapp.data.database.dao.RoomReminderDao;
import com.welvovik.habittrackerapp.data.database.dao.ScheduleDao;
import com.welvovik.habittrackerapp.data.database.dao.SkipDao;
import com.welvovik.habittrackerapp.data.database.dao.SkippedNoteDateDaoImpl;
import com.welvovik.habittrackerapp.data.database.dao.StatsDao;
import com.welvovik.habittrackerapp.data.database.dao.StreakDao;
import com.welvovik.habittrackerapp.data.database.dao.TagDao;
import com.welvovik.habittrackerapp.data.database.dao.TargetDaoImpl;
import com.welvovik.habittrackerapp.data.database.dao.TrackableDao;
import com.welvovik.habittrackerapp.data.database.dao.TrackableDaoImpl;
import com.welvovik.habittrackerapp.data.database.dao.StatsDaoImpl;
import com.welvovik.habittrackerapp.data.database.dao.WidgetDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete AppDatabase that passes this database object to the constructor of every DAO it builds,
 * so each DAO is tied to the open helper and invalidation tracker created here.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * DAO caches, one per getter; this one holds the NoteDaoImpl built by noteDao(). Each field
   * stays null until its getter first runs. Volatile lets the getter's unlocked first read see an
   * instance that another thread wrote inside the synchronized block.
   */
  private volatile NoteDao _noteDao;

  /**
   * Holds the PhaseDaoImpl that tagDao() builds.
   */
  private volatile TagDao _tagDao;

  /**
   * Holds the TargetDaoImpl that preferenceDao() builds.
   */
  private volatile PreferenceDao _preferencesDao;

  /**
   * Holds the ReminderDaoImpl that profileDao() builds.
   */
  private volatile ProfileDao _profileDao;

  /**
   * Holds the GoodPhaseWriterImpl that goalDao() builds.
   */
  private volatile GoalDao _goalDao;

  /**
   * Holds the RoomBadPhaseDao that trackableDao() builds.
   */
  private volatile TrackableDao _trackablesDao;

  /**
   * Holds the TrackableDaoImpl that streakDao() builds.
   */
  private volatile StreakDao _streakDao;

  /**
   * Holds the DoneEventDaoImpl that checkInDao() builds.
   */
  private volatile CheckInDao _checkInDao;

  /**
   * Holds the PhaseEventDaoImpl that scheduleDao() builds.
   */
  private volatile ScheduleDao _scheduleDao;

  /**
   * Holds the PhaseStepDaoImpl that reminderDao() builds.
   */
  private volatile ReminderDao _reminderDao;

  /**
   * Holds the GoodPhaseDaoImpl that progressDao() builds.
   */
  private volatile ProgressDao _progressDao;

  /**
   * Holds the SkippedNoteDateDaoImpl that skipDao() builds.
   */
  private volatile SkipDao _skipDao;

  /**
   * Holds the RoomReminderDao that widgetDao() builds.
   */
  private volatile WidgetDao _widgetDao;

  /**
   * Holds the StatsDaoImpl that statsDao() builds.
   */
  private volatile StatsDao _statsDao;

  /**
   * Builds the SQLite open helper that Room uses for this database. The RoomOpenHelper wraps the
   * schema delegate and becomes the helper's callback, so every create, open, upgrade and
   * downgrade event for the file goes through the delegate methods below.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built for version 11. The two strings passed after it are the identity
    // hashes that RoomOpenHelper checks against the value stored in room_master_table when the
    // file opens. Changing any table without updating these values, the version and the migrations
    // makes the stored and expected schemas disagree.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every table except targets and groups carries the same three trailing columns:
        // last_modified NOT NULL, last_synced nullable and is_deleted NOT NULL. This table
        // references phases, which is created further down. SQLite accepts a foreign key to a
        // table that does not exist yet and resolves it only when rows are written, so the
        // creation order here is free.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reminders` (`id` TEXT NOT NULL, `phase_id` TEXT NOT NULL, `type` TEXT NOT NULL, `time` INTEGER NOT NULL, `active_days` TEXT, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`phase_id`) REFERENCES `phases`(`phase_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Each table gets one plain, non-unique index per listed column. These index names must
        // match the TableInfo.Index entries in onValidateSchema exactly, or validation fails.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_reminders_id` ON `reminders` (`id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_reminders_phase_id` ON `reminders` (`phase_id`)");
        // Goals hang off targets with ON DELETE CASCADE. Deleting a target row therefore removes
        // its goals, but only if no trackable or phase still references that target, because both
        // of those use RESTRICT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `goals` (`goal_id` TEXT NOT NULL, `target_id` TEXT NOT NULL, `name` TEXT NOT NULL, `start_value` TEXT NOT NULL, `current_value` TEXT NOT NULL, `target_value` TEXT NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`goal_id`), FOREIGN KEY(`target_id`) REFERENCES `targets`(`target_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_goals_goal_id` ON `goals` (`goal_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_goals_target_id` ON `goals` (`target_id`)");
        // A note belongs to one trackable, and deleting the trackable cascades to its notes. Date
        // is nullable here, unlike in the join table below, so a note may exist without a date.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`note_id` TEXT NOT NULL, `trackable_id` TEXT NOT NULL, `text` TEXT NOT NULL, `type` TEXT NOT NULL, `date` INTEGER, `created_at` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`note_id`), FOREIGN KEY(`trackable_id`) REFERENCES `trackables`(`trackable_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_notes_note_id` ON `notes` (`note_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_notes_trackable_id` ON `notes` (`trackable_id`)");
        // Links a trackable, a date and a note. The composite key (trackable_id, date) allows at
        // most one row per trackable per day, so inserting a second note for the same trackable
        // and date conflicts with the first. Deleting either the trackable or the referenced note
        // removes the row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trackable_skipped_note_date_join` (`trackable_id` TEXT NOT NULL, `note_id` TEXT NOT NULL, `date` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`trackable_id`, `date`), FOREIGN KEY(`trackable_id`) REFERENCES `trackables`(`trackable_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`note_id`) REFERENCES `notes`(`note_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_trackable_skipped_note_date_join_trackable_id` ON `trackable_skipped_note_date_join` (`trackable_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_trackable_skipped_note_date_join_note_id` ON `trackable_skipped_note_date_join` (`note_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_trackable_skipped_note_date_join_date` ON `trackable_skipped_note_date_join` (`date`)");
        // Target_id uses RESTRICT, so a target cannot be deleted while a trackable points to it.
        // Group_id uses SET NULL, so deleting a group leaves its trackables in place with group_id
        // cleared. That works only because group_id is the one nullable foreign-key column in this
        // table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trackables` (`trackable_id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `target_id` TEXT NOT NULL, `why` TEXT, `description` TEXT, `start_date` INTEGER NOT NULL, `end_date` INTEGER, `created_at` INTEGER NOT NULL, `last_today_failed` INTEGER, `hex_colour` TEXT, `group_id` TEXT, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`trackable_id`), FOREIGN KEY(`target_id`) REFERENCES `targets`(`target_id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`group_id`) REFERENCES `groups`(`group_id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_trackables_trackable_id` ON `trackables` (`trackable_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_trackables_group_id` ON `trackables` (`group_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_trackables_target_id` ON `trackables` (`target_id`)");
        // The key (trackable_id, date) keeps one amount per trackable per date. For example, a
        // second insert for the same trackable and day conflicts with the first unless the DAO
        // replaces or updates it. The extra date index serves lookups by date across all
        // trackables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `done_events` (`trackable_id` TEXT NOT NULL, `date` INTEGER NOT NULL, `amount` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`trackable_id`, `date`), FOREIGN KEY(`trackable_id`) REFERENCES `trackables`(`trackable_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_done_events_trackable_id` ON `done_events` (`trackable_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_done_events_date` ON `done_events` (`date`)");
        // Phases cascade from trackables and restrict on targets. Deleting a trackable removes its
        // phases, and through them the reminders, phase_steps, phase_events, good_phases and
        // bad_phases rows that reference those phases.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `phases` (`phase_id` TEXT NOT NULL, `trackable_id` TEXT NOT NULL, `target_id` TEXT NOT NULL, `name` TEXT, `type` TEXT NOT NULL, `description` TEXT, `created_at` INTEGER NOT NULL, `frequency_type` INTEGER NOT NULL, `active_days` TEXT, `frequency_num` INTEGER, `period_in_days` INTEGER, `amount_per_day` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`phase_id`), FOREIGN KEY(`trackable_id`) REFERENCES `trackables`(`trackable_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`target_id`) REFERENCES `targets`(`target_id`) ON UPDATE NO ACTION ON DELETE RESTRICT )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_phases_phase_id` ON `phases` (`phase_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_phases_trackable_id` ON `phases` (`trackable_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_phases_target_id` ON `phases` (`target_id`)");
        // The key (trackable_id, start_date) allows one phase_events row per trackable per start
        // date, each pointing at a phase. The row is removed if either its trackable or its phase
        // is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `phase_events` (`trackable_id` TEXT NOT NULL, `start_date` INTEGER NOT NULL, `phase_id` TEXT NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`trackable_id`, `start_date`), FOREIGN KEY(`trackable_id`) REFERENCES `trackables`(`trackable_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`phase_id`) REFERENCES `phases`(`phase_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_phase_events_trackable_id` ON `phase_events` (`trackable_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_phase_events_phase_id` ON `phase_events` (`phase_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_phase_events_start_date` ON `phase_events` (`start_date`)");
        // Steps belong to one phase and disappear with it. Last_done is nullable, so a step that
        // was never done stores NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `phase_steps` (`step_id` TEXT NOT NULL, `phase_id` TEXT NOT NULL, `description` TEXT NOT NULL, `last_done` INTEGER, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`step_id`), FOREIGN KEY(`phase_id`) REFERENCES `phases`(`phase_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_phase_steps_step_id` ON `phase_steps` (`step_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_phase_steps_phase_id` ON `phase_steps` (`phase_id`)");
        // Phase_id is both the primary key and a foreign key to phases, so each phase has at most
        // one good_phases row. Time, location and duration are all optional.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `good_phases` (`phase_id` TEXT NOT NULL, `trackable_id` TEXT NOT NULL, `time` INTEGER, `location` TEXT, `duration` INTEGER, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`phase_id`), FOREIGN KEY(`phase_id`) REFERENCES `phases`(`phase_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`trackable_id`) REFERENCES `trackables`(`trackable_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_good_phases_phase_id` ON `good_phases` (`phase_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_good_phases_trackable_id` ON `good_phases` (`trackable_id`)");
        // Same one-row-per-phase shape as good_phases but with no extra fields. A phase_id can
        // appear in both tables, because nothing in the schema prevents it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bad_phases` (`phase_id` TEXT NOT NULL, `trackable_id` TEXT NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`phase_id`), FOREIGN KEY(`phase_id`) REFERENCES `phases`(`phase_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`trackable_id`) REFERENCES `trackables`(`trackable_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bad_phases_phase_id` ON `bad_phases` (`phase_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bad_phases_trackable_id` ON `bad_phases` (`trackable_id`)");
        // Targets holds only its key column. It exists so that goals, trackables and phases have a
        // common row to reference, and so that RESTRICT and CASCADE can act on it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `targets` (`target_id` TEXT NOT NULL, PRIMARY KEY(`target_id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_targets_target_id` ON `targets` (`target_id`)");
        // Groups holds only its key, which lets trackables.group_id be checked and cleared by SET
        // NULL. Unlike targets, it has no extra index, and onValidateSchema expects none.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`group_id` TEXT NOT NULL, PRIMARY KEY(`group_id`))");
        // Room's bookkeeping table, which holds the identity hash that RoomOpenHelper reads on
        // later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under a fixed id, so re-running creation overwrites
        // the hash rather than adding a second row. The value must stay equal to the identity hash
        // passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '05435ef2a334d66dd7d9f98686b0aca1')");
      }

      // Used by RoomOpenHelper for a destructive migration: it drops the thirteen entity tables
      // and then notifies registered callbacks. Room_master_table is not dropped here.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `reminders`");
        _db.execSQL("DROP TABLE IF EXISTS `goals`");
        _db.execSQL("DROP TABLE IF EXISTS `notes`");
        _db.execSQL("DROP TABLE IF EXISTS `trackable_skipped_note_date_join`");
        _db.execSQL("DROP TABLE IF EXISTS `trackables`");
        _db.execSQL("DROP TABLE IF EXISTS `done_events`");
        _db.execSQL("DROP TABLE IF EXISTS `phases`");
        _db.execSQL("DROP TABLE IF EXISTS `phase_events`");
        _db.execSQL("DROP TABLE IF EXISTS `phase_steps`");
        _db.execSQL("DROP TABLE IF EXISTS `good_phases`");
        _db.execSQL("DROP TABLE IF EXISTS `bad_phases`");
        _db.execSQL("DROP TABLE IF EXISTS `targets`");
        _db.execSQL("DROP TABLE IF EXISTS `groups`");
        // The callbacks run after every table is gone, so a callback sees the emptied schema. A
        // null list simply skips notification.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file and forwards the event to each registered
      // callback in list order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, including the first. The steps are ordered so that the database
      // reference, foreign-key enforcement and change tracking are in place before any user
      // callback touches the connection.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the base class field so other RoomDatabase methods can
        // reach it.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the invalidation tracker on this connection so that writes to the tables listed
        // in createInvalidationTracker can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before migration steps run, removes the sync triggers that Room attaches to FTS tables so
      // that migrations can alter tables freely.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the expected layout of each table with what SQLite reports for the file and
      // returns the first mismatch. Tables are checked in the same order as createAllTables, and
      // the method stops at the first difference, so one call reports at most one table.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // TableInfo.Column takes the name, the SQLite type affinity, the NOT NULL flag, the
        // position within the primary key (0 when the column is not part of it) and a default
        // value. Here the id column is position 1, the table's sole key.
        final HashMap<String, TableInfo.Column> _columnsReminders = new HashMap<String, TableInfo.Column>(8);
        _columnsReminders.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("phase_id", new TableInfo.Column("phase_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("active_days", new TableInfo.Column("active_days", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("last_synced", new TableInfo.Column("last_synced", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminders = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey takes the referenced table, the ON DELETE action, the ON UPDATE action, the
        // local columns and the referenced columns. The action strings must match those written in
        // the CREATE TABLE statement.
        _foreignKeysReminders.add(new TableInfo.ForeignKey("phases", "CASCADE", "NO ACTION", Arrays.asList("phase_id"), Arrays.asList("phase_id")));
        final HashSet<TableInfo.Index> _indicesReminders = new HashSet<TableInfo.Index>(2);
        // The false flag marks the index as non-unique, matching the plain CREATE INDEX
        // statements.
        _indicesReminders.add(new TableInfo.Index("index_reminders_id", false, Arrays.asList("id")));
        _indicesReminders.add(new TableInfo.Index("index_reminders_phase_id", false, Arrays.asList("phase_id")));
        // The expected TableInfo for a table is built from the column map, foreign keys and
        // indices just assembled.
        final TableInfo _infoReminders = new TableInfo("reminders", _columnsReminders, _foreignKeysReminders, _indicesReminders);
        // Reads the actual columns, foreign keys and indices of the table from the open database.
        final TableInfo _existingReminders = TableInfo.read(_db, "reminders");
        // A failed equality returns at once with a message naming the table, its entity class and
        // both layouts. RoomOpenHelper uses that message when it rejects the file.
        if (!_infoReminders.equals(_existingReminders)) {
          return new RoomOpenHelper.ValidationResult(false, "reminders(com.welvovik.habittrackerapp.business.Reminder).\n"
              + " Expected:\n" + _infoReminders + "\n"
              + " Found:\n" + _existingReminders);
        }
        // Goals: the key is goal_id alone, and the single foreign key references targets with
        // CASCADE.
        final HashMap<String, TableInfo.Column> _columnsGoals = new HashMap<String, TableInfo.Column>(9);
        _columnsGoals.put("goal_id", new TableInfo.Column("goal_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoals.put("target_id", new TableInfo.Column("target_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoals.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoals.put("start_value", new TableInfo.Column("start_value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoals.put("current_value", new TableInfo.Column("current_value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoals.put("target_value", new TableInfo.Column("target_value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoals.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoals.put("last_synced", new TableInfo.Column("last_synced", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoals.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGoals = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysGoals.add(new TableInfo.ForeignKey("targets", "CASCADE", "NO ACTION", Arrays.asList("target_id"), Arrays.asList("target_id")));
        final HashSet<TableInfo.Index> _indicesGoals = new HashSet<TableInfo.Index>(2);
        _indicesGoals.add(new TableInfo.Index("index_goals_goal_id", false, Arrays.asList("goal_id")));
        _indicesGoals.add(new TableInfo.Index("index_goals_target_id", false, Arrays.asList("target_id")));
        final TableInfo _infoGoals = new TableInfo("goals", _columnsGoals, _foreignKeysGoals, _indicesGoals);
        final TableInfo _existingGoals = TableInfo.read(_db, "goals");
        if (!_infoGoals.equals(_existingGoals)) {
          return new RoomOpenHelper.ValidationResult(false, "goals(com.welvovik.habittrackerapp.business.Goal).\n"
              + " Expected:\n" + _infoGoals + "\n"
              + " Found:\n" + _existingGoals);
        }
        // Notes: date is the only nullable column apart from last_synced.
        final HashMap<String, TableInfo.Column> _columnsNotes = new HashMap<String, TableInfo.Column>(9);
        _columnsNotes.put("note_id", new TableInfo.Column("note_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("trackable_id", new TableInfo.Column("trackable_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("last_synced", new TableInfo.Column("last_synced", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotes = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysNotes.add(new TableInfo.ForeignKey("trackables", "CASCADE", "NO ACTION", Arrays.asList("trackable_id"), Arrays.asList("trackable_id")));
        final HashSet<TableInfo.Index> _indicesNotes = new HashSet<TableInfo.Index>(2);
        _indicesNotes.add(new TableInfo.Index("index_notes_note_id", false, Arrays.asList("note_id")));
        _indicesNotes.add(new TableInfo.Index("index_notes_trackable_id", false, Arrays.asList("trackable_id")));
        final TableInfo _infoNotes = new TableInfo("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes);
        final TableInfo _existingNotes = TableInfo.read(_db, "notes");
        if (!_infoNotes.equals(_existingNotes)) {
          return new RoomOpenHelper.ValidationResult(false, "notes(com.welvovik.habittrackerapp.business.Note).\n"
              + " Expected:\n" + _infoNotes + "\n"
              + " Found:\n" + _existingNotes);
        }
        // For the join table, the primary-key positions trackable_id 1 and date 2 record the key
        // order (trackable_id, date). Swapping them would no longer match the PRIMARY KEY clause
        // and validation would fail.
        final HashMap<String, TableInfo.Column> _columnsTrackableSkippedNoteDateJoin = new HashMap<String, TableInfo.Column>(6);
        _columnsTrackableSkippedNoteDateJoin.put("trackable_id", new TableInfo.Column("trackable_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackableSkippedNoteDateJoin.put("note_id", new TableInfo.Column("note_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackableSkippedNoteDateJoin.put("date", new TableInfo.Column("date", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackableSkippedNoteDateJoin.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackableSkippedNoteDateJoin.put("last_synced", new TableInfo.Column("last_synced", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackableSkippedNoteDateJoin.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Two foreign keys are expected, one per parent table. Both cascade, so a row is removed
        // when either its trackable or its note is deleted.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackableSkippedNoteDateJoin = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysTrackableSkippedNoteDateJoin.add(new TableInfo.ForeignKey("trackables", "CASCADE", "NO ACTION", Arrays.asList("trackable_id"), Arrays.asList("trackable_id")));
        _foreignKeysTrackableSkippedNoteDateJoin.add(new TableInfo.ForeignKey("notes", "CASCADE", "NO ACTION", Arrays.asList("note_id"), Arrays.asList("note_id")));
        final HashSet<TableInfo.Index> _indicesTrackableSkippedNoteDateJoin = new HashSet<TableInfo.Index>(3);
        _indicesTrackableSkippedNoteDateJoin.add(new TableInfo.Index("index_trackable_skipped_note_date_join_trackable_id", false, Arrays.asList("trackable_id")));
        _indicesTrackableSkippedNoteDateJoin.add(new TableInfo.Index("index_trackable_skipped_note_date_join_note_id", false, Arrays.asList("note_id")));
        _indicesTrackableSkippedNoteDateJoin.add(new TableInfo.Index("index_trackable_skipped_note_date_join_date", false, Arrays.asList("date")));
        final TableInfo _infoTrackableSkippedNoteDateJoin = new TableInfo("trackable_skipped_note_date_join", _columnsTrackableSkippedNoteDateJoin, _foreignKeysTrackableSkippedNoteDateJoin, _indicesTrackableSkippedNoteDateJoin);
        final TableInfo _existingTrackableSkippedNoteDateJoin = TableInfo.read(_db, "trackable_skipped_note_date_join");
        if (!_infoTrackableSkippedNoteDateJoin.equals(_existingTrackableSkippedNoteDateJoin)) {
          return new RoomOpenHelper.ValidationResult(false, "trackable_skipped_note_date_join(com.welvovik.habittrackerapp.data.database.TrackableSkippedNoteDateJoin).\n"
              + " Expected:\n" + _infoTrackableSkippedNoteDateJoin + "\n"
              + " Found:\n" + _existingTrackableSkippedNoteDateJoin);
        }
        // Trackables has fifteen columns, which matches the map's initial capacity. Any column
        // added to the CREATE statement must also be added here.
        final HashMap<String, TableInfo.Column> _columnsTrackables = new HashMap<String, TableInfo.Column>(15);
        _columnsTrackables.put("trackable_id", new TableInfo.Column("trackable_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackables.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackables.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackables.put("target_id", new TableInfo.Column("target_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackables.put("why", new TableInfo.Column("why", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackables.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackables.put("start_date", new TableInfo.Column("start_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackables.put("end_date", new TableInfo.Column("end_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackables.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackables.put("last_today_failed", new TableInfo.Column("last_today_failed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackables.put("hex_colour", new TableInfo.Column("hex_colour", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackables.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackables.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackables.put("last_synced", new TableInfo.Column("last_synced", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackables.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackables = new HashSet<TableInfo.ForeignKey>(2);
        // RESTRICT on targets and SET NULL on groups must mirror the CREATE TABLE clauses exactly.
        // A change in either place alone makes every open fail validation.
        _foreignKeysTrackables.add(new TableInfo.ForeignKey("targets", "RESTRICT", "NO ACTION", Arrays.asList("target_id"), Arrays.asList("target_id")));
        _foreignKeysTrackables.add(new TableInfo.ForeignKey("groups", "SET NULL", "NO ACTION", Arrays.asList("group_id"), Arrays.asList("group_id")));
        final HashSet<TableInfo.Index> _indicesTrackables = new HashSet<TableInfo.Index>(3);
        _indicesTrackables.add(new TableInfo.Index("index_trackables_trackable_id", false, Arrays.asList("trackable_id")));
        _indicesTrackables.add(new TableInfo.Index("index_trackables_group_id", false, Arrays.asList("group_id")));
        _indicesTrackables.add(new TableInfo.Index("index_trackables_target_id", false, Arrays.asList("target_id")));
        final TableInfo _infoTrackables = new TableInfo("trackables", _columnsTrackables, _foreignKeysTrackables, _indicesTrackables);
        final TableInfo _existingTrackables = TableInfo.read(_db, "trackables");
        if (!_infoTrackables.equals(_existingTrackables)) {
          return new RoomOpenHelper.ValidationResult(false, "trackables(com.welvovik.habittrackerapp.business.Trackable).\n"
              + " Expected:\n" + _infoTrackables + "\n"
              + " Found:\n" + _existingTrackables);
        }
        // Done_events repeats the composite-key pattern: trackable_id is position 1 and date is
        // position 2.
        final HashMap<String, TableInfo.Column> _columnsDoneEvents = new HashMap<String, TableInfo.Column>(6);
        _columnsDoneEvents.put("trackable_id", new TableInfo.Column("trackable_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoneEvents.put("date", new TableInfo.Column("date", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoneEvents.put("amount", new TableInfo.Column("amount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoneEvents.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoneEvents.put("last_synced", new TableInfo.Column("last_synced", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoneEvents.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDoneEvents = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDoneEvents.add(new TableInfo.ForeignKey("trackables", "CASCADE", "NO ACTION", Arrays.asList("trackable_id"), Arrays.asList("trackable_id")));
        final HashSet<TableInfo.Index> _indicesDoneEvents = new HashSet<TableInfo.Index>(2);
        _indicesDoneEvents.add(new TableInfo.Index("index_done_events_trackable_id", false, Arrays.asList("trackable_id")));
        _indicesDoneEvents.add(new TableInfo.Index("index_done_events_date", false, Arrays.asList("date")));
        final TableInfo _infoDoneEvents = new TableInfo("done_events", _columnsDoneEvents, _foreignKeysDoneEvents, _indicesDoneEvents);
        final TableInfo _existingDoneEvents = TableInfo.read(_db, "done_events");
        if (!_infoDoneEvents.equals(_existingDoneEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "done_events(com.welvovik.habittrackerapp.business.DoneEvent).\n"
              + " Expected:\n" + _infoDoneEvents + "\n"
              + " Found:\n" + _existingDoneEvents);
        }
        // Phases: name, description, active_days, frequency_num and period_in_days are nullable,
        // while frequency_type and amount_per_day are required.
        final HashMap<String, TableInfo.Column> _columnsPhases = new HashMap<String, TableInfo.Column>(15);
        _columnsPhases.put("phase_id", new TableInfo.Column("phase_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhases.put("trackable_id", new TableInfo.Column("trackable_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhases.put("target_id", new TableInfo.Column("target_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhases.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhases.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhases.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhases.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhases.put("frequency_type", new TableInfo.Column("frequency_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhases.put("active_days", new TableInfo.Column("active_days", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhases.put("frequency_num", new TableInfo.Column("frequency_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhases.put("period_in_days", new TableInfo.Column("period_in_days", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhases.put("amount_per_day", new TableInfo.Column("amount_per_day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhases.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhases.put("last_synced", new TableInfo.Column("last_synced", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhases.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhases = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysPhases.add(new TableInfo.ForeignKey("trackables", "CASCADE", "NO ACTION", Arrays.asList("trackable_id"), Arrays.asList("trackable_id")));
        _foreignKeysPhases.add(new TableInfo.ForeignKey("targets", "RESTRICT", "NO ACTION", Arrays.asList("target_id"), Arrays.asList("target_id")));
        final HashSet<TableInfo.Index> _indicesPhases = new HashSet<TableInfo.Index>(3);
        _indicesPhases.add(new TableInfo.Index("index_phases_phase_id", false, Arrays.asList("phase_id")));
        _indicesPhases.add(new TableInfo.Index("index_phases_trackable_id", false, Arrays.asList("trackable_id")));
        _indicesPhases.add(new TableInfo.Index("index_phases_target_id", false, Arrays.asList("target_id")));
        final TableInfo _infoPhases = new TableInfo("phases", _columnsPhases, _foreignKeysPhases, _indicesPhases);
        final TableInfo _existingPhases = TableInfo.read(_db, "phases");
        if (!_infoPhases.equals(_existingPhases)) {
          return new RoomOpenHelper.ValidationResult(false, "phases(com.welvovik.habittrackerapp.business.Phase).\n"
              + " Expected:\n" + _infoPhases + "\n"
              + " Found:\n" + _existingPhases);
        }
        final HashMap<String, TableInfo.Column> _columnsPhaseEvents = new HashMap<String, TableInfo.Column>(6);
        _columnsPhaseEvents.put("trackable_id", new TableInfo.Column("trackable_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Start_date is the second key column after trackable_id, mirroring PRIMARY
        // KEY(trackable_id, start_date).
        _columnsPhaseEvents.put("start_date", new TableInfo.Column("start_date", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhaseEvents.put("phase_id", new TableInfo.Column("phase_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhaseEvents.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhaseEvents.put("last_synced", new TableInfo.Column("last_synced", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhaseEvents.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhaseEvents = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysPhaseEvents.add(new TableInfo.ForeignKey("trackables", "CASCADE", "NO ACTION", Arrays.asList("trackable_id"), Arrays.asList("trackable_id")));
        _foreignKeysPhaseEvents.add(new TableInfo.ForeignKey("phases", "CASCADE", "NO ACTION", Arrays.asList("phase_id"), Arrays.asList("phase_id")));
        final HashSet<TableInfo.Index> _indicesPhaseEvents = new HashSet<TableInfo.Index>(3);
        _indicesPhaseEvents.add(new TableInfo.Index("index_phase_events_trackable_id", false, Arrays.asList("trackable_id")));
        _indicesPhaseEvents.add(new TableInfo.Index("index_phase_events_phase_id", false, Arrays.asList("phase_id")));
        _indicesPhaseEvents.add(new TableInfo.Index("index_phase_events_start_date", false, Arrays.asList("start_date")));
        final TableInfo _infoPhaseEvents = new TableInfo("phase_events", _columnsPhaseEvents, _foreignKeysPhaseEvents, _indicesPhaseEvents);
        final TableInfo _existingPhaseEvents = TableInfo.read(_db, "phase_events");
        if (!_infoPhaseEvents.equals(_existingPhaseEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "phase_events(com.welvovik.habittrackerapp.business.PhaseEvent).\n"
              + " Expected:\n" + _infoPhaseEvents + "\n"
              + " Found:\n" + _existingPhaseEvents);
        }
        final HashMap<String, TableInfo.Column> _columnsPhaseSteps = new HashMap<String, TableInfo.Column>(7);
        _columnsPhaseSteps.put("step_id", new TableInfo.Column("step_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhaseSteps.put("phase_id", new TableInfo.Column("phase_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhaseSteps.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhaseSteps.put("last_done", new TableInfo.Column("last_done", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhaseSteps.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhaseSteps.put("last_synced", new TableInfo.Column("last_synced", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhaseSteps.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhaseSteps = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPhaseSteps.add(new TableInfo.ForeignKey("phases", "CASCADE", "NO ACTION", Arrays.asList("phase_id"), Arrays.asList("phase_id")));
        final HashSet<TableInfo.Index> _indicesPhaseSteps = new HashSet<TableInfo.Index>(2);
        _indicesPhaseSteps.add(new TableInfo.Index("index_phase_steps_step_id", false, Arrays.asList("step_id")));
        _indicesPhaseSteps.add(new TableInfo.Index("index_phase_steps_phase_id", false, Arrays.asList("phase_id")));
        final TableInfo _infoPhaseSteps = new TableInfo("phase_steps", _columnsPhaseSteps, _foreignKeysPhaseSteps, _indicesPhaseSteps);
        final TableInfo _existingPhaseSteps = TableInfo.read(_db, "phase_steps");
        if (!_infoPhaseSteps.equals(_existingPhaseSteps)) {
          return new RoomOpenHelper.ValidationResult(false, "phase_steps(com.welvovik.habittrackerapp.business.PhaseStep).\n"
              + " Expected:\n" + _infoPhaseSteps + "\n"
              + " Found:\n" + _existingPhaseSteps);
        }
        // For good_phases, phase_id is key position 1 and also a foreign key to phases, which is
        // how the one-row-per-phase rule is expressed.
        final HashMap<String, TableInfo.Column> _columnsGoodPhases = new HashMap<String, TableInfo.Column>(8);
        _columnsGoodPhases.put("phase_id", new TableInfo.Column("phase_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoodPhases.put("trackable_id", new TableInfo.Column("trackable_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoodPhases.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoodPhases.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoodPhases.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoodPhases.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoodPhases.put("last_synced", new TableInfo.Column("last_synced", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoodPhases.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGoodPhases = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysGoodPhases.add(new TableInfo.ForeignKey("phases", "CASCADE", "NO ACTION", Arrays.asList("phase_id"), Arrays.asList("phase_id")));
        _foreignKeysGoodPhases.add(new TableInfo.ForeignKey("trackables", "CASCADE", "NO ACTION", Arrays.asList("trackable_id"), Arrays.asList("trackable_id")));
        final HashSet<TableInfo.Index> _indicesGoodPhases = new HashSet<TableInfo.Index>(2);
        _indicesGoodPhases.add(new TableInfo.Index("index_good_phases_phase_id", false, Arrays.asList("phase_id")));
        _indicesGoodPhases.add(new TableInfo.Index("index_good_phases_trackable_id", false, Arrays.asList("trackable_id")));
        final TableInfo _infoGoodPhases = new TableInfo("good_phases", _columnsGoodPhases, _foreignKeysGoodPhases, _indicesGoodPhases);
        final TableInfo _existingGoodPhases = TableInfo.read(_db, "good_phases");
        if (!_infoGoodPhases.equals(_existingGoodPhases)) {
          return new RoomOpenHelper.ValidationResult(false, "good_phases(com.welvovik.habittrackerapp.business.GoodPhase).\n"
              + " Expected:\n" + _infoGoodPhases + "\n"
              + " Found:\n" + _existingGoodPhases);
        }
        // Bad_phases expects five columns: the two ids and the three shared tracking columns.
        final HashMap<String, TableInfo.Column> _columnsBadPhases = new HashMap<String, TableInfo.Column>(5);
        _columnsBadPhases.put("phase_id", new TableInfo.Column("phase_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBadPhases.put("trackable_id", new TableInfo.Column("trackable_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBadPhases.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBadPhases.put("last_synced", new TableInfo.Column("last_synced", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBadPhases.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBadPhases = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysBadPhases.add(new TableInfo.ForeignKey("phases", "CASCADE", "NO ACTION", Arrays.asList("phase_id"), Arrays.asList("phase_id")));
        _foreignKeysBadPhases.add(new TableInfo.ForeignKey("trackables", "CASCADE", "NO ACTION", Arrays.asList("trackable_id"), Arrays.asList("trackable_id")));
        final HashSet<TableInfo.Index> _indicesBadPhases = new HashSet<TableInfo.Index>(2);
        _indicesBadPhases.add(new TableInfo.Index("index_bad_phases_phase_id", false, Arrays.asList("phase_id")));
        _indicesBadPhases.add(new TableInfo.Index("index_bad_phases_trackable_id", false, Arrays.asList("trackable_id")));
        final TableInfo _infoBadPhases = new TableInfo("bad_phases", _columnsBadPhases, _foreignKeysBadPhases, _indicesBadPhases);
        final TableInfo _existingBadPhases = TableInfo.read(_db, "bad_phases");
        if (!_infoBadPhases.equals(_existingBadPhases)) {
          return new RoomOpenHelper.ValidationResult(false, "bad_phases(com.welvovik.habittrackerapp.business.BadPhase).\n"
              + " Expected:\n" + _infoBadPhases + "\n"
              + " Found:\n" + _existingBadPhases);
        }
        // Targets: one key column and one index, with no foreign keys of its own.
        final HashMap<String, TableInfo.Column> _columnsTargets = new HashMap<String, TableInfo.Column>(1);
        _columnsTargets.put("target_id", new TableInfo.Column("target_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTargets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTargets = new HashSet<TableInfo.Index>(1);
        _indicesTargets.add(new TableInfo.Index("index_targets_target_id", false, Arrays.asList("target_id")));
        final TableInfo _infoTargets = new TableInfo("targets", _columnsTargets, _foreignKeysTargets, _indicesTargets);
        final TableInfo _existingTargets = TableInfo.read(_db, "targets");
        if (!_infoTargets.equals(_existingTargets)) {
          return new RoomOpenHelper.ValidationResult(false, "targets(com.welvovik.habittrackerapp.business.Target).\n"
              + " Expected:\n" + _infoTargets + "\n"
              + " Found:\n" + _existingTargets);
        }
        // Groups expects empty foreign-key and index sets. Adding an index in createAllTables
        // without adding it here would fail validation.
        final HashMap<String, TableInfo.Column> _columnsGroups = new HashMap<String, TableInfo.Column>(1);
        _columnsGroups.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroups = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroups = new TableInfo("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups);
        final TableInfo _existingGroups = TableInfo.read(_db, "groups");
        if (!_infoGroups.equals(_existingGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "groups(com.welvovik.habittrackerapp.business.Group).\n"
              + " Expected:\n" + _infoGroups + "\n"
              + " Found:\n" + _existingGroups);
        }
        // Reached only when all thirteen tables match, so the file is accepted.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "05435ef2a334d66dd7d9f98686b0aca1", "120c80eb42f94294854085646f537a2a");
    // Builds the helper configuration from the Room configuration's context and database name, and
    // installs the RoomOpenHelper as its callback.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory chosen in the Room configuration creates the actual helper. The database file is
    // opened later, when the helper is first asked for a readable or writable database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Sets up change tracking over every entity table. The shadow-table and view maps are empty, so
   * only these thirteen tables are watched.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Table names here must match the created tables. An entity table missing from this list would
    // change without notifying observers of that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "reminders","goals","notes","trackable_skipped_note_date_join","trackables","done_events","phases","phase_events","phase_steps","good_phases","bad_phases","targets","groups");
  }

  // Deletes every row of the thirteen tables in one transaction. Foreign keys are checked only at
  // commit, so the order of the deletes does not matter.
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Deferred foreign keys are used only from API 21 upward. Older systems switch enforcement off
    // entirely while the tables are being emptied.
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      // Defer_foreign_keys must be set inside the transaction, since it applies only to the
      // current one and SQLite resets it at commit.
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `reminders`");
      _db.execSQL("DELETE FROM `goals`");
      _db.execSQL("DELETE FROM `notes`");
      _db.execSQL("DELETE FROM `trackable_skipped_note_date_join`");
      _db.execSQL("DELETE FROM `trackables`");
      _db.execSQL("DELETE FROM `done_events`");
      _db.execSQL("DELETE FROM `phases`");
      _db.execSQL("DELETE FROM `phase_events`");
      _db.execSQL("DELETE FROM `phase_steps`");
      _db.execSQL("DELETE FROM `good_phases`");
      _db.execSQL("DELETE FROM `bad_phases`");
      _db.execSQL("DELETE FROM `targets`");
      _db.execSQL("DELETE FROM `groups`");
      // Marks the transaction as successful only after all thirteen deletes have run. If any
      // delete throws, endTransaction rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded, so the transaction is always closed before the
      // connection is tidied up.
      super.endTransaction();
      // Restores enforcement on older systems after the transaction has ended, so the connection
      // leaves this method with foreign keys back on.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Forces a full write-ahead-log checkpoint, and closes the cursor at once because only the
      // side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If a caller's outer transaction is still open,
      // the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * All thirteen getters share the same double-checked pattern. A plain read returns the cached
   * DAO without locking; otherwise, inside the lock, the field is checked again so that two racing
   * threads create only one instance. This getter builds a RoomBadPhaseDao.
   */
  @Override
  public TrackableDao trackableDao() {
    if (_trackablesDao != null) {
      return _trackablesDao;
    } else {
      // Locks on the database object itself, so every DAO getter contends on the same monitor, but
      // only until its own field is set.
      synchronized(this) {
        // The second check covers a thread that waited for the lock while another thread created
        // and stored the instance.
        if(_trackablesDao == null) {
          _trackablesDao = new RoomBadPhaseDao(this);
        }
        return _trackablesDao;
      }
    }
  }

  /**
   * Same lazy pattern: returns the single DoneEventDaoImpl for this database as the CheckInDao.
   */
  @Override
  public CheckInDao checkInDao() {
    if (_checkInDao != null) {
      return _checkInDao;
    } else {
      synchronized(this) {
        if(_checkInDao == null) {
          _checkInDao = new DoneEventDaoImpl(this);
        }
        return _checkInDao;
      }
    }
  }

  /**
   * Returns the single GoodPhaseDaoImpl for this database as the ProgressDao, creating it on first
   * use.
   */
  @Override
  public ProgressDao progressDao() {
    if (_progressDao != null) {
      return _progressDao;
    } else {
      synchronized(this) {
        if(_progressDao == null) {
          _progressDao = new GoodPhaseDaoImpl(this);
        }
        return _progressDao;
      }
    }
  }

  /**
   * Returns the single GoodPhaseWriterImpl for this database as the GoalDao, creating it on first
   * use.
   */
  @Override
  public GoalDao goalDao() {
    if (_goalDao != null) {
      return _goalDao;
    } else {
      synchronized(this) {
        if(_goalDao == null) {
          _goalDao = new GoodPhaseWriterImpl(this);
        }
        return _goalDao;
      }
    }
  }

  /**
   * Returns the single SkippedNoteDateDaoImpl for this database as the SkipDao, creating it on
   * first use.
   */
  @Override
  public SkipDao skipDao() {
    if (_skipDao != null) {
      return _skipDao;
    } else {
      synchronized(this) {
        if(_skipDao == null) {
          _skipDao = new SkippedNoteDateDaoImpl(this);
        }
        return _skipDao;
      }
    }
  }

  /**
   * Returns the single NoteDaoImpl for this database as the NoteDao, creating it on first use.
   */
  @Override
  public NoteDao noteDao() {
    if (_noteDao != null) {
      return _noteDao;
    } else {
      synchronized(this) {
        if(_noteDao == null) {
          _noteDao = new NoteDaoImpl(this);
        }
        return _noteDao;
      }
    }
  }

  /**
   * Returns the single PhaseDaoImpl for this database as the TagDao, creating it on first use.
   */
  @Override
  public TagDao tagDao() {
    if (_tagDao != null) {
      return _tagDao;
    } else {
      synchronized(this) {
        if(_tagDao == null) {
          _tagDao = new PhaseDaoImpl(this);
        }
        return _tagDao;
      }
    }
  }

  /**
   * Returns the single PhaseEventDaoImpl for this database as the ScheduleDao, creating it on
   * first use.
   */
  @Override
  public ScheduleDao scheduleDao() {
    if (_scheduleDao != null) {
      return _scheduleDao;
    } else {
      synchronized(this) {
        if(_scheduleDao == null) {
          _scheduleDao = new PhaseEventDaoImpl(this);
        }
        return _scheduleDao;
      }
    }
  }

  /**
   * Returns the single PhaseStepDaoImpl for this database as the ReminderDao, creating it on first
   * use.
   */
  @Override
  public ReminderDao reminderDao() {
    if (_reminderDao != null) {
      return _reminderDao;
    } else {
      synchronized(this) {
        if(_reminderDao == null) {
          _reminderDao = new PhaseStepDaoImpl(this);
        }
        return _reminderDao;
      }
    }
  }

  /**
   * Returns the single ReminderDaoImpl for this database as the ProfileDao, creating it on first
   * use.
   */
  @Override
  public ProfileDao profileDao() {
    if (_profileDao != null) {
      return _profileDao;
    } else {
      synchronized(this) {
        if(_profileDao == null) {
          _profileDao = new ReminderDaoImpl(this);
        }
        return _profileDao;
      }
    }
  }

  /**
   * Returns the single TargetDaoImpl for this database as the PreferenceDao, creating it on first
   * use. The cached field is named _preferencesDao.
   */
  @Override
  public PreferenceDao preferenceDao() {
    if (_preferencesDao != null) {
      return _preferencesDao;
    } else {
      synchronized(this) {
        if(_preferencesDao == null) {
          _preferencesDao = new TargetDaoImpl(this);
        }
        return _preferencesDao;
      }
    }
  }

  /**
   * Returns the single TrackableDaoImpl for this database as the StreakDao, creating it on first
   * use.
   */
  @Override
  public StreakDao streakDao() {
    if (_streakDao != null) {
      return _streakDao;
    } else {
      synchronized(this) {
        if(_streakDao == null) {
          _streakDao = new TrackableDaoImpl(this);
        }
        return _streakDao;
      }
    }
  }

  /**
   * Returns the single RoomReminderDao for this database as the WidgetDao, creating it on first
   * use.
   */
  @Override
  public WidgetDao widgetDao() {
    if (_widgetDao != null) {
      return _widgetDao;
    } else {
      synchronized(this) {
        if(_widgetDao == null) {
          _widgetDao = new RoomReminderDao(this);
        }
        return _widgetDao;
      }
    }
  }

  /**
   * Returns the single StatsDaoImpl for this database as the StatsDao, creating it on first use.
   */
  @Override
  public StatsDao statsDao() {
    if (_statsDao != null) {
      return _statsDao;
    } else {
      synchronized(this) {
        if(_statsDao == null) {
          _statsDao = new StatsDaoImpl(this);
        }
        return _statsDao;
      }
    }
  }
}
