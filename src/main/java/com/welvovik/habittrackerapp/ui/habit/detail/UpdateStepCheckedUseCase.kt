/*
 * Records or clears the day a step was last done.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import com.welvovik.habittrackerapp.data.database.AppDatabase
import io.reactivex.Completable
import org.threeten.bp.LocalDate
import java.util.concurrent.Callable

class UpdateStepCheckedUseCase(
    val database: AppDatabase
) {

    fun updateStepChecked(checked: Boolean, id: String): Completable {
        // Nothing is written until the Completable is subscribed; checked stores today's epoch
        // day, and unchecked stores null.
        return Completable.fromCallable(
            Callable {
                database.reminderDao().setStepLastDone(
                    id, if (checked) LocalDate.now().toEpochDay() else null
                )
            }
        )
    }
}
