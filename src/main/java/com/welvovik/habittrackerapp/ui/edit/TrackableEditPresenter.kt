/*
 * Drives an edit screen for a trackable with phases, steps and reminders. It either loads an
 * existing trackable through the detail use case and mapper, or builds a blank one with a single
 * phase. It keeps the result in one mutable state model, and each user edit is applied to that
 * model before the view is told to redraw the affected part. On save it validates, computes add,
 * update and delete lists of phases, steps and reminders by comparing ids against the originals,
 * and creates or updates depending on whether the state has an id. The save receipt then drives
 * alarm cancelling and scheduling, widget refresh and closing through the view. Almost every
 * public method reads state, so initialize must run first.
 */
package com.welvovik.habittrackerapp.ui.edit

import app.analytics.event.HabitAddEvent
import app.analytics.event.PhaseActivateEvent
import app.analytics.event.PhaseAdd
import app.analytics.schema.EventSink
import app.core.ThemeColor
import app.mvp.BasePresenter
import app.util.date.IdGenerator
import com.welvovik.habittrackerapp.domain.progress.SignInChecker
import com.welvovik.habittrackerapp.domain.progress.TrackableDetailUseCase
import com.welvovik.habittrackerapp.domain.progress.TrackableValidator
import com.welvovik.habittrackerapp.domain.progress.TrackableValidator.ValidationResult
import com.welvovik.habittrackerapp.domain.progress.UpdateReminderEventUseCase
import com.welvovik.habittrackerapp.ui.edit2.BasePhaseUiModel
import com.welvovik.habittrackerapp.ui.edit2.EditTrackableUiModel
import com.welvovik.habittrackerapp.ui.edit2.FrequencyUiModel
import com.welvovik.habittrackerapp.ui.edit2.HabitQuality
import com.welvovik.habittrackerapp.ui.edit2.HabitUiModel
import com.welvovik.habittrackerapp.ui.edit2.DetailedPhaseUiModel
import com.welvovik.habittrackerapp.ui.edit2.ReminderChanges
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel
import com.welvovik.habittrackerapp.ui.frequency.EditTrackableMapper
import com.welvovik.habittrackerapp.ui.frequency.ScheduleMapper
import kotlin.math.max
import io.reactivex.android.schedulers.AndroidSchedulers
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset
import timber.log.Timber

/**
 * The save use case returns reminder changes that eventMapper turns into a ReminderChanges
 * receipt, and trackableMapper converts between the domain trackable and the editable state in
 * both directions.
 */
class TrackableEditPresenter(private val saveTrackableUseCase: UpdateReminderEventUseCase, private val validateTrackableUseCase: TrackableValidator, private val getEditTrackableUseCase: TrackableDetailUseCase, private val premiumUserUseCase: SignInChecker, private val idGenerator: IdGenerator, private val analytics: EventSink, private val trackableMapper: EditTrackableMapper, private val eventMapper: ScheduleMapper) : BasePresenter<PhaseEditView>() {

  /**
   * Set only by createBlankTrackable or a successful load. Until then, or if the load fails, any
   * access but handleClose's check throws UninitializedPropertyAccessException.
   */
  private lateinit var state: EditTrackableUiModel

  /**
   * Called only from saveTrackable after validation passes. It also writes step and reminder diff
   * lists onto the phase objects themselves, which the mapper then reads from state.
   */
  private fun mergeAllPhaseLists() {
    // Each list is keyed on phaseId. phasesToAdd holds phases that were only displayed,
    // phasesToDelete holds originals no longer displayed, and phasesToUpdate holds phases present
    // in both that changed.
    state.phasesToAdd = mergeNewPhases(state.originalPhases, state.displayedPhases)
    state.phasesToDelete = filterRemovedPhases(state.originalPhases, state.displayedPhases)
    state.phasesToUpdate = mergeEditedPhases(state.originalPhases, state.displayedPhases)
  }

  private fun loadTrackable(habitId: String) {
    // The mapping runs inside the request, so an exception from the mapper reaches the error
    // callback just as a failed load does.
    val request = getEditTrackableUseCase.getTrackable(habitId).map { trackableMapper.toEditModel(it) }
    subscribeSingle(request, { trackable ->
      state = trackable
      // state is assigned before refreshFromState because showTrackable is given the field, not
      // the parameter.
      refreshFromState(trackable)
    }, { throwable ->
      Timber.e(throwable, "Could not load existing trackable")
      // state stays uninitialized here, so later calls that read it throw. Only handleClose checks
      // for this.
      view?.showLoadFailed()
    })
  }

