/*
 * Declares the Room database: the entity classes whose tables it holds, schema version 3, and the
 * converters Room uses for column types it cannot store directly. Room generates the concrete
 * subclass, and each abstract accessor returns a DAO bound to this one database. Repositories
 * reach tables only through these accessors; the note repository, for example, goes through
 * noteDao() and skipDao().
 */
package com.welvovik.habittrackerapp.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.welvovik.habittrackerapp.business.Checkpoint
import com.welvovik.habittrackerapp.business.CurrentPhase
import com.welvovik.habittrackerapp.business.DoneEvent
import com.welvovik.habittrackerapp.business.Note
import com.welvovik.habittrackerapp.business.Phase
import com.welvovik.habittrackerapp.business.ScheduledPhase
import com.welvovik.habittrackerapp.business.PhaseEntity
import com.welvovik.habittrackerapp.business.PhaseSchedule
import com.welvovik.habittrackerapp.business.Reminder
import com.welvovik.habittrackerapp.business.ScheduledTrackable
import com.welvovik.habittrackerapp.business.TargetReference
import com.welvovik.habittrackerapp.business.Trackable
import com.welvovik.habittrackerapp.business.TrackableDoneEventsJoin
import com.welvovik.habittrackerapp.business.TrackableNote
import com.welvovik.habittrackerapp.data.database.dao.CheckInDao
import com.welvovik.habittrackerapp.data.database.dao.GoalDao
import com.welvovik.habittrackerapp.data.database.dao.NoteDao
import com.welvovik.habittrackerapp.data.database.dao.PreferenceDao
import com.welvovik.habittrackerapp.data.database.dao.ProfileDao
import com.welvovik.habittrackerapp.data.database.dao.ProgressDao
import com.welvovik.habittrackerapp.data.database.dao.ReminderDao
import com.welvovik.habittrackerapp.data.database.dao.ScheduleDao
import com.welvovik.habittrackerapp.data.database.dao.SkipDao
import com.welvovik.habittrackerapp.data.database.dao.StatsDao
import com.welvovik.habittrackerapp.data.database.dao.StreakDao
import com.welvovik.habittrackerapp.data.database.dao.TagDao
import com.welvovik.habittrackerapp.data.database.dao.TrackableDao
import com.welvovik.habittrackerapp.data.database.dao.WidgetDao

/**
 * Both converter classes apply to every entity and DAO in this database. Changing the entity list
 * or any entity's columns needs a higher version than 3 and a migration. Otherwise Room refuses to
 * open an existing database, unless its builder allows destructive migration.
 */
@TypeConverters(value = [LocalDateTypeConverters::class, SyncInfoConverters::class])
@Database(entities = [PhaseSchedule::class, Checkpoint::class, Reminder::class, PhaseEntity::class,
    TargetReference::class, Trackable::class, TrackableDoneEventsJoin::class, ScheduledTrackable::class,
    Phase::class, DoneEvent::class, ScheduledPhase::class, TrackableNote::class, CurrentPhase::class,
    SkipRecord::class, Note::class],
        version = 3)
/**
 * Room builds the implementation of this class, so it is never subclassed or instantiated by hand.
 */
abstract class AppDatabase : RoomDatabase() {
    /**
     * Accessor names do not match the entity types. reminderDao() handles Checkpoint rows,
     * profileDao() handles Reminder rows and trackableDao() handles Phase rows, as each DAO's
     * BaseDao type shows.
     */
    abstract fun scheduleDao(): ScheduleDao
    abstract fun reminderDao(): ReminderDao
    abstract fun profileDao(): ProfileDao
    abstract fun preferenceDao(): PreferenceDao
    abstract fun streakDao(): StreakDao
    abstract fun widgetDao(): WidgetDao
    abstract fun statsDao(): StatsDao
    abstract fun trackableDao(): TrackableDao
    abstract fun checkInDao(): CheckInDao
    abstract fun progressDao(): ProgressDao
    abstract fun goalDao(): GoalDao
    /**
     * Works on SkipRecord, which is listed among the entities above.
     */
    abstract fun skipDao(): SkipDao
    abstract fun noteDao(): NoteDao
    abstract fun tagDao(): TagDao
}
