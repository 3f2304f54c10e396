/*
 * Loads a date's habits through the use case, puts the habits not done on that date before the
 * done ones, and passes the view that list plus the ids in load order. Errors are logged and shown
 * with showLoadError. If no view is attached, nothing is shown.
 */
package com.welvovik.habittrackerapp.ui.day

import app.mvp.BasePresenter
import com.welvovik.habittrackerapp.business.trackable.TargetedHabit
import com.welvovik.habittrackerapp.domain.progress.TrackableListUseCase
import org.threeten.bp.LocalDate
import timber.log.Timber

class DayHabitsPresenter(
    private val dayTrackablesUseCase: TrackableListUseCase
) : BasePresenter<DayHabitsView>() {

    // Habits not yet done on the date come first, done ones after
    private fun sortDayHabits(
        habits: List<TargetedHabit>,
        date: LocalDate
    ): List<TargetedHabit> {

        val sortedHabits = ArrayList<TargetedHabit>()

        // groupBy keeps input order inside each group, so undone and done habits each stay in load
        // order. A missing key means no habit fell in that group.
        val groupedHabits = habits.groupBy { habit -> habit.isDoneOn(date) }

        groupedHabits[false]?.let {
            sortedHabits.addAll(it)
        }

        groupedHabits[true]?.let {
            sortedHabits.addAll(it)
        }

        return sortedHabits
    }

    fun loadDayHabits(date: LocalDate) {
        val allHabitIds = ArrayList<String>()
        val today = LocalDate.now()

        dayTrackablesUseCase.getTrackablesForDate(date, today)
            .map { habits ->
                allHabitIds.clear()

                // The ids are taken before sorting, so they keep the use case's order.
                for (habit in habits) {
                    allHabitIds.add(habit.id)
                }

                sortDayHabits(habits, date)
            }
            .subscribeSingle(
                onSuccess = { sortedHabits ->
                    view?.showDayHabits(sortedHabits, allHabitIds, date)
                },
                onError = { e ->
                    Timber.e(e, "Could not load habits for day")
                    view?.showLoadError()
                }
            )
    }
}
