/*
 * Keeps each phase's loaded frequency, steps and reminders beside displayed copies, which edits
 * change in place while the originals stay as loaded. The add, update and delete lists for steps
 * and reminders start empty, and no code in this class fills them.
 */
package com.welvovik.habittrackerapp.ui.edit2

/**
 * id is the key every phase lookup in EditTrackableUiModel matches on; description is the
 * phase's nullable description.
 */
abstract class BasePhaseUiModel(
    val id: String, //non-nullable
    val name: String?,
    var selected: Boolean,
    val originalFrequency: FrequencyUiModel,
    var displayedFrequency: FrequencyUiModel,
    val originalSteps: List<HabitUiModel>,
    val displayedSteps: MutableList<HabitUiModel>,
    var originalReminders: List<ReminderUiModel>,
    var displayedReminders: MutableList<ReminderUiModel>,
    var targetId: String?,
    var description: String?,
) {
    // Steps
    var stepsToAdd: List<HabitUiModel> = emptyList()
    var stepsToUpdate: List<HabitUiModel> = emptyList()
    var stepsToDelete: List<HabitUiModel> = emptyList()

    // Reminders
    var remindersToAdd: List<ReminderUiModel> = emptyList()
    var remindersToUpdate: List<ReminderUiModel> = emptyList()
    var remindersToDelete: List<ReminderUiModel> = emptyList()



    /**
     * Matches by id. A known reminder is swapped in at the same position, so order holds:
     * displayed [A, B, C] with a new B gives [A, B', C]. An unknown id is appended.
     */
    fun replaceReminder(reminder: ReminderUiModel)
    {
        val reminderToRemove = this.displayedReminders.find { it.id == reminder.id }
        if (reminderToRemove != null) {
            val index = this.displayedReminders.indexOf(reminderToRemove)
            this.displayedReminders.remove(reminderToRemove)
            this.displayedReminders.add(index, reminder)
        }
        else {
            this.displayedReminders.add(reminder)
        }
    }
}
