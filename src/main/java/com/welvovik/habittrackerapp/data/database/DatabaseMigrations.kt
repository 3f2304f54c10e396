/*
 * Upgrades the app's Room database one schema version at a time, from version 1 through version
 * 11. Each step is a Migration object that rewrites tables with raw SQL. Most steps follow one
 * pattern: create a *_temp table with the new shape, copy the rows across, drop the old table,
 * rename the temp table and recreate its indexes. Rows are copied either with INSERT ... SELECT or
 * by reading a cursor and inserting row by row. The 7-to-8 step replaces integer ids with
 * generated string ids and passes maps from old id to new id through its private helpers, so those
 * helpers depend on the order in which it calls them. The 8-to-9 step splits each habit into a
 * trackable, two targets, a phase, a phase event and a good phase, and moves done dates,
 * reminders, steps, notes and skipped-note joins into the new tables.
 */
package com.welvovik.habittrackerapp.data.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.util.date.IdGenerator
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import timber.log.Timber

/**
 * Holds one Migration per version step as a property. Each moves the schema from its first version
 * number to its second and expects the schema that the step before it leaves behind.
 */
internal object DatabaseMigrations {
    /**
     * Rebuilds habit_excuse_date_join so that its primary key is the pair (habit_id, date) and
     * both ids cascade on delete. SQLite cannot change a table's primary key in place, which is
     * why the table is copied, dropped and renamed.
     */
    val migration1To2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE habit_excuse_date_join_temp (`habit_id` INTEGER NOT NULL, `excuse_id` INTEGER NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`habit_id`, `date`), FOREIGN KEY(`habit_id`) REFERENCES `habits`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`excuse_id`) REFERENCES `excuses`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
            // SELECT * copies columns by position, so the old table must hold habit_id, excuse_id
            // and date in that order. Two old rows with the same habit and date would violate the
            // new primary key and abort the migration.
            database.execSQL("INSERT INTO habit_excuse_date_join_temp SELECT * FROM habit_excuse_date_join")
            database.execSQL("DROP TABLE habit_excuse_date_join")
            // The rename can only happen after the drop frees the name. The indexes are created
            // afterwards because dropping the old table also dropped its indexes.
            database.execSQL("ALTER TABLE habit_excuse_date_join_temp RENAME TO habit_excuse_date_join")

            database.execSQL("CREATE INDEX `index_habit_excuse_date_join_habit_id` ON `habit_excuse_date_join` (`habit_id`)");
            database.execSQL("CREATE INDEX `index_habit_excuse_date_join_excuse_id` ON `habit_excuse_date_join` (`excuse_id`)");
            database.execSQL("CREATE INDEX `index_habit_excuse_date_join_date` ON `habit_excuse_date_join` (`date`)");
        }
    }

    /**
     * Rebuilds habits with the same columns, but the copy writes null into today_failed, so every
     * habit loses its stored failed-today value.
     */
    val migration2To3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.run {
                execSQL("CREATE TABLE `habits_temp` (`name` TEXT NOT NULL, `created_at` INTEGER, `dates_done` TEXT NOT NULL, `today_failed` INTEGER, `active` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `frequency_type` INTEGER NOT NULL, `activate_days` TEXT NOT NULL, `frequency_num` INTEGER, `period_in_days` INTEGER)")
                // The value list is matched to habits_temp by position, so its order must follow
                // the CREATE TABLE column order above, with null standing in the today_failed
                // slot.
                execSQL("INSERT INTO `habits_temp` SELECT `name`, `created_at`, `dates_done`, null, `active`, `id`, `frequency_type`, `activate_days`, `frequency_num`, `period_in_days` FROM habits")
                execSQL("DROP TABLE habits")
                execSQL("ALTER TABLE habits_temp RENAME TO habits")
            }
        }
    }

    val migration3To4 = object: Migration(3, 4){
        override fun migrate(db: SupportSQLiteDatabase) {
            db.run {
                // Adds reminders, each tied to a habit through habit_id. ON DELETE CASCADE removes
                // a habit's reminders when the habit is deleted.
                execSQL("CREATE TABLE IF NOT EXISTS `reminders` (`type` INTEGER NOT NULL, `time` INTEGER NOT NULL, `reminder_activate_days` TEXT NOT NULL, `reminder_created_at` INTEGER NOT NULL, `habit_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`habit_id`) REFERENCES `habits`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                execSQL("CREATE INDEX `index_reminders_habit_id` ON `reminders` (`habit_id`)")
                execSQL("CREATE INDEX `index_reminders_id` ON `reminders` (`id`)")
            }
        }
    }

    val migration4To5 = object: Migration(4, 5){
        override fun migrate(db: SupportSQLiteDatabase) {
            db.run {
                // Adds habit_steps, which likewise cascade away with their habit.
                execSQL("CREATE TABLE IF NOT EXISTS `habit_steps` (`description` TEXT NOT NULL, `habit_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`habit_id`) REFERENCES `habits`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                execSQL("CREATE INDEX `index_habit_steps_habit_id` ON `habit_steps` (`habit_id`)")
                execSQL("CREATE INDEX `index_habit_steps_id` ON `habit_steps` (`id`)")
            }
        }
    }

    val migration5To6 = object: Migration(5, 6){
        override fun migrate(db: SupportSQLiteDatabase) {
            db.run {
                // Adds goals, then rebuilds habits with a nullable goal_id that points to it.
                // Every copied habit gets goal_id null and, again, today_failed null.
                execSQL("CREATE TABLE IF NOT EXISTS `goals` (`description` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                execSQL("CREATE TABLE IF NOT EXISTS `habits_temp` (`name` TEXT NOT NULL, `created_at` INTEGER, `dates_done` TEXT NOT NULL, `today_failed` INTEGER, `active` INTEGER NOT NULL, `goal_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `frequency_type` INTEGER NOT NULL, `activate_days` TEXT NOT NULL, `frequency_num` INTEGER, `period_in_days` INTEGER, FOREIGN KEY(`goal_id`) REFERENCES `goals`(`id`) ON UPDATE NO ACTION ON DELETE SET DEFAULT )")
                // Positional copy: the two nulls fill today_failed and the new goal_id, in the
                // order habits_temp declares its columns.
                execSQL("INSERT INTO `habits_temp` SELECT `name`, `created_at`, `dates_done`, null, `active`, null, `id`, `frequency_type`, `activate_days`, `frequency_num`, `period_in_days` FROM habits")
                execSQL("DROP TABLE habits")
                execSQL("ALTER TABLE habits_temp RENAME TO habits")
                execSQL("CREATE INDEX `index_habits_goal_id` ON `habits` (`goal_id`)")
                execSQL("CREATE INDEX `index_habits_id` ON `habits` (`id`)")
            }
        }
    }

    val migration6To7 = object: Migration(6, 7){
        override fun migrate(db: SupportSQLiteDatabase) {
            db.run {
                // Adds start_date (NOT NULL) and end_date, and makes created_at NOT NULL. A habit
                // whose created_at is null would therefore fail the copy below.
                execSQL("CREATE TABLE IF NOT EXISTS `habits_temp` (`name` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `start_date` INTEGER NOT NULL, `end_date` INTEGER, `dates_done` TEXT NOT NULL, `today_failed` INTEGER, `active` INTEGER NOT NULL, `goal_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `frequency_type` INTEGER NOT NULL, `activate_days` TEXT NOT NULL, `frequency_num` INTEGER, `period_in_days` INTEGER, FOREIGN KEY(`goal_id`) REFERENCES `goals`(`id`) ON UPDATE NO ACTION ON DELETE SET DEFAULT )")
                // created_at is selected twice, so each existing habit starts on its creation time
                // and has no end date. For example, a habit created at 1000 gets start_date 1000
                // and end_date null.
                execSQL("INSERT INTO `habits_temp` SELECT `name`, `created_at`, `created_at`, null, `dates_done`, null, `active`, null, `id`, `frequency_type`, `activate_days`, `frequency_num`, `period_in_days` FROM habits")
                execSQL("DROP TABLE habits")
                execSQL("ALTER TABLE habits_temp RENAME TO habits")
                execSQL("CREATE INDEX `index_habits_goal_id` ON `habits` (`goal_id`)")
                execSQL("CREATE INDEX `index_habits_id` ON `habits` (`id`)")
            }
        }
    }

    /**
     * Moves every table from integer ids to generated string ids and adds the sync columns
     * last_modified, last_synced and is_deleted.
     */
    val migration7To8 = object: Migration(7, 8){
        override fun migrate(db: SupportSQLiteDatabase) {
            // LocalDateTime.now() read at ZoneOffset.UTC gives the device's local wall-clock time
            // counted in epoch seconds as if it were UTC. This single value stamps every row this
            // step writes.
            val now = LocalDateTime.now().toEpochSecond(ZoneOffset.UTC)
            val idGenerator = IdGenerator()
            // Filled by migrateHabits with old integer habit id to the new generated string id,
            // which becomes habits.id. The steps, excuses, join and reminders helpers all read it.
            val oldHabitIdsToNewPhaseIds = mutableMapOf<Int, String>()
            // Filled by migrateExcuses with old integer excuse id to the generated note id;
            // migrateHabitExcuseDateJoin reads it.
            val oldExcuseIdsToNewNoteIds = mutableMapOf<Int, String>()

            db.run {
                // The old goal rows are discarded. The table comes back empty, with text ids and
                // sync columns.
                execSQL("DROP TABLE goals")
                execSQL("CREATE TABLE IF NOT EXISTS `goals` (`description` TEXT NOT NULL, `id` TEXT NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))")

                // notes must exist before migrateExcuses runs, because that helper inserts one
                // note for each excuse it migrates.
                execSQL("CREATE TABLE IF NOT EXISTS `notes` (`id` TEXT NOT NULL, `habit_id` TEXT NOT NULL, `text` TEXT NOT NULL, `type` TEXT NOT NULL, `date` INTEGER, `created_at` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`habit_id`) REFERENCES `habits`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                execSQL("CREATE INDEX `index_notes_habit_id` ON `notes` (`habit_id`)")

                // migrateHabits must run first, since every later helper looks up habit ids in the
                // map it fills. migrateExcuses must run before migrateHabitExcuseDateJoin: it
                // reads the join table's integer excuse ids and fills the note-id map that the
                // join rewrite needs.
                migrateHabits(idGenerator, oldHabitIdsToNewPhaseIds, now)
                migrateHabitSteps(idGenerator, oldHabitIdsToNewPhaseIds, now)//old habit id -> new phase id as trackable id
                migrateExcuses(idGenerator, oldExcuseIdsToNewNoteIds, now, oldHabitIdsToNewPhaseIds)
                migrateHabitExcuseDateJoin(oldHabitIdsToNewPhaseIds, oldExcuseIdsToNewNoteIds, now)//old habit id -> new phase id as trackable id
                migrateReminders(db, oldHabitIdsToNewPhaseIds, idGenerator, now)
            }
        }
    }

    /**
     * Replaces the habit-centred schema with trackables, targets, phases, phase events, good and
     * bad phases, done events, phase steps and renamed notes and joins. It then drops the old
     * habit tables.
     */
    val migration8To9 = object: Migration(8, 9){
        override fun migrate(db: SupportSQLiteDatabase) {
            val idGenerator = IdGenerator()
            db.run {
                // phases refers to trackables and targets, which are created further down. SQLite
                // checks foreign keys when rows are written, not at CREATE TABLE, so this creation
                // order works.
                execSQL("CREATE TABLE IF NOT EXISTS `phases` (`phase_id` TEXT NOT NULL, `trackable_id` TEXT NOT NULL, `target_id` TEXT NOT NULL, `name` TEXT, `type` TEXT NOT NULL, `description` TEXT, `created_at` INTEGER NOT NULL, `frequency_type` INTEGER NOT NULL, `active_days` TEXT, `frequency_num` INTEGER, `period_in_days` INTEGER, `amount_per_day` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`phase_id`), FOREIGN KEY(`trackable_id`) REFERENCES `trackables`(`trackable_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`target_id`) REFERENCES `targets`(`target_id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
                execSQL("CREATE INDEX `index_phases_phase_id` ON `phases` (`phase_id`)")
                execSQL("CREATE INDEX `index_phases_trackable_id` ON `phases` (`trackable_id`)")
                execSQL("CREATE INDEX `index_phases_target_id` ON `phases` (`target_id`)")

                // A phase can have several events, but only one per start date, because of the
                // (phase_id, start_date) key.
                execSQL("CREATE TABLE IF NOT EXISTS `phase_events` (`phase_id` TEXT NOT NULL, `start_date` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`phase_id`, `start_date`), FOREIGN KEY(`phase_id`) REFERENCES `phases`(`phase_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                execSQL("CREATE INDEX `index_phase_events_phase_id` ON `phase_events` (`phase_id`)")
                execSQL("CREATE INDEX `index_phase_events_start_date` ON `phase_events` (`start_date`)")

                execSQL("CREATE TABLE IF NOT EXISTS `good_phases` (`phase_id` TEXT NOT NULL, `trackable_id` TEXT NOT NULL, `time` INTEGER, `location` TEXT, `duration` INTEGER, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`phase_id`), FOREIGN KEY(`phase_id`) REFERENCES `phases`(`phase_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`trackable_id`) REFERENCES `trackables`(`trackable_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                execSQL("CREATE INDEX `index_good_phases_phase_id` ON `good_phases` (`phase_id`)")
                execSQL("CREATE INDEX `index_good_phases_trackable_id` ON `good_phases` (`trackable_id`)")

                execSQL("CREATE TABLE IF NOT EXISTS `bad_phases` (`phase_id` TEXT NOT NULL, `trackable_id` TEXT NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`phase_id`), FOREIGN KEY(`phase_id`) REFERENCES `phases`(`phase_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`trackable_id`) REFERENCES `trackables`(`trackable_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                execSQL("CREATE INDEX `index_bad_phases_phase_id` ON bad_phases (`phase_id`)")
                execSQL("CREATE INDEX `index_bad_phases_trackable_id` ON bad_phases (`trackable_id`)")

                // The (trackable_id, date) key allows one done row per trackable per date. The
                // amount column carries the count.
                execSQL("CREATE TABLE IF NOT EXISTS `done_events` (`trackable_id` TEXT NOT NULL, `date` INTEGER NOT NULL, `amount` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`trackable_id`, `date`), FOREIGN KEY(`trackable_id`) REFERENCES `trackables`(`trackable_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                execSQL("CREATE INDEX `index_done_events_trackable_id` ON done_events (`trackable_id`)")
                execSQL("CREATE INDEX `index_done_events_date` ON done_events (`date`)")

                execSQL("CREATE TABLE IF NOT EXISTS `groups` (`group_id` TEXT NOT NULL, PRIMARY KEY(`group_id`))")

                execSQL("CREATE TABLE IF NOT EXISTS `targets` (`target_id` TEXT NOT NULL, PRIMARY KEY(`target_id`))")
                execSQL("CREATE INDEX `index_targets_target_id` ON `targets` (`target_id`)")

                // A trackable's target cannot be deleted while the trackable refers to it
                // (RESTRICT). Deleting its group only clears group_id (SET NULL).
                execSQL("CREATE TABLE IF NOT EXISTS `trackables` (`trackable_id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `target_id` TEXT NOT NULL, `why` TEXT, `description` TEXT, `start_date` INTEGER NOT NULL, `end_date` INTEGER, `created_at` INTEGER NOT NULL, `last_today_failed` INTEGER, `group_id` TEXT, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`trackable_id`), FOREIGN KEY(`target_id`) REFERENCES `targets`(`target_id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`group_id`) REFERENCES `groups`(`group_id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
                execSQL("CREATE INDEX `index_trackables_trackable_id` ON `trackables` (`trackable_id`)")
                execSQL("CREATE INDEX `index_trackables_group_id` ON `trackables` (`group_id`)")
                execSQL("CREATE INDEX `index_trackables_target_id` ON `trackables` (`target_id`)")
            }

            // Keys are v8 habit ids, the strings generated in the 7-to-8 step; values are the new
            // phase ids. Those v8 ids become trackable ids unchanged.
            val oldHabitIdsToNewPhaseIds = mutableMapOf<String, String>()

            val habits = db.query("SELECT * from habits")

            // For each v8 habit, writes its done events, two targets, one trackable, one phase,
            // one phase event and one good_phases row.
            while (habits.moveToNext()) {
                // Unlike the 7-to-8 step, the timestamp is taken again for each habit, so rows
                // written for different habits may carry different now values.
                val now = LocalDateTime.now().toEpochSecond(ZoneOffset.UTC)
                val oldHabitIdIDX = habits.getColumnIndex("id")
                val nameIDX = habits.getColumnIndex("name")
                val startDateIDX = habits.getColumnIndex("start_date")
                val endDateIDX = habits.getColumnIndex("end_date")
                val createdAtIDX = habits.getColumnIndex("created_at")
                val datesDoneIDX = habits.getColumnIndex("dates_done")
                val todayFailedIDX = habits.getColumnIndex("today_failed")
                val frequencyTypeIDX = habits.getColumnIndex("frequency_type")
                val activeDaysIDX = habits.getColumnIndex("active_days")
                val frequencyNumIDX = habits.getColumnIndex("frequency_num")
                val periodInDaysIDX = habits.getColumnIndex("period_in_days")
                val lastModifiedIDX = habits.getColumnIndex("last_modified")

                // The v8 habit id is reused as trackable_id. Notes, steps and joins that already
                // hold this id therefore still point at the same record after the move.
                val oldHabitId = habits.getString(oldHabitIdIDX)
                val name = habits.getString(nameIDX)
                val startDate = habits.getInt(startDateIDX)
                var endDate: Int? = habits.getInt(endDateIDX)
                val createdAt = habits.getInt(createdAtIDX)
                val todayFailed = habits.getInt(todayFailedIDX)
                var frequencyNum: Int? = habits.getInt(frequencyNumIDX)
                var periodInDays: Int? = habits.getInt(periodInDaysIDX)
                val lastModified = habits.getInt(lastModifiedIDX)
                val datesDone = habits.getString(datesDoneIDX)
                val frequencyType = habits.getInt(frequencyTypeIDX)
                val activeDays = habits.getString(activeDaysIDX)

                // A 0 read back is treated as "no value". Kotlin renders a null Int as the text
                // null, so, for example, frequencyNum 0 appears as null in the VALUES list and is
                // stored as SQL NULL.
                if (frequencyNum == 0) frequencyNum = null
                if (endDate == 0) endDate = null
                if (periodInDays == 0) periodInDays = null

                // dates_done is a comma-separated list of dates. "3,5,,7" becomes ["3","5","7"]
                // and yields three done_events rows with amount 1. An empty string yields no rows.
                // A non-numeric entry makes toInt throw and aborts the migration.
                val splitDatesDone = datesDone.split(",").filter { it != "" }

                splitDatesDone.forEach {
                    db.execSQL("INSERT INTO `done_events` (`trackable_id`,`date`,`amount`,`last_modified`,`last_synced`,`is_deleted`) VALUES ('$oldHabitId', ${it.toInt()}, 1, $now, null, 0)")
                }

                val singleQuote = '\''
                val doubleQuote = '"'
                val slash = '/'
                // Drops single quotes, double quotes and slashes so the name can sit inside a
                // quoted SQL literal. For example, Bob's "run"/walk is stored as Bobs runwalk.
                val nameSanitized = name.filterNot { it == singleQuote || it == doubleQuote || it == slash}

                // Each habit gets two fresh targets, one for the trackable and one for its phase,
                // plus a new phase id.
                val targetGroupId = idGenerator.generateId()
                val targetPhaseId = idGenerator.generateId()
                val phaseId = idGenerator.generateId()
                // This map must be complete before the reminders and steps loops below, which look
                // up phase ids by v8 habit id.
                oldHabitIdsToNewPhaseIds[oldHabitId] = phaseId

                db.execSQL(
                    "INSERT INTO 'targets' (`target_id`) VALUES ('$targetGroupId')")
                db.execSQL(
                    "INSERT INTO 'targets' (`target_id`) VALUES ('$targetPhaseId')")

                // Every migrated habit becomes a trackable of type "good" with no group. SQLite
                // reads a double-quoted token that names no column as a string literal, so "good"
                // is stored as text.
                db.execSQL("INSERT INTO 'trackables' (trackable_id, name, type, target_id, why, description, start_date, end_date, created_at, last_today_failed, group_id, last_modified, last_synced, is_deleted) " +
                        "values ('$oldHabitId', '$nameSanitized', \"good\", '$targetGroupId', null, null, $startDate, $endDate, $createdAt, $todayFailed, null, $lastModified, null, 0)")

                // A blank active_days string is stored as NULL; otherwise the string is copied as
                // quoted text. Each phase gets amount_per_day 1 and no name or description.
                if(activeDays.isBlank()) {
                    db.execSQL("INSERT INTO 'phases' (phase_id,trackable_id,frequency_type,active_days,frequency_num,period_in_days,amount_per_day,target_id,name,type,description,created_at,last_modified,is_deleted) " +
                        "VALUES ('$phaseId','$oldHabitId','$frequencyType',null,$frequencyNum,$periodInDays,1,'$targetPhaseId',null,\"good\",null,$now,$now,0)"
                    )
                }
                else {
                    db.execSQL("INSERT INTO 'phases' (phase_id,trackable_id,frequency_type,active_days,frequency_num,period_in_days,amount_per_day,target_id,name,type,description,created_at,last_modified,is_deleted) " +
                            "VALUES ('$phaseId','$oldHabitId','$frequencyType','$activeDays',$frequencyNum,$periodInDays,1,'$targetPhaseId',null,\"good\",null,$now,$now,0)"
                    )
                }
                // Each phase gets one event, starting on the habit's start_date.
                db.execSQL("INSERT INTO 'phase_events' (phase_id,start_date,last_modified,last_synced,is_deleted) " +
                        "VALUES ('$phaseId', $startDate, $now, null, 0)"
                )
                // All migrated habits become good phases; this step writes no bad_phases rows.
                db.execSQL("INSERT INTO 'good_phases' (phase_id,trackable_id,last_modified,is_deleted) " +
                        "VALUES ('$phaseId','$oldHabitId',$now,0)"
                )
            }

            // The new reminders shape points at a phase instead of a habit and stores type as
            // text.
            db.run { execSQL("CREATE TABLE IF NOT EXISTS `reminders_temp` (`id` TEXT NOT NULL, `phase_id` TEXT NOT NULL, `type` TEXT NOT NULL, `time` INTEGER NOT NULL, `active_days` TEXT, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`phase_id`) REFERENCES `phases`(`phase_id`) ON UPDATE NO ACTION ON DELETE CASCADE )") }

            val reminders = db.query("SELECT * from reminders")

            while(reminders.moveToNext()){
                val now = LocalDateTime.now().toEpochSecond(ZoneOffset.UTC)
                val idIdx = reminders.getColumnIndex("id")
                val typeIdx = reminders.getColumnIndex("type")
                val timeIdx = reminders.getColumnIndex("time")
                // Reads reminder_active_days, the column name the 7-to-8 step gave to the
                // reminders table.
                val activeDayIdx = reminders.getColumnIndex("reminder_active_days")
                val oldHabitIdIdx = reminders.getColumnIndex("habit_id")

                val type = reminders.getInt(typeIdx)

                val typeDailyOrWeekly: String

                // Type 1 becomes "daily" and type 2 becomes "weekly". Any other value hits
                // continue, so that reminder is not copied and disappears when the old table is
                // dropped.
                when(type){
                    1 -> typeDailyOrWeekly = "daily"
                    2 -> typeDailyOrWeekly = "weekly"
                    else -> continue
                }

                val time = reminders.getInt(timeIdx)
                val activeDays = reminders.getString(activeDayIdx)
                val phaseId = oldHabitIdsToNewPhaseIds[reminders.getString(oldHabitIdIdx)]
                // The reminder keeps the id it was given in the 7-to-8 step.
                val id = reminders.getString(idIdx)

                // As with phases, a blank active-days string is stored as NULL; otherwise it is
                // copied as text.
                if(activeDays.isBlank()) db.execSQL("INSERT INTO 'reminders_temp' (`id`, `phase_id`, `type`, `time`, `active_days`, `last_modified`, `last_synced`, `is_deleted`) values ('$id', '$phaseId', '$typeDailyOrWeekly', $time, null, $now, null, 0)")
                else db.execSQL("INSERT INTO 'reminders_temp' (`id`, `phase_id`, `type`, `time`, `active_days`, `last_modified`, `last_synced`, `is_deleted`) values ('$id', '$phaseId', '$typeDailyOrWeekly', $time, '$activeDays', $now, null, 0)")
            }

            // The drop comes only after the cursor loop has read every old reminder.
            db.execSQL("DROP TABLE reminders")
            db.run {
                execSQL("ALTER TABLE reminders_temp RENAME TO reminders")
                execSQL("CREATE INDEX `index_reminders_phase_id` ON `reminders` (`phase_id`)")
                execSQL("CREATE INDEX `index_reminders_id` ON `reminders` (`id`)")
            }

            db.run { execSQL("CREATE TABLE IF NOT EXISTS phase_steps (`step_id` TEXT NOT NULL, `phase_id` TEXT NOT NULL, `description` TEXT NOT NULL, `last_done` INTEGER, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`step_id`), FOREIGN KEY(`phase_id`) REFERENCES `phases`(`phase_id`) ON UPDATE NO ACTION ON DELETE CASCADE )") }

            db.run {
                execSQL("CREATE INDEX `index_phase_steps_step_id` ON `phase_steps` (`step_id`)")
                execSQL("CREATE INDEX `index_phase_steps_phase_id` ON `phase_steps` (`phase_id`)")
            }

            // habit_id in these rows holds the v8 habit id, which is mapped to the new phase id so
            // each step hangs off its habit's phase.
            val steps = db.query("SELECT * FROM habit_steps")

            while(steps.moveToNext()){
                val idIdx = steps.getColumnIndex("id")
                val phaseIdIdx = steps.getColumnIndex("habit_id")
                val descriptionIdx = steps.getColumnIndex("description")
                val lastModifiedIdx = steps.getColumnIndex("last_modified")

                // The step keeps its v8 id as step_id.
                val id = steps.getString(idIdx)
                val phaseId = oldHabitIdsToNewPhaseIds[steps.getString(phaseIdIdx)]
                val description = steps.getString(descriptionIdx)
                val lastModified = steps.getInt(lastModifiedIdx)

                val singleQuote = '\''
                val doubleQuote = '"'
                val slash = '/'

                val descriptionSanitized = description.filterNot { it == singleQuote || it == doubleQuote || it == slash }

                // last_done starts null. The quoted lastModified is stored as an integer because
                // SQLite's INTEGER affinity converts numeric text.
                db.execSQL("INSERT INTO phase_steps (`step_id`, `phase_id`, `description`, `last_done`, `last_modified`, `last_synced`, `is_deleted`) VALUES ('$id','$phaseId', '$descriptionSanitized', null, '${lastModified}', null, 0)")
            }

            db.execSQL("DROP TABLE habit_steps")

            // notes is rebuilt with id renamed to note_id and habit_id renamed to trackable_id,
            // now referencing trackables.
            db.run { execSQL("CREATE TABLE IF NOT EXISTS `notes_temp` (`note_id` TEXT NOT NULL, `trackable_id` TEXT NOT NULL, `text` TEXT NOT NULL, `type` TEXT NOT NULL, `date` INTEGER, `created_at` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`note_id`), FOREIGN KEY(`trackable_id`) REFERENCES `trackables`(`trackable_id`) ON UPDATE NO ACTION ON DELETE CASCADE )") }

            // The copy is positional and leaves values unchanged. notes.habit_id already held the
            // v8 habit id, which is now the trackable id.
            db.execSQL("INSERT INTO `notes_temp` SELECT `id`, `habit_id`, `text`, `type`, `date`, `created_at`, `last_modified`, `last_synced`, `is_deleted` FROM notes")

            db.run {
                execSQL("DROP TABLE notes")
                execSQL("ALTER TABLE notes_temp RENAME TO notes")
                execSQL("CREATE INDEX `index_notes_trackable_id` ON `notes` (`trackable_id`)")
                execSQL("CREATE INDEX `index_notes_note_id` ON `notes` (`note_id`)")
            }

            db.run { execSQL("CREATE TABLE IF NOT EXISTS trackable_skipped_note_date_join (`trackable_id` TEXT NOT NULL, `note_id` TEXT NOT NULL, `date` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`trackable_id`, `date`), FOREIGN KEY(`trackable_id`) REFERENCES `trackables`(`trackable_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`note_id`) REFERENCES `notes`(`note_id`) ON UPDATE NO ACTION ON DELETE CASCADE )") }

            db.run {
                execSQL("CREATE INDEX `index_trackable_skipped_note_date_join_trackable_id` ON trackable_skipped_note_date_join (`trackable_id`)")
                execSQL("CREATE INDEX `index_trackable_skipped_note_date_join_note_id` ON trackable_skipped_note_date_join (`note_id`)")
                execSQL("CREATE INDEX `index_trackable_skipped_note_date_join_date` ON trackable_skipped_note_date_join (`date`)")
            }

            // Copies the skipped-date joins as they are. habit_id becomes trackable_id, and
            // excuse_id becomes note_id, which matches because the 7-to-8 step stored the
            // generated note ids in excuse_id.
            db.execSQL("INSERT INTO `trackable_skipped_note_date_join` SELECT `habit_id`, `excuse_id`, `date`, `last_modified`, `last_synced`, `is_deleted` FROM habit_excuse_date_join")

            // The 7-to-8 goal rows are discarded again. Goals come back empty, each tied to a
            // target and deleted with it.
            db.execSQL("DROP TABLE goals")

            db.execSQL("CREATE TABLE IF NOT EXISTS goals (`goal_id` TEXT NOT NULL, `target_id` TEXT NOT NULL, `name` TEXT NOT NULL, `start_value` TEXT NOT NULL, `current_value` TEXT NOT NULL, `target_value` TEXT NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`goal_id`), FOREIGN KEY(`target_id`) REFERENCES `targets`(`target_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")

            db.run {
                execSQL("CREATE  INDEX `index_goals_target_id` ON goals (`target_id`)")
                execSQL("CREATE  INDEX `index_goals_goal_id` ON `goals` (`goal_id`)")
            }

            // The old tables are dropped last, after every query above has read from them. Excuse
            // text survives only in the notes rows written during the 7-to-8 step.
            db.execSQL("DROP TABLE habits")
            db.execSQL("DROP TABLE habit_excuse_date_join")
            db.execSQL("DROP TABLE excuses")
        }
    }

    /**
     * For each excuse, records a generated note id in oldExcuseIdsToNewNoteIds, then uses the
     * excuse's first join row to find its habit. It writes the excuse to excuses_temp and a
     * 'skipped' note to notes, both under the same generated id, and finally swaps excuses_temp in
     * for excuses. An excuse with no join row still gets a map entry but no row in either table.
     */
    private fun SupportSQLiteDatabase.migrateExcuses(
        idGenerator: IdGenerator,
        oldExcuseIdsToNewNoteIds: MutableMap<Int, String>,
        now: Long,
        oldHabitIdsToNewPhaseIds: Map<Int, String>
    ) {
        run { execSQL("CREATE TABLE IF NOT EXISTS `excuses_temp` (`note` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`))") }

        val excuses = query("SELECT * from excuses")

        while (excuses.moveToNext()) {
            val noteIDX = excuses.getColumnIndex("note")
            val idIDX = excuses.getColumnIndex("id")

            val note = excuses.getString(noteIDX)
            val id = excuses.getInt(idIDX)
            val newNoteId = idGenerator.generateId()
            oldExcuseIdsToNewNoteIds[id] = newNoteId

            // The join table still holds integer habit and excuse ids here, because
            // migrateHabitExcuseDateJoin rewrites it only later.
            val excuseJoins =
                query("SELECT habit_id FROM habit_excuse_date_join WHERE excuse_id='$id'")

            // Only the first join row of an excuse is migrated
            while (excuseJoins.moveToNext()) {
                val habitIdIDX = excuseJoins.getColumnIndex("habit_id")
                val habitId = excuseJoins.getInt(habitIdIDX)
                // The note's habit_id is the habit's new string id from the map, which is also the
                // id the 8-to-9 step reuses as trackable_id.
                val phaseId = oldHabitIdsToNewPhaseIds[habitId]

                val singleQuote = '\''
                val doubleQuote = '"'
                val slash = '/'
                val noteSanitized = note.filterNot {
                    it == singleQuote || it == doubleQuote || it == slash
                }
                // The sanitized text has no double quotes left, so wrapping it in double quotes
                // keeps it a single literal. The excuse row and the note share newNoteId.
                execSQL("INSERT INTO 'excuses_temp' ('note', 'created_at', 'last_modified', 'last_synced', 'is_Deleted', 'id') values (\"$noteSanitized\", $now, $now, null, 0, '$newNoteId')")
                // The note has date null, and its habit is the one from the first join row.
                execSQL("INSERT INTO 'notes' ('id', 'habit_id', 'text', 'type', 'date', 'created_at', 'last_modified', 'last_synced', 'is_Deleted') values ('$newNoteId', '$phaseId', '$noteSanitized', 'skipped', null, $now, $now, null, 0)")
                break
            }
        }

        execSQL("DROP TABLE excuses")
        run { execSQL("ALTER TABLE excuses_temp RENAME TO excuses") }
    }

    /**
     * Rewrites every join row with the new string habit id and note id taken from the two maps.
     * Each copied row gets last_modified now and is_deleted 0, and last_synced is left NULL. It
     * must run after migrateHabits and migrateExcuses have filled those maps.
     */
    private fun SupportSQLiteDatabase.migrateHabitExcuseDateJoin(
        oldHabitIdsToNewPhaseIds: Map<Int, String>,
        oldExcuseIdsToNewNoteIds: Map<Int, String>,
        now: Long
    ) {
        // excuse_id now references notes(id) instead of excuses, because migrateExcuses gave each
        // excuse's note the same id.
        run { execSQL("CREATE TABLE IF NOT EXISTS `habit_excuse_date_join_temp` (`habit_id` TEXT NOT NULL, `excuse_id` TEXT NOT NULL, `date` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`habit_id`, `date`), FOREIGN KEY(`habit_id`) REFERENCES `habits`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`excuse_id`) REFERENCES `notes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )") }

        val habitExcuseJoins = query("SELECT * from habit_excuse_date_join")

        while (habitExcuseJoins.moveToNext()) {
            val dateIDX = habitExcuseJoins.getColumnIndex("date")
            val oldHabitIDIDX = habitExcuseJoins.getColumnIndex("habit_id")
            val oldExcuseIdIDX = habitExcuseJoins.getColumnIndex("excuse_id")

            val date = habitExcuseJoins.getInt(dateIDX)
            val habitId = habitExcuseJoins.getInt(oldHabitIDIDX)
            val newPhaseId = oldHabitIdsToNewPhaseIds[habitId]
            val excuseId = habitExcuseJoins.getInt(oldExcuseIdIDX)
            val newNoteId = oldExcuseIdsToNewNoteIds[excuseId]
            execSQL("INSERT INTO 'habit_excuse_date_join_temp' (`date`, `habit_id`, `excuse_id`, `last_modified`, `is_deleted`) values ($date, '$newPhaseId', '$newNoteId', $now, 0)")
        }
        // The old table and its indexes go away with the drop, so the indexes are recreated on the
        // renamed table below.
        execSQL("DROP TABLE habit_excuse_date_join")
        run { execSQL("ALTER TABLE habit_excuse_date_join_temp RENAME TO habit_excuse_date_join") }

        run {
            execSQL("CREATE INDEX `index_habit_excuse_date_join_habit_id` ON `habit_excuse_date_join` (`habit_id`)")
            execSQL("CREATE INDEX `index_habit_excuse_date_join_excuse_id` ON `habit_excuse_date_join` (`excuse_id`)")
            execSQL("CREATE INDEX `index_habit_excuse_date_join_date` ON `habit_excuse_date_join` (`date`)")
        }
    }

    /**
     * Gives each habit step a freshly generated id, so old step ids are not kept. It points the
     * step at its habit's new string id from oldHabitIdsToNewPhaseIds, stamps last_modified with
     * now, and then swaps habit_steps_temp in for habit_steps.
     */
    private fun SupportSQLiteDatabase.migrateHabitSteps(
        idGenerator: IdGenerator,
        oldHabitIdsToNewPhaseIds: Map<Int, String>,
        now: Long
    ) {
        run { execSQL("CREATE TABLE IF NOT EXISTS `habit_steps_temp` (`description` TEXT NOT NULL, `habit_id` TEXT NOT NULL, `id` TEXT NOT NULL, `last_modified` INTEGER, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`habit_id`) REFERENCES `habits`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )") }

        val habitSteps = query("SELECT * from habit_steps")

        while (habitSteps.moveToNext()) {
            val oldHabitIdIDX = habitSteps.getColumnIndex("habit_id")
            val descriptionIDX = habitSteps.getColumnIndex("description")

            val oldHabitId = habitSteps.getInt(oldHabitIdIDX)
            val stepId = idGenerator.generateId()
            val phaseId = oldHabitIdsToNewPhaseIds[oldHabitId]
            val description = habitSteps.getString(descriptionIDX)

            val singleQuote = '\''
            val doubleQuote = '"'
            val slash = '/'
            val descriptionSanitized = description.filterNot { it == singleQuote || it == doubleQuote || it == slash }

            // The description has its quotes and slashes stripped, as the habit names are.
            // last_synced is omitted and stays NULL.
            execSQL("INSERT INTO `habit_steps_temp` ('id', 'habit_id', 'description', 'last_modified', 'is_deleted') values ('$stepId', '$phaseId', '$descriptionSanitized', $now, 0)")
        }

        execSQL("DROP TABLE habit_steps")
        run { execSQL("ALTER TABLE habit_steps_temp RENAME TO habit_steps") }
        run {
            execSQL("CREATE INDEX `index_habit_steps_habit_id` ON `habit_steps` (`habit_id`)")
            execSQL("CREATE INDEX `index_habit_steps_id` ON `habit_steps` (`id`)")
        }
    }

    /**
     * Copies each habit into habits_temp under a generated string id and records old id to new id
     * in oldHabitIdsToNewPhaseIds. It resets goal_id to null and sets last_modified to now, then
     * replaces habits with habits_temp and recreates its indexes.
     */
    private fun SupportSQLiteDatabase.migrateHabits(
        idGenerator: IdGenerator,
        oldHabitIdsToNewPhaseIds: MutableMap<Int, String>,
        now: Long
    ) {
        run {
            execSQL("CREATE TABLE IF NOT EXISTS `habits_temp` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `start_date` INTEGER NOT NULL, `end_date` INTEGER, `active` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `dates_done` TEXT NOT NULL, `today_failed` INTEGER, `goal_id` TEXT, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, `frequency_type` INTEGER NOT NULL, `active_days` TEXT NOT NULL, `frequency_num` INTEGER, `period_in_days` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`goal_id`) REFERENCES `goals`(`id`) ON UPDATE NO ACTION ON DELETE SET DEFAULT )")
        }

        val habits = query("SELECT * from habits")

        while (habits.moveToNext()) {
            val oldIdIDX = habits.getColumnIndex("id")
            val nameIDX = habits.getColumnIndex("name")
            val startDateIDX = habits.getColumnIndex("start_date")
            val endDateIDX = habits.getColumnIndex("end_date")
            val activeIDX = habits.getColumnIndex("active")
            val createdAtIDX = habits.getColumnIndex("created_at")
            val datesDoneIDX = habits.getColumnIndex("dates_done")
            val todayFailedIDX = habits.getColumnIndex("today_failed")
            val frequencyTypeIDX = habits.getColumnIndex("frequency_type")
            // The v7 column is spelled activate_days; its value is written to the new active_days
            // column.
            val activeDaysIDX = habits.getColumnIndex("activate_days")
            val frequencyNumIDX = habits.getColumnIndex("frequency_num")
            val periodInDaysIDX = habits.getColumnIndex("period_in_days")

            val oldId = habits.getInt(oldIdIDX)
            val newId = idGenerator.generateId()
            // The map entry is recorded before the insert, so it exists even for a habit whose
            // insert fails below.
            oldHabitIdsToNewPhaseIds[oldId] = newId
            val name = habits.getString(nameIDX)
            val startDate = habits.getInt(startDateIDX)
            var endDate: Int? = habits.getInt(endDateIDX)
            val active = habits.getInt(activeIDX)
            val createdAt = habits.getInt(createdAtIDX)
            val datesDone = habits.getString(datesDoneIDX)
            val todayFailed = habits.getInt(todayFailedIDX)
            val frequencyType = habits.getInt(frequencyTypeIDX)
            val activeDays = habits.getString(activeDaysIDX)
            var frequencyNum: Int? = habits.getInt(frequencyNumIDX)
            var periodInDays: Int? = habits.getInt(periodInDaysIDX)
            val lastModified = now

            // A 0 read back is treated as absent and written as SQL NULL; for example, end_date 0
            // becomes null in the VALUES text.
            if (frequencyNum == 0) frequencyNum = null
            if (endDate == 0) endDate = null
            if (periodInDays == 0) periodInDays = null
            val singleQuote = '\''
            val doubleQuote = '"'
            val slash = '/'
            val nameSanitized = name.filterNot { it == singleQuote || it == doubleQuote || it == slash }

            // A failing insert is logged through Timber and skipped, and the loop continues. That
            // habit is then missing from the rebuilt habits table once the old one is dropped.
            try {
                execSQL(
                    "INSERT INTO 'habits_temp' ('id', 'name', `start_date`, `end_date`, `active`, `created_at`, `dates_done`, `today_failed`, `goal_id`, `last_modified`, `last_synced`, `is_deleted`, `frequency_type`, `active_days`, `frequency_num`, `period_in_days`) "
                            + "values ('$newId', '$nameSanitized', $startDate, $endDate, $active, $createdAt, '$datesDone', $todayFailed, null, '$lastModified', null, ${0}, $frequencyType, '$activeDays', $frequencyNum, $periodInDays)"
                )
            } catch (e: Exception) {
                Timber.e(e, "Insert into habit temp error")
            }
        }
        execSQL("DROP TABLE habits")
        run { execSQL("ALTER TABLE habits_temp RENAME TO habits") }
        run {
            execSQL("CREATE INDEX `index_habits_goal_id` ON `habits` (`goal_id`)")
            execSQL("CREATE INDEX `index_habits_id` ON `habits` (`id`)")
        }
    }

    /**
     * Rebuilds reminders with a generated string id for each row and the habit's new string id
     * from oldHabitIdsToNewPhaseIds. It renames reminder_activate_days to reminder_active_days,
     * adds the sync columns, and keeps type, time and created-at values as they were.
     */
    private fun migrateReminders(
        db: SupportSQLiteDatabase,
        oldHabitIdsToNewPhaseIds: Map<Int, String>,
        idGenerator: IdGenerator,
        now: Long
    ) {
        db.run { execSQL("CREATE TABLE IF NOT EXISTS `reminders_temp` (`type` INTEGER NOT NULL, `time` INTEGER NOT NULL, `reminder_active_days` TEXT NOT NULL, `reminder_created_at` INTEGER NOT NULL, `habit_id` TEXT NOT NULL, `id` TEXT NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`habit_id`) REFERENCES `habits`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )") }
        val reminders = db.query("SELECT * from reminders")

        while(reminders.moveToNext()){
            val typeIDX = reminders.getColumnIndex("type")
            val timeIDX = reminders.getColumnIndex("time")
            val activeDaysIDX = reminders.getColumnIndex("reminder_activate_days")
            val createdAtIDX = reminders.getColumnIndex("reminder_created_at")
            val oldHabitIdIDX = reminders.getColumnIndex("habit_id")

            val type = reminders.getInt(typeIDX)
            val time = reminders.getInt(timeIDX)
            val activeDays = reminders.getString(activeDaysIDX)
            val createdAt = reminders.getInt(createdAtIDX)
            val oldHabitId = reminders.getInt(oldHabitIdIDX)
            val newHabitId = oldHabitIdsToNewPhaseIds[oldHabitId]
            val lastModified = now

            // A fresh id is generated per reminder inside the string template, so old reminder ids
            // are not kept.
            db.execSQL("INSERT INTO 'reminders_temp' (`id`, `type`, `time`, `reminder_active_days`, `reminder_created_at`, `habit_id`, `last_modified`, `is_deleted`) values ('${idGenerator.generateId()}', $type, $time, '$activeDays', $createdAt, '$newHabitId', $lastModified, 0)")
        }
        db.execSQL("DROP TABLE reminders")
        db.run { execSQL("ALTER TABLE reminders_temp RENAME TO reminders") }
        db.run {
            execSQL("CREATE INDEX `index_reminders_habit_id` ON `reminders` (`habit_id`)")
            execSQL("CREATE INDEX `index_reminders_id` ON `reminders` (`id`)")
        }
    }

    /**
     * Adds trackable_id to phase_events, looking it up from phases for each event, and rekeys the
     * table by (trackable_id, start_date).
     */
    val migration9To10: Migration = object : Migration(9, 10) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.run { execSQL("CREATE TABLE IF NOT EXISTS `phase_events_temp` (`trackable_id` TEXT NOT NULL, `start_date` INTEGER NOT NULL, `phase_id` TEXT NOT NULL, `last_modified` INTEGER NOT NULL, `last_synced` INTEGER, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`trackable_id`, `start_date`), FOREIGN KEY(`trackable_id`) REFERENCES `trackables`(`trackable_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`phase_id`) REFERENCES `phases`(`phase_id`) ON UPDATE NO ACTION ON DELETE CASCADE )") }

            val phaseEvents = database.query("SELECT * from phase_events")
            // A single timestamp stamps last_modified on every rewritten event.
            val now = LocalDateTime.now().toEpochSecond(ZoneOffset.UTC)

            while(phaseEvents.moveToNext()) {
                val phaseIdIdx = phaseEvents.getColumnIndex("phase_id")
                val startDateIdx = phaseEvents.getColumnIndex("start_date")
                val phaseId = phaseEvents.getString(phaseIdIdx)
                val startDate = phaseEvents.getInt(startDateIdx)

                // phase_id is the primary key of phases, so this query returns at most one row.
                // The code reads the first row as the phase's trackable.
                val phases = database.query("SELECT trackable_id FROM phases where phase_id='$phaseId'")
                phases.moveToFirst()

                val trackableId = phases.getString(phases.getColumnIndex("trackable_id"))

                // Under the new key, two events of one trackable with the same start date, even
                // from different phases, would conflict and abort the migration.
                database.execSQL("INSERT INTO 'phase_events_temp' (trackable_id,phase_id,start_date,last_modified,last_synced,is_deleted) VALUES ('$trackableId', '$phaseId', $startDate, $now, null, 0)")
            }

            // The drop happens after every event has been copied, and the indexes are recreated
            // below because the dropped table took its indexes with it.
            database.execSQL("DROP TABLE phase_events")

            database.run {
                execSQL("ALTER TABLE phase_events_temp RENAME TO phase_events")
                execSQL("CREATE INDEX `index_phase_events_trackable_id` ON `phase_events` (`trackable_id`)")
                execSQL("CREATE INDEX `index_phase_events_phase_id` ON `phase_events` (`phase_id`)")
                execSQL("CREATE INDEX `index_phase_events_start_date` ON `phase_events` (`start_date`)")
            }
        }
    }

    val migration10To11: Migration = object : Migration(10, 11) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Adds a nullable hex_colour column; existing trackables read NULL for it.
            database.execSQL("ALTER TABLE trackables ADD COLUMN hex_colour TEXT")
        }
    }
}
