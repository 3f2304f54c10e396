/*
 * Builds the achievement list. It reads all items from the streak DAO and keeps those whose end
 * date is before today, with the latest end date first. Each kept item becomes a UI model holding
 * its check-in count and the number of days it spanned. The check-in queries run synchronously
 * inside the map, and subscribeOn puts the whole chain on the io scheduler.
 */
package com.welvovik.habittrackerapp.ui.achievement

import com.welvovik.habittrackerapp.business.Trackable
import com.welvovik.habittrackerapp.business.trackable.DoneEvent
import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.ui.edit2.NamedItemUiModel
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDate

class GetEndedTrackablesUseCase(private val database: AppDatabase) {
    fun getEndedTrackables(): Single<List<NamedItemUiModel>> {
        return database.streakDao()
            .observeAllTrackables()
            .map(EndedTrackablesFilter)
            .map {
                it.map { trackable ->
                    // Number of days from start to end date, both included
                    val days = ((trackable.endDate?.toEpochDay() ?: 0L) - trackable.startDate.toEpochDay() + 1L).toInt()
                    // The count is the number of check-in rows, not the sum of their count fields.
                    NamedItemUiModel(trackable.id, trackable.name, loadTrackableItems(trackable).size, days)
                }
            }
            .subscribeOn(Schedulers.io())

    }

    // Keeps trackables with an end date compared against today, latest end date first
    private object EndedTrackablesFilter : Function<List<Trackable>, List<Trackable>> {
        override fun apply(trackables: List<Trackable>): List<Trackable> {
            return trackables
                .filter {
                    // isAfter is strict, so an item whose end date is today is not included yet.
                    it.endDate != null && LocalDate.now().isAfter(it.endDate)
                }
                .sortedWith(EndDateComparator())
        }

        private class EndDateComparator : Comparator<Trackable> {
            /**
             * The arguments are swapped to sort in descending order: end days 5 and 9 put the item
             * ending on day 9 first.
             */
            override fun compare(o1: Trackable?, o2: Trackable?)
            = compareValues(o2!!.endDate!!.toEpochDay(), o1!!.endDate!!.toEpochDay())
        }
    }

    private fun loadTrackableItems(habit: Trackable): List<DoneEvent> {
        // This is a blocking query, one per item, which runs on the io thread of the calling
        // chain.
        val checkInEntities = database.checkInDao().getCheckInsForHabit(habit.id)
        val checkIns = mutableListOf<DoneEvent>()
        for (checkInEntity in checkInEntities) {
            checkIns.add(
                DoneEvent(checkInEntity.date, checkInEntity.count)
            )
        }
        return checkIns
    }
}
