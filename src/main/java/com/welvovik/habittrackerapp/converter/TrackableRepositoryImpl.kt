/*
 * Stores and loads habits through the database's DAOs, converting between the phase-model types
 * callers use and the business rows the database keeps. A read builds a Habit from the trackable
 * row, its phase rows, their reminders and steps, and the phase the schedule marks as current. A
 * write first maps a HabitChanges request into a TrackableUpdate through ModelMapper, builds every
 * row outside the database, then writes them inside runInTransaction. Target references are
 * inserted before the trackable and phases that carry their ids, and removed only after the phases
 * using them are deleted. Any failure in a write is logged and rethrown as IllegalStateException,
 * which the returned Completable reports as an error.
 */
package com.welvovik.habittrackerapp.converter

import com.welvovik.habittrackerapp.business.Base
import com.welvovik.habittrackerapp.business.Checkpoint
import com.welvovik.habittrackerapp.business.Frequency
import com.welvovik.habittrackerapp.business.FrequencyType
import com.welvovik.habittrackerapp.business.Phase
import com.welvovik.habittrackerapp.business.PhaseEntity
import com.welvovik.habittrackerapp.business.PhaseSchedule
import com.welvovik.habittrackerapp.business.Polarity
import com.welvovik.habittrackerapp.business.Reminder
import com.welvovik.habittrackerapp.business.ReminderType
import com.welvovik.habittrackerapp.business.Trackable
import com.welvovik.habittrackerapp.business.TargetReference
import com.welvovik.habittrackerapp.business.TrackableNote
import com.welvovik.habittrackerapp.business.Verdict
import com.welvovik.habittrackerapp.data.mapper.ModelMapper
import com.welvovik.habittrackerapp.data.model.TrackableUpdate
import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.phase.model.BasePhase
import com.welvovik.habittrackerapp.phase.model.Habit
import com.welvovik.habittrackerapp.phase.model.HabitType
import com.welvovik.habittrackerapp.phase.model.HabitChanges
import com.welvovik.habittrackerapp.phase.model.NewPhase
import com.welvovik.habittrackerapp.phase.model.PersistedPhaseChange
import com.welvovik.habittrackerapp.phase.model.PhaseChange
import com.welvovik.habittrackerapp.phase.model.Step
import com.welvovik.habittrackerapp.repository.TrackableRepository
import app.util.date.IdGenerator
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import timber.log.Timber

/**
 * Holds no state beyond the injected database, id generator and mapper. The generator supplies
 * only the trackable id and target ids, while phase ids come from the request.
 */