  private fun onTrackableLoaded(trackable: EditTrackableUiModel) {
    // Duration is the difference in epoch days, e.g. start day 100 and end day 130 give 30. A
    // trackable with no end date logs 0.
    val duration = trackable.endDate?.let { (it.toEpochDay() - trackable.startDate.toEpochDay()).toInt() } ?: 0
    analytics.logEvent(HabitAddEvent(trackable.name, duration))
    // first() throws on an empty list. This is reached only after a successful create, once
    // mergeAllPhaseLists has filled phasesToAdd.
    view?.logSteps(trackable.phasesToAdd.first().displayedSteps)
  }

  /**
   * Creation passes the default true to showSavedMessage and an update passes false. Alarms and
   * widgets are updated before the screen finishes.
   */
  private fun applySaveResult(receipt: ReminderChanges, shouldSetLoading: Boolean = true) {
    view?.run {
      updateReminderAlarms(receipt)
      refreshWidgets()
      finishWithResult()
      showSavedMessage(shouldSetLoading)
    }
  }

  private fun createBlankTrackable() {
    val id = idGenerator.generateId()
    val frequency = FrequencyUiModel()
    val freq = FrequencyUiModel()
    // A new phase gets a fresh generated id, so at save time it matches no original and goes
    // through mergeNewPhases.
    val detail = DetailedPhaseUiModel(id, null, true, frequency, freq, emptyList(), mutableListOf(), emptyList(), mutableListOf())
    val today = LocalDate.now()
    // The same blank phase instance fills several constructor slots, so a change made through any
    // one of them is seen through the others.
    state = EditTrackableUiModel(
            "",
            emptyList(),
            mutableListOf(detail),
            detail,
            detail,
            detail,
            HabitQuality.GOOD,
            false,
            today,
            null)
    view?.run {
      showTrackable(state)
      // A new trackable has nothing that has ended, so both dates are unlocked, unlike the lock
      // logic in refreshFromState.
      enableStartDateEdit()
      enableEndDateEdit()
    }
  }

  fun getPhaseSteps(phaseId: String): List<HabitUiModel> = state.getPhaseSteps(phaseId)

  fun activatePhase(phaseId: String) {
    // Logged before the attempt, so activations that fail are counted too.
    analytics.logEvent(PhaseActivateEvent())
    try {
      state.setCurrentPhase(phaseId)
      view?.showPhaseActivated(phaseId)
    } catch (e: Exception) {
      view?.showPhaseActivationFailed()
      Timber.d(e)
    }
  }

  /**
   * Signed-in users go straight to reminder setup, and others get the premium offer instead.
   */
  fun addReminder(phaseId: String) {
    if (premiumUserUseCase.isSignedIn()) {
      showReminderCount(phaseId)
    } else {
      view?.showPremiumOffer("ADD_REMINDER")
    }
  }

  /**
   * Unlike addReminder, this skips the sign-in check.
   */
  fun refreshReminderCount(phaseId: String) {
    showReminderCount(phaseId)
  }

  fun addPhase() {
    val id = idGenerator.generateId()
    val frequency = FrequencyUiModel()
    val freq = FrequencyUiModel()
    val detail = DetailedPhaseUiModel(id, null, false, frequency, freq, emptyList(), mutableListOf(), emptyList(), mutableListOf())
    // The event carries the count the phases would reach, e.g. 3 existing phases log 4, even when
    // the limit below blocks the add.
    val next = state.displayedPhases.size + 1
    analytics.logEvent(PhaseAdd(next))
    // Users who are not signed in are capped at 3 phases. Signed-in users can keep adding.
    if (state.displayedPhases.size >= 3 && !premiumUserUseCase.isSignedIn()) {
      view?.showPhaseLimitOffer()
    } else {
      state.addPhase(detail)
      view?.showPhase(detail)
    }
    // Checked after any add, so adding the 10th phase hides the button straight away.
    if (state.displayedPhases.size >= 10) {
      view?.hideAddPhase()
    }
  }

  fun handleClose() {
    // An unsaved trackable asks for confirmation before closing; one not loaded closes at once.
    if (::state.isInitialized && state.id == null) {
      view?.close()
    } else {
      view?.finish()
    }
  }

  /**
   * An unpicked colour only shows the offer and leaves state unchanged.
   */
  fun selectColor(color: ThemeColor, picked: Boolean) {
    if (!picked) {
      view?.showPremiumOffer("select_colour")
    } else {
      view?.showColour(color)
      // GREEN is stored as null, so choosing GREEN and having no colour are saved the same way.
      state.colour = if (color == ThemeColor.GREEN) null else color
    }
  }

