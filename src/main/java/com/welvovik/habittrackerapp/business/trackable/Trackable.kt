package com.welvovik.habittrackerapp.business.trackable

import com.welvovik.habittrackerapp.phase.PhaseResolver
import com.welvovik.habittrackerapp.status.isAllDone
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

/** General-purpose object holding a history of [Phase]s, along with dates of when those phases were in effect */
abstract class Trackable(
  val id: String,
  val name: String,
  val phaseHistory: List<PhaseEvent>,
  var doneEvents: MutableList<DoneEvent> = mutableListOf(),
  type: TrackableType,
  val endDate: LocalDate? = null,
  var lastTodayFailed: LocalDate? = null,
  val hexColour: String? = null,
  val why: String? = null,
  description: String? = null
) {

  fun isDoneOn(date: LocalDate) = isAllDone(date)

  /**
   * The newest phase, last in the oldest-first history.
   * Logs, then throws, when phaseHistory is empty.
   */
  fun getCurrentPhase() = phaseHistory.lastOrNull()?.phase
    ?: throw IllegalStateException("There is no current phase for trackable").also {
      timber.log.Timber.e("There is no current phase for trackable")
    }

  /**
   * Start of the first phase, that is of the habit. first() throws NoSuchElementException when phaseHistory is empty.
   */
  fun getFirstPhaseDate() = phaseHistory.first().startDate

  fun calculateStreaks(today: LocalDate, firstDayOfWeek: DayOfWeek): Streaks {
    // The target of the phase in effect today is used for every phase, including earlier ones.
    val periodTarget =
      PhaseResolver.findCurrentPhase(phaseHistory, today).frequency.amountPerDay

    val streaksPerPhase = mutableListOf<Streaks>()

    // find spans of time during which the same Phase was used as a constraint
    phaseHistory.forEachIndexed { index, phaseEvent ->
      if (endDate == null || !phaseEvent.startDate.isAfter(endDate)) {
        var nextPhaseEvent = phaseHistory.getOrNull(index + 1)
        // Each phase ends the day before the next entry starts, and the last entry runs to today.
        var phaseEnd = nextPhaseEvent?.startDate?.minusDays(1) ?: today
        // Keeps a phase from running past the habit's end date.
        if (endDate != null && phaseEnd.isAfter(endDate)) {
          phaseEnd = endDate
        }
        streaksPerPhase += phaseEvent.phase.calculate(
          startDate = phaseEvent.startDate,
          // TODO too many transformations to remove amount = 0. Could be done upstream
          doneEvents = doneEvents.filter { it.amount != 0 },
          targetAmount = periodTarget,
          lastDate = phaseEnd,
          firstDayOfWeek = firstDayOfWeek,
          today = today
        )
      }
    }
    // After reversing, the phase that starts latest comes first.
    streaksPerPhase.reverse()

    var previousPhasePreviousCurrent = 0
    var previousPhaseCurrentReachedZero = false
    var globalCurrent = 0
    var globalBest = 0

    // Phases with current > 0 that sit next to each other add up into one run. globalCurrent only
    // sums the unbroken run that starts at the latest phase. For example, currents [2, 3, 0, 4]
    // give globalCurrent 5, and the runs are 5 and 4.
    streaksPerPhase.forEach { streaks ->
      if (streaks.current > 0) {
        previousPhasePreviousCurrent += streaks.current
        if (!previousPhaseCurrentReachedZero) globalCurrent += streaks.current
        return@forEach
      } else {
        globalBest =
          maxOf(globalBest, previousPhasePreviousCurrent)
      }
      // even if phase N is all failed, if phase N+1 contains success, it terminates that
      // failed sequence. And it's, by definition, more recent than phase N
      previousPhasePreviousCurrent = 0
      previousPhaseCurrentReachedZero = true
    }
    // Closes the final run, which no zero phase ended.
    globalBest = maxOf(globalBest, previousPhasePreviousCurrent)
    // A single phase's own best can be higher than any summed run.
    streaksPerPhase.forEach { streaks ->
      globalBest = maxOf(globalBest, streaks.best)
    }

    return Streaks(globalCurrent, globalBest)
  }
}
