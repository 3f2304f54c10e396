package com.welvovik.habittrackerapp.ui.day

import app.mvp.BasePresenter
import com.welvovik.habittrackerapp.business.trackable.TargetedHabit
import com.welvovik.habittrackerapp.domain.progress.TrackableListUseCase
import org.threeten.bp.LocalDate
import timber.log.Timber

class DayHabitsPresenter(
    getDayTrackablesUseCase: TrackableListUseCase
) : BasePresenter<DayHabitsView>() {

    private val dayTrackablesUseCase = getDayTrackablesUseCase

    // Habits not yet done on the date come first, done ones after
    private fun sortDayHabits(
        routines: List<TargetedHabit>,
        date: LocalDate
    ): List<TargetedHabit> {

        val sortedRoutines = ArrayList<TargetedHabit>()

        // groupBy keeps input order within each group, so habits keep their relative order. Empty
        // input gives an empty list.
        val groupedRoutines = routines.groupBy { h -> h.isDoneOn(date) }

        groupedRoutines[false]?.let {
            sortedRoutines.addAll(it)
        }

        groupedRoutines[true]?.let {
            sortedRoutines.addAll(it)
        }

        return sortedRoutines
    }

    /**
     * Sends the sorted habits to the view, along with every id in the order the habits were
     * loaded.
     */
    fun loadDayHabits(date: LocalDate) {
        val allRoutines = ArrayList<String>()
        val today = LocalDate.now()

        dayTrackablesUseCase.getTrackablesForDate(date, today)
            .map { ths ->
                allRoutines.clear()

                for (th in ths) {
                    val habitId = th.id
                    allRoutines.add(habitId)
                }

                sortDayHabits(ths, date)
            }
            .subscribeSingle(
                onSuccess = { thsForDate ->
                    view?.showDayHabits(thsForDate, allRoutines, date)
                },
                onError = { e ->
                    Timber.e(e, "Could not load habits for day")
                    view?.showLoadError()
                }
            )
    }
}