  /**
   * A null id means a new trackable. Either branch sets state, but a load does so only when it
   * succeeds.
   */
  fun initialize(habitId: String?) {
    if (habitId != null) {
      loadTrackable(habitId)
    } else {
      createBlankTrackable()
    }
  }

  fun getFrequency(phaseId: String): FrequencyUiModel = state.getPhaseFrequency(phaseId)

  fun clearEndDate() {
    state.endDate = null
    view?.showEndDate(null)
  }

  fun deletePhaseAt(phaseId: String, position: Int) {
    // The last remaining phase is never removed. position is passed so the view can update from
    // that row.
    if (state.displayedPhases.size > 1) {
      state.removePhase(phaseId)
      view?.showPhases(state.displayedPhases, position)
      // Mirrors the hide at 10 in addPhase, e.g. deleting from 10 down to 9 shows the button
      // again.
      if (state.displayedPhases.size < 10) {
        view?.showAddPhase()
      }
    } else {
      Timber.e("Trying to delete the first phase")
    }
  }

  fun removeReminder(phaseId: String, reminder: ReminderUiModel) {
    // A null result means nothing was removed, and the view is left untouched.
    val removed = state.removePhaseReminder(phaseId, reminder)
    removed?.run {
      state.getPhaseReminders(phaseId)?.let { view?.showPhaseReminders(phaseId, it) }
    }
  }

  fun editEndDate() {
    val current = LocalDate.now()
    val end = state.startDate.plusDays(30)
    // The default end is the saved end date, or else start plus 30 days but not before today. A
    // start 10 days ago gives 20 days ahead, and a start 40 days ago gives today.
    val endDate = state.endDate ?: (if (end.isBefore(current)) current else end)
    // Earliest selectable time: now, but no sooner than a week after the start date
    val currentTime = LocalDate.now().atStartOfDay().toEpochSecond(ZoneOffset.UTC) * 1000
    val oneWeekAway = state.startDate.atStartOfDay().plusDays(7).toEpochSecond(ZoneOffset.UTC) * 1000
    val endTime = max(currentTime, oneWeekAway)
    view?.showEndDatePicker(endDate, endTime)
  }

  fun setEndDate(newDate: LocalDate) {
    // Not checked here. A too-short span is caught at save as DURATION_TOO_SHORT.
    state.endDate = newDate
    view?.showEndDate(newDate)
  }

  fun updateFrequency(phaseId: String, frequency: FrequencyUiModel) {
    // A null result means no phase has that id. The view is then given the frequency it passed in,
    // not one read back from state.
    val result = state.updatePhaseFrequency(phaseId, frequency)
    result?.let { view?.showFrequency(phaseId, frequency) } ?: Timber.e("No phase for frequency update")
  }

  fun updateSteps(phaseId: String, steps: List<HabitUiModel>) {
    val updated = state.updatePhaseSteps(phaseId, steps)
    updated?.let { view?.showSteps(phaseId, steps) } ?: Timber.e("No phase for steps update")
  }

  fun updateReminder(phaseId: String, reminder: ReminderUiModel) {
    val result = state.updatePhaseReminder(phaseId, reminder)
    if (result != null) {
      state.getPhaseReminders(phaseId)?.let { view?.showPhaseReminders(phaseId, it) }
    }
  }

