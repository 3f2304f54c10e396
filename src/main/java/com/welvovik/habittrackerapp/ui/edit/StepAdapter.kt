/*
 * Shows a phase's steps as rows in a RecyclerView and keeps the backing list matched to the rows.
 * The owner fills the list with addSteps, appends with addStep and reads it back with getSteps.
 * Each row's view holder sends its delete, start-edit and finish-edit taps back into the adapter,
 * which updates the list and notifies the RecyclerView. The two constructor callbacks only receive
 * the row's text field, so the owner can show or hide the keyboard while the adapter alone changes
 * the list.
 */
package com.welvovik.habittrackerapp.ui.edit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.ui.edit2.HabitUiModel
import com.google.android.material.textfield.TextInputEditText

class StepAdapter(
    private val onEditStep: (View) -> Unit,
    private val onEditStepDone: (View) -> Unit,
) :
    RecyclerView.Adapter<StepAdapter.StepViewHolder>() {

    /**
     * Positions in this list are adapter positions, so every change to it is followed by a notify
     * call.
     */
    private val steps = mutableListOf<HabitUiModel>()

    fun addSteps(steps: List<HabitUiModel>) {
        // Appends to whatever is already listed and then redraws every row.
        this.steps.addAll(steps)
        notifyDataSetChanged()
    }

    fun addStep(step: HabitUiModel) {
        steps.add(step)
        notifyItemInserted(steps.size - 1)
    }

    private fun deleteStep(step: HabitUiModel) {
        // The position is read before removal because notifyItemRemoved needs the row's old place;
        // remove drops the first element equal to step.
        val index = steps.indexOf(step)
        steps.remove(step)
        notifyItemRemoved(index)
    }

    private fun editStep(step: HabitUiModel, view: View) {
        onEditStep(view)
    }

    private fun onEditStepDone(step: HabitUiModel, view: View) {
        onEditStepDone(view)
        // The holder passes a new model built from the typed text, so the row is found by id
        // rather than by equality.
        val index = steps.indexOfFirst { it.id == step.id }
        if (index != -1) {
            // A blank description keeps the old step, and the rebind below puts the old text back
            // in the field: clearing "Read" and tapping done shows "Read" again.
            if (step.description.isNotBlank()) {
                steps[index] = step
            }
        }
        // Rebinding returns the row to its disabled, non-editing state with the edit icon.
        notifyItemChanged(index)
    }

    fun getSteps(): List<HabitUiModel> {
        // Returns the adapter's own list, so later changes here are seen by whoever holds the
        // result.
        return steps
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_habit_step, parent, false)
        return StepViewHolder(
            view,
            onDelete = { deleteStep(it) },
            onEdit = { step, view -> this.editStep(step, view) },
            onEditDone = { step, view -> this.onEditStepDone(step, view) }
        )
    }

    override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
        holder.bind(steps[position])
    }

    override fun getItemCount(): Int = steps.size

    inner class StepViewHolder(
        itemView: View,
        private val onDelete: (HabitUiModel) -> Unit,
        private val onEdit: (HabitUiModel, View) -> Unit,
        private val onEditDone: (HabitUiModel, View) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val actionDescription = itemView.findViewById<TextInputEditText>(R.id.actionDescription)
        private val stepCircle = itemView.findViewById<View>(R.id.stepCircle)
        private val stepContainer = itemView.findViewById<View>(R.id.stepContainer)
        private val deleteAction = itemView.findViewById<View>(R.id.deleteAction)
        private val editStepButton = itemView.findViewById<ImageView>(R.id.editStep)
        /**
         * Decides whether the edit button's next tap starts or finishes editing; holders are
         * reused for other rows, so bind resets it.
         */
        private var editing: Boolean = false

        fun bind(step: HabitUiModel) {
            editing = false
            actionDescription.setText(step.description)
            stepCircle.visibility = View.VISIBLE
            stepContainer.visibility = View.VISIBLE
            deleteAction.visibility = View.VISIBLE
            editStepButton.visibility = View.VISIBLE
            actionDescription.isEnabled = false
            editStepButton.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_edit))

            deleteAction.setOnClickListener {
                // Removes the step captured at bind time; a rebind installs a new listener for the
                // new step.
                onDelete(step)
            }

            // The first tap unlocks the field and puts the cursor after the last character. The
            // second tap submits a new HabitUiModel with the same id and the field's current text.
            editStepButton.setOnClickListener {
                if (!editing) {
                    editing = true
                    actionDescription.isEnabled = true
                    actionDescription.requestFocus()
                    actionDescription.setSelection(actionDescription.text.toString().length)
                    onEdit(step, actionDescription)
                    // The done icon marks that the next tap submits the text.
                    editStepButton.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_done))
                } else {
                    editing = false
                    onEditDone(HabitUiModel(step.id, actionDescription.text.toString()), actionDescription)
                }
            }
        }
    }
}