class TrackableRepositoryImpl(
    private val database: AppDatabase, private val idGenerator: IdGenerator,
    private val modelMapper: ModelMapper
) : TrackableRepository {

    /**
     * Emits one Habit or fails. subscribeOn(Schedulers.io()) is applied so the query and the
     * blocking lookups done inside map are not started on the caller's thread.
     */
    override fun findTrackable(trackableId: String): Single<Habit> {
        return database.streakDao().observeTrackable(trackableId).map { trackables ->
            val trackable = trackables.firstOrNull() ?: throw IllegalStateException()
            val type = when (trackable.type) {
                Verdict.GOOD -> HabitType.GOOD
                Verdict.BAD -> HabitType.BAD
            }
            // Takes the first entry the schedule DAO returns for this habit as the current phase.
            // first() throws NoSuchElementException when the habit has no schedule entry.
            val currentPhaseId = database.scheduleDao().getCurrentPhaseForHabit(trackableId).first().phase.id
            // Phase rows are loaded only for GOOD habits; a BAD habit gets an empty list here.
            val phases = if (type == HabitType.GOOD) loadPhases(trackable, currentPhaseId) else emptyList()
            val currentPhase = phases.firstOrNull { it.id == currentPhaseId }
                ?: throw IllegalStateException("Could not get current phase for trackable")
            // The first loaded phase is passed as the starting phase. The finished flag is true
            // only when an end date exists and today is strictly after it, so a habit ending today
            // still counts as running.
            Habit(
                trackable.id, trackable.targetId, trackable.name, phases, currentPhase, phases.first(), type,
                trackable.endDate != null && LocalDate.now().isAfter(trackable.endDate), trackable.startDate, trackable.endDate,
                trackable.why, trackable.description, trackable.createdAt, trackable.hexColour
            )
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Builds one NewPhase per good phase row of the trackable, in the order the progress DAO
     * returns them. Each has its reminders and steps attached and is flagged current when its id
     * equals currentPhaseId.
     */
    private fun loadPhases(
        trackable: Trackable,
        currentPhaseId: String
    ): List<BasePhase> {
        val phases = mutableListOf<BasePhase>()
        val goodPhases = database.progressDao().getGoodPhases(trackable.id)
        goodPhases.forEach { phase ->
            val storedReminders = loadReminders(phase.id)
            val reminders = storedReminders.map {
                com.welvovik.habittrackerapp.phase.model.Reminder(
                    it.id, when (it.type) {
                        ReminderType.DAILY -> com.welvovik.habittrackerapp.phase.model.ReminderType.DAILY
                        ReminderType.WEEKLY -> com.welvovik.habittrackerapp.phase.model.ReminderType.WEEKLY
                    }, it.time, it.activeDays
                )
            }
            val storedSteps = loadSteps(phase.id)
            val steps = storedSteps.map {
                Step(it.id, it.description, it.date)
            }
            phases += NewPhase(phase.id, phase.targetId, phase.id == currentPhaseId,
                with(phase.frequency) {
                    com.welvovik.habittrackerapp.phase.model.Frequency(
                        when (frequencyType) {
                            FrequencyType.DAILY -> com.welvovik.habittrackerapp.phase.model.FrequencyType.DAILY
                            FrequencyType.WEEKLY -> com.welvovik.habittrackerapp.phase.model.FrequencyType.WEEKLY
                            FrequencyType.AMOUNT_PER_WEEK -> com.welvovik.habittrackerapp.phase.model.FrequencyType.AMOUNT_PER_WEEK
                            FrequencyType.AMOUNT_PER_MONTH -> com.welvovik.habittrackerapp.phase.model.FrequencyType.AMOUNT_PER_MONTH
                        }, activeDays, frequencyNumber, periodInDays, amountPerDay
                    )
                },
                steps,
                reminders,
                phase.name,
                phase.description
            )
        }
        return phases
    }

    /**
     * Reminders for a phase are read through profileDao, the same DAO saveReminders writes to.
     */
    private fun loadReminders(phaseId: String): List<Reminder> {
        return database.profileDao().getRemindersForPhase(phaseId)
    }

    /**
     * Steps are stored as Checkpoint rows through reminderDao, the same DAO saveSteps writes to.
     */
    private fun loadSteps(phaseId: String): List<Checkpoint> {
        return database.reminderDao().getStepsForPhase(phaseId)
    }


    /**
     * Creates a habit. Ids are generated and rows are written only when the returned Completable
     * is subscribed.
     */
    override fun saveTrackable(trackableRequest: HabitChanges): Completable {
        return Completable.fromCallable {
            val update = modelMapper.map(trackableRequest)
            val trackableId = idGenerator.generateId()
            val targetId = idGenerator.generateId()
            val targetReference = TargetReference(targetId)
            val phaseTargets = mutableListOf<TargetReference>()
            // One new target id per added phase, in the same order. toPhaseEntities pairs them by
            // index.
            for (i in 0 until update.phasesToAdd.size) {
                phaseTargets += TargetReference(idGenerator.generateId())
            }
            // The trackable's own target goes first, followed by one target per added phase. All
            // of them are inserted together before any row that holds their ids.
            val allTargetReferences = mutableListOf<TargetReference>()
            allTargetReferences.add(targetReference)
            allTargetReferences.addAll(phaseTargets)
            // Example: with added phases P1 and P2 and generated targets T1 and T2, P1 is stored
            // with T1 and P2 with T2.
            val phases = toPhaseEntities(update.phasesToAdd, trackableId, phaseTargets)
            val goodOrBadPhases = when (update.type) {
                // GOOD habits need every added phase to be a PersistedPhaseChange. toGoodPhases
                // casts each one and throws ClassCastException otherwise, before the transaction
                // starts.
                HabitType.GOOD -> toGoodPhases(update.phasesToAdd, trackableId)
                HabitType.BAD -> toBadPhases(update.phasesToAdd, trackableId)
            }
            val type = when (update.type) {
                HabitType.GOOD -> Verdict.GOOD
                HabitType.BAD -> Verdict.BAD
            }
            // createdAt falls back to the current time when the request carries none.
            val trackable = Trackable(
                trackableId, update.name, type, targetId, update.why,
                update.description, update.startDate, update.endDate,
                update.createdAt ?: LocalDateTime.now(), hexColour = update.hexColour
            )
            try {
                database.runInTransaction {
                    database.preferenceDao().insertAll(allTargetReferences)
                    database.streakDao().insert(trackable)
                    database.tagDao().insertAll(phases)
                    goodOrBadPhases.forEach {
                        when (it) {
                            is TrackableNote -> database.goalDao().insert(it)
                            is Phase -> database.trackableDao()
                                .insert(it)
                        }
                    }
                    // The first schedule entry starts the chosen current phase on the habit's
                    // start date, and findTrackable reads the current phase back from the
                    // schedule.
                    database.scheduleDao().insert(PhaseSchedule(trackableId, update.startDate, update.currentPhase.id))
                    // Reminders and steps are written last, after the phase rows they reference by
                    // phase id.
                    update.phasesToAdd.forEach { phaseChange ->
                        saveReminders(phaseChange)
                        saveSteps(phaseChange)
                    }
                }
            } catch (e: Exception) {
                // The failure is logged and rethrown wrapped, so the Completable ends with an
                // error instead of completing.
                Timber.e(e, "Could not create new trackable in database")
                throw IllegalStateException("Could not create new trackable in database", e)
            }
        }

    }

    /**
     * Updates an existing habit in place. The request must carry the trackable id and target id.
     * Added phases get fresh target ids, updated phases keep theirs, and deleted phases have their
     * targets removed. The schedule changes only when the displayed current phase differs from the
     * original one.
     */
    override fun updateTrackable(request: HabitChanges): Completable {
        return Completable.fromCallable {
            val update = modelMapper.map(request)
            val trackableId = request.id
                ?: throw IllegalStateException("Trying to update existing trackable with missing ID")
            val targetId = request.targetId
                ?: throw IllegalStateException("No target ID for trackable when trying to update trackable")
            val type = when (update.type) {
                HabitType.GOOD -> Verdict.GOOD
                HabitType.BAD -> Verdict.BAD
            }
            // createdAt is not passed here, so the updated row takes the Trackable constructor's
            // default for it.
            val trackable = Trackable(
                trackableId, update.name, type, targetId, update.why,
                update.description, update.startDate, update.endDate, hexColour = update.hexColour
            )
            val phaseTargetReferences = mutableListOf<TargetReference>()
            update.phasesToUpdate.forEach {
                // Each updated phase must carry its target id. The references stay in
                // phasesToUpdate order for index pairing.
                val phaseTargetId = it.targetId ?: throw IllegalStateException(
                    "No target ID for phase when trying to update trackable"
                )
                phaseTargetReferences += TargetReference(phaseTargetId)
            }
            val targetReferences = mutableListOf<TargetReference>()
            for (i in 0 until update.phasesToAdd.size) {
                targetReferences += TargetReference(idGenerator.generateId())
            }
            val phases = toPhaseEntities(update.phasesToAdd, trackableId, targetReferences)
            // The good or bad split here follows the type on the new Trackable row, which is
            // derived from update.type just above.
            val goodOrBadPhases = when (trackable.type) {
                Verdict.GOOD -> toGoodPhases(update.phasesToAdd, trackableId)
                Verdict.BAD -> toBadPhases(update.phasesToAdd, trackableId)
            }
            val phasesToUpdate = toPhaseEntities(update.phasesToUpdate, trackableId, phaseTargetReferences)
            // No references are passed here, so each deleted phase keeps its own target id, and
            // those targets are removed afterwards.
            val phasesToDelete = toPhaseEntities(update.phasesToDelete, trackableId)
            // Collected before the transaction so these targets can be deleted once the phase rows
            // pointing at them are gone.
            val phasesTargetReferencesToDelete = phasesToDelete.map { TargetReference(it.targetId) }

            // Compares the phase that was current when editing began with the one now displayed.
            // Equal ids skip every schedule change below.
            val currentPhaseChanged = request.originalCurrentPhase.id != request.displayedCurrentPhase.id

            try {
                database.runInTransaction {
                    // New targets must exist before saveTrackableChanges inserts the added phases
                    // that carry them.
                    database.preferenceDao().insertAll(targetReferences)
                    database.streakDao().update(trackable)
                    saveTrackableChanges(trackableId, update, phases, phasesToDelete, goodOrBadPhases, phasesToUpdate)
                    update.phasesToAdd.forEach { phaseChange ->
                        saveReminders(phaseChange)
                        saveSteps(phaseChange)
                    }
                    // Only added and updated phases get reminder and step writes; deleted phases
                    // get none.
                    update.phasesToUpdate.forEach { phaseChange ->
                        saveReminders(phaseChange)
                        saveSteps(phaseChange)
                    }
                    if (phasesToDelete.isNotEmpty()) {
                        database.tagDao().deleteAll(phasesToDelete)
                    }
                    // Runs after the phase deletions, so no remaining phase row names a removed
                    // target.
                    deleteTargets(phasesTargetReferencesToDelete)
                    if (currentPhaseChanged) {
                        val parsedCurrentPhaseId = request.displayedCurrentPhase.id
                        val currentLocalDate = LocalDate.now()
                        // The change takes effect on the later of today and the habit's start
                        // date, so a habit that has not started yet switches phase on its start
                        // date.
                        val newPhaseDate = if (currentLocalDate.isBefore(request.startDate)) {
                            request.startDate
                        } else {
                            currentLocalDate
                        }
                        val scheduleOnNewPhaseDate =
                            database.scheduleDao().getSchedulesByDay(newPhaseDate.toEpochDay().toInt()).filter { it.trackableId == trackableId }
                        if (!scheduleOnNewPhaseDate.isNullOrEmpty()) {
                            // A schedule entry already exists on that date: either revert it when the chosen
                            // phase is the one that was active before it, or point it to the chosen phase
                            val todayPhaseId = scheduleOnNewPhaseDate[0].phaseId
                            val allScheduleChanges = database.scheduleDao().getScheduledPhasesForHabit(trackableId)
                                .sortedWith(kotlin.Comparator { lhs, rhs ->
                                    compareValues(lhs.startDate.toEpochDay(), rhs.startDate.toEpochDay())
                                })
                            // Finds the entry just before the last one holding the date's phase.
                            // Example: entries A then B with B on this date gives index 1 - 1 = 0,
                            // so A is the phase that was active before. If B is the first entry,
                            // the index is -1, getOrNull returns null and 0 is used.
                            val parsedCurrentPhaseIndex = allScheduleChanges.indexOfLast { phaseChange ->
                                phaseChange.phaseId == todayPhaseId
                            } - 1
                            val actualCurrentPhaseId = allScheduleChanges.getOrNull(parsedCurrentPhaseIndex)?.phaseId
                                ?: 0
                            // Choosing the phase that was active before removes the date's entry,
                            // so the earlier phase simply continues. Any other choice rewrites
                            // that entry to the chosen phase.
                            if (actualCurrentPhaseId == parsedCurrentPhaseId) {
                                database.scheduleDao().delete(PhaseSchedule(trackableId, newPhaseDate, todayPhaseId))
                            } else {
                                database.scheduleDao().update(PhaseSchedule(trackableId, newPhaseDate, parsedCurrentPhaseId))
                            }
                        } else {
                            // There is no entry on that date yet, so a new one starts the chosen
                            // phase there.
                            database.scheduleDao().insert(
                                PhaseSchedule(
                                    trackableId,
                                    newPhaseDate,
                                    parsedCurrentPhaseId
                                )
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Could not update trackable in database")
                throw IllegalStateException("Could not update trackable in database", e)
            }
        }
    }

    /**
     * Skips the DAO call when the list is empty.
     */
    private fun deleteTargets(targets: List<TargetReference>) {
        if (targets.isNotEmpty()) {
            database.preferenceDao().deleteAll(targets)
        }
    }


    /**
     * For a BAD habit, each added phase stores only its phase id and owning trackable.
     */
    private fun toBadPhases(
        phasesToAdd: List<PhaseChange>,
        trackableId: String
    ): List<Phase> {
        return phasesToAdd.map {
            Phase(it.id, trackableId)
        }
    }


    /**
     * Each change is cast to PersistedPhaseChange to read its time, location and duration. A
     * change of any other type makes the cast throw ClassCastException.
     */
    private fun toGoodPhases(
        phasesToAdd: List<PhaseChange>,
        trackableId: String
    ): List<TrackableNote> {
        return phasesToAdd.map {
            it as PersistedPhaseChange
            TrackableNote(it.id, trackableId, it.time, it.location, it.duration)
        }
    }

    /**
     * Maps phase changes to PhaseEntity rows in input order, converting the frequency type enum
     * one-to-one.
     */
    private fun toPhaseEntities(
        phasesToAdd: List<PhaseChange>,
        trackableId: String,
        targetReferences: List<TargetReference>? = null
    ): List<PhaseEntity> {
        val trackables = mutableListOf<PhaseEntity>()
        // The index is used only to pick the target reference at the same position.
        phasesToAdd.forEachIndexed { index, phase ->
            val type = when (phase.frequency.frequencyType) {
                com.welvovik.habittrackerapp.phase.model.FrequencyType.DAILY -> FrequencyType.DAILY
                com.welvovik.habittrackerapp.phase.model.FrequencyType.WEEKLY -> FrequencyType.WEEKLY
                com.welvovik.habittrackerapp.phase.model.FrequencyType.AMOUNT_PER_WEEK -> FrequencyType.AMOUNT_PER_WEEK
                com.welvovik.habittrackerapp.phase.model.FrequencyType.AMOUNT_PER_MONTH -> FrequencyType.AMOUNT_PER_MONTH
            }
            val frequency = Frequency(
                type, phase.frequency.activeDays, phase.frequency.frequencyNumber, phase.frequency.periodInDays,
                phase.frequency.amountPerDay
            )
            // The target id comes from the reference at the same index if one was supplied, then
            // from phase.targetId, and falls back to an empty id when neither is present.
            val targetId = targetReferences?.getOrNull(index)?.targetId ?: phase.targetId ?: ""
            // Polarity follows the runtime type: a PersistedPhaseChange becomes GOOD, and any
            // other PhaseChange becomes BAD.
            val newPhase = PhaseEntity(
                phase.id, trackableId, frequency, targetId, phase.name,
                if (phase is PersistedPhaseChange) Polarity.GOOD else Polarity.BAD, phase.description
            )
            trackables += newPhase
        }
        return trackables
    }

    /**
     * Turns the three reminder lists into storage rows owned by this phase's id. It then applies
     * deletes, updates and inserts in that order, skipping empty lists, so an id in both the
     * delete and add lists ends up inserted.
     */
    private fun saveReminders(phaseChange: PhaseChange) {
        val remindersToDelete = phaseChange.remindersToDelete.map {
            Reminder(
                it.id,
                phaseChange.id, when (it.type) {
                    com.welvovik.habittrackerapp.phase.model.ReminderType.DAILY -> ReminderType.DAILY
                    com.welvovik.habittrackerapp.phase.model.ReminderType.WEEKLY -> ReminderType.WEEKLY
                }, it.time, it.activeDays
            )
        }
        val remindersToUpdate = phaseChange.remindersToUpdate.map {
            Reminder(
                it.id,
                phaseChange.id, when (it.type) {
                    com.welvovik.habittrackerapp.phase.model.ReminderType.DAILY -> ReminderType.DAILY
                    com.welvovik.habittrackerapp.phase.model.ReminderType.WEEKLY -> ReminderType.WEEKLY
                }, it.time, it.activeDays
            )
        }
        val remindersToAdd = phaseChange.remindersToAdd.map {
            Reminder(
                it.id,
                phaseChange.id, when (it.type) {
                    com.welvovik.habittrackerapp.phase.model.ReminderType.DAILY -> ReminderType.DAILY
                    com.welvovik.habittrackerapp.phase.model.ReminderType.WEEKLY -> ReminderType.WEEKLY
                }, it.time, it.activeDays
            )
        }
        with(database.profileDao()) {
            if (remindersToDelete.isNotEmpty()) {
                deleteAll(remindersToDelete)
            }
            if (remindersToUpdate.isNotEmpty()) {
                updateAll(remindersToUpdate)
            }
            if (remindersToAdd.isNotEmpty()) {
                insertAll(remindersToAdd)
            }
        }
    }

    /**
     * Unlike saveReminders, steps are inserted, then updated, then deleted, and each DAO call is
     * made even for an empty list. Every Checkpoint is tied to its phase through phaseChange.id.
     */
    private fun saveSteps(phaseChange: PhaseChange) {
        val stepsToInsert = phaseChange.stepsToAdd.map {
            Checkpoint(it.id, phaseChange.id, it.description, it.date)
        }
        database.reminderDao().insertAll(stepsToInsert)
        val stepsToUpdate = phaseChange.stepsToUpdate.map {
            Checkpoint(it.id, phaseChange.id, it.description, it.date)
        }
        database.reminderDao().updateAll(stepsToUpdate)
        val stepsToDelete = phaseChange.stepsToDelete.map {
            Checkpoint(it.id, phaseChange.id, it.description, it.date)
        }
        database.reminderDao().deleteAll(stepsToDelete)
    }

    /**
     * Inserts added phases and their good or bad phase rows, then updates and deletes phases. Empty
     * update and delete lists are skipped.
     */
    private fun saveTrackableChanges(
        trackableId: String, update: TrackableUpdate, phasesToAdd: List<PhaseEntity>,
        phasesToDelete: List<PhaseEntity>, goodOrBadPhases: List<Base>,
        phasesToUpdate: List<PhaseEntity>
    ) {
        with(database) {
            // Added phase rows are written before the good or bad rows built from the same phase
            // changes.
            tagDao().insertAll(phasesToAdd)
            // Added good or bad phase rows are routed by their runtime type to separate DAOs.
            goodOrBadPhases.forEach {
                when (it) {
                    is TrackableNote -> goalDao().insert(it)
                    is Phase -> trackableDao().insert(it)
                }
            }
            if (phasesToUpdate.isNotEmpty()) {
                tagDao().updateAll(phasesToUpdate)
            }
            if (phasesToDelete.isNotEmpty()) {
                tagDao().deleteAll(phasesToDelete)
            }
        }
    }

}