  fun saveTrackable(name: String) {
    // Trimmed and first letter upper-cased before validation, e.g. "  run " becomes "Run". A name
    // of only spaces becomes empty for the validator.
    state.name = name.trim().capitalize()

    val isValid = validateTrackable()
    if (!isValid) {
      return
    }

    // The diffs are computed only once validation has passed, right before mapping, so they
    // reflect the final state.
    mergeAllPhaseLists()

    val habit = trackableMapper.toEditResponse(state)
    // A null id marks a trackable never saved, so it is created. One with an id is updated.
    when (state.id == null) {
      true -> saveTrackableUseCase.saveTrackable(habit)
          .map { eventMapper.toUiModel(it) }
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              { receipt ->
                onTrackableLoaded(state)
                // Only creation logs analytics and steps, and it does so before the view finishes.
                applySaveResult(receipt)
              }, { throwable ->
            Timber.e(throwable, "Could not create new trackable")
            view?.showSaveFailed()
          }
          )
      // The update path passes false to showSavedMessage and logs no analytics.
      false -> saveTrackableUseCase.updateTrackable(habit)
          .map { eventMapper.toUiModel(it) }
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              { receipt ->
                applySaveResult(receipt, false)
              }, { throwable ->
            Timber.e(throwable, "Could not update existing trackable")
            view?.showSaveFailed()
          }
          )
    }
  }

  /**
   * Each failure shows its own message, while MISSING_PHASES is logged and shown as a general save
   * failure. Any other result blocks the save without telling the view.
   */
  private fun validateTrackable(): Boolean {
    val result = validateTrackableUseCase.validate(state)
    return when (result) {
      ValidationResult.VALID -> true
      ValidationResult.MISSING_NAME -> {
        view?.showMissingNameMessage()
        false
      }
      ValidationResult.DURATION_TOO_SHORT -> {
        view?.showDurationTooShortMessage()
        false
      }
      ValidationResult.DUPLICATE_REMINDERS -> {
        view?.showDuplicateRemindersMessage()
        false
      }
      ValidationResult.MISSING_PHASES -> {
        Timber.e("Could not save trackable due to no phases")
        view?.showSaveFailed()
        false
      }
      else -> false
    }
  }

  fun updatePremiumStatus() {
    view?.setPremium(premiumUserUseCase.isSignedIn())
  }

  fun editStartDate() {
    // The start date can change only before the first save. After that, the view shows a locked
    // message.
    if (state.id == null) {
      view?.showStartDatePicker(state.startDate)
    } else {
      view?.showStartDateLockedMessage()
    }
  }

  fun setStartDate(newDate: LocalDate) {
    state.startDate = newDate
    view?.showStartDate(newDate)
  }

  fun editWhy() {
    view?.showWhyDialog(state.why)
  }

  fun setReason(why: String) {
    // A blank or whitespace-only reason is stored as null rather than as text.
    state.why = if (why.isBlank()) null else why
    view?.showWhy(state.why)
  }

  /**
   * Steps are matched only by id, so a step whose id is absent from the originals counts as new
   * whatever its content.
   */
  private fun filterNewSteps(currentSteps: List<HabitUiModel>, originalSteps: List<HabitUiModel>): List<HabitUiModel> = currentSteps.filter { item ->
    originalSteps.none { it.id == item.id }
  }

  private fun filterRemovedSteps(currentSteps: List<HabitUiModel>, originalSteps: List<HabitUiModel>) = originalSteps.filter {
    currentSteps.none { item -> item.id == it.id }
  }

  /**
   * A step counts as changed only when its id matches an original and its description differs.
   * Other field changes are not detected here.
   */
  private fun filterChangedSteps(currentSteps: List<HabitUiModel>, originalSteps: List<HabitUiModel>) = currentSteps.filter { model ->
    val origin = originalSteps.firstOrNull { step -> step.id == model.id }
    origin?.run { model.description != description } ?: false
  }

  fun getReminders(phaseId: String): List<ReminderUiModel> {
    // Returns a copy, so callers can't change the list held in state. An unknown phase gives an
    // empty list.
    return state.getPhaseReminders(phaseId)?.toList() ?: emptyList()
  }

  private fun phasesDiffer(currentPhase: BasePhaseUiModel, originalPhase: BasePhaseUiModel): Boolean {
    // Compares the current phase's displayed frequency with the original phase's original
    // frequency.
    return currentPhase.displayedFrequency != originalPhase.originalFrequency
  }

  private fun filterChangedReminders(currentReminders: List<ReminderUiModel>, originalReminders: List<ReminderUiModel>) = currentReminders.filter { reminder ->
    val origin = originalReminders.firstOrNull { r -> r.id == reminder.id }
    // Unlike steps, a reminder with a matching id counts as changed when the whole object is
    // unequal.
    origin?.let { it != reminder } ?: false
  }

  private fun filterRemovedReminders(currentReminders: List<ReminderUiModel>, originalReminders: List<ReminderUiModel>) = originalReminders.filter { r ->
    currentReminders.none { it.id == r.id }
  }

  private fun filterNewReminders(currentReminders: List<ReminderUiModel>, originalReminders: List<ReminderUiModel>) = currentReminders.filter { r ->
    originalReminders.none { it.id == r.id }
  }

  /**
   * Phases with no original of the same id are skipped here and keep their lists from
   * mergeNewPhases. A matching phase is included if its target, description or frequency changed,
   * or if any step or reminder diff is non-empty.
   */
  private fun mergeEditedPhases(originalPhases: List<BasePhaseUiModel>, currentPhases: List<BasePhaseUiModel>) = mutableListOf<BasePhaseUiModel>().apply {
    currentPhases.forEach { currentPhase ->
      var changed = false
      val originalPhase = originalPhases.firstOrNull { it.id == currentPhase.id }
      originalPhase?.run {
        if (currentPhase.targetId != targetId || currentPhase.description != description || phasesDiffer(currentPhase, originalPhase)) {
          changed = true
        }
        // Step and reminder diffs compare against the current phase's own original lists, not
        // those of originalPhase.
        val newSteps = filterNewSteps(currentPhase.displayedSteps, currentPhase.originalSteps)
        val changedSteps = filterChangedSteps(currentPhase.displayedSteps, currentPhase.originalSteps)
        val removedSteps = filterRemovedSteps(currentPhase.displayedSteps, currentPhase.originalSteps)
        // The diff lists are assigned on every save, so none keeps an earlier attempt's values.
        // stepsToAdd holds new steps, stepsToUpdate edited ones and stepsToDelete removed ones.
        currentPhase.stepsToAdd = newSteps
        currentPhase.stepsToUpdate = changedSteps
        currentPhase.stepsToDelete = removedSteps
        if (newSteps.isNotEmpty() || removedSteps.isNotEmpty() || changedSteps.isNotEmpty()) {
          changed = true
        }
        val newReminders = filterNewReminders(currentPhase.displayedReminders, currentPhase.originalReminders)
        val changedReminders = filterChangedReminders(currentPhase.displayedReminders, currentPhase.originalReminders)
        val removedReminders = filterRemovedReminders(currentPhase.displayedReminders, currentPhase.originalReminders)
        // remindersToAdd holds new reminders, remindersToDelete removed ones and remindersToUpdate
        // edited ones.
        currentPhase.remindersToAdd = newReminders
        currentPhase.remindersToDelete = removedReminders
        currentPhase.remindersToUpdate = changedReminders
        if (newReminders.isNotEmpty() || removedReminders.isNotEmpty() || changedReminders.isNotEmpty()) {
          changed = true
        }
      }
      if (changed) {
        add(currentPhase)
      }
    }
  }

  /**
   * An original whose id is no longer displayed is marked for deletion.
   */
  private fun filterRemovedPhases(originalPhases: List<BasePhaseUiModel>, currentPhases: List<BasePhaseUiModel>): List<BasePhaseUiModel> = originalPhases.filter { p ->
    currentPhases.none { it.id == p.id }
  }

  /**
   * A phase whose phaseId is absent from originalPhases is new, so all of its displayed reminders
   * and steps are copied in as ones to add.
   */
  private fun mergeNewPhases(originalPhases: List<BasePhaseUiModel>, currentPhases: List<BasePhaseUiModel>) = currentPhases.filter { item ->
    originalPhases.none { item.id == it.id }
  }.map {
    // The lookup searches currentPhases, so it finds the first displayed phase with this id.
    val originalPhase = currentPhases.firstOrNull { p ->
      p.id == it.id
    }
    // toList copies, so later edits to the displayed lists don't change what is marked to add. The
    // phase objects are changed in place and returned.
    it.remindersToAdd = originalPhase?.displayedReminders?.toList() ?: emptyList()
    it.stepsToAdd = originalPhase?.displayedSteps?.toList() ?: emptyList()
    it
  }

  private fun updateReminderAlarms(receipt: ReminderChanges) {
    // Old alarms are cancelled before new ones are set.
    view?.cancelReminders(receipt.remindersToDelete)
    view?.scheduleReminders(receipt.remindersToSet)
  }

  private fun showReminderCount(phaseId: String) {
    val reminders = state.getPhaseReminders(phaseId)
    // The view gets the phase's reminder count, or 1 when no phase has that id, e.g. 2 for a phase
    // holding two reminders.
    view?.showReminderSetupAt(phaseId, reminders?.size ?: 1)
  }

  private fun refreshFromState(trackable: EditTrackableUiModel) {
    view?.showTrackable(state)
    updateEndDateEdit(trackable.hasEnded)
    // An ended trackable has both date fields locked, and the start date is shown either way.
    updateStartDateEdit(trackable.startDate, trackable.hasEnded)
  }

  private fun updateEndDateEdit(ended: Boolean) {
    view?.run {
      when (ended) {
        true -> lockEndDate()
        false -> enableEndDateEdit()
      }
    }
  }

  private fun updateStartDateEdit(startDate: LocalDate, ended: Boolean) {
    view?.run {
      when (ended) {
        true -> lockStartDate()
        false -> enableStartDateEdit()
      }
      showStartDate(startDate)
    }
  }
}
