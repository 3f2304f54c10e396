package com.welvovik.habittrackerapp.ui.habit.detail

import com.welvovik.habittrackerapp.data.database.AppDatabase
import g.b.b_2
import org.threeten.bp.LocalDate
import java.util.concurrent.Callable

class UpdateStepCheckedUseCase(
    val database: AppDatabase
) {

    /**
     * Checking stores today's epoch day as the completion; unchecking stores null.
     */
    fun updateStepChecked(checked: Boolean, id: String): b_2 {
        return b_2.h(
            Callable {
                database.reminderDao().setReminderTime(
                    id, if (checked) LocalDate.now().toEpochDay() else null
                )
            }
        )
    }
}
