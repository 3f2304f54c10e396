/*
 * A dialog that lets the user review, add and edit the steps of the phase named by the PHASE_ID
 * argument and hand them to the hosting EditTrackableActivity. When the view is created, it
 * attaches a StepAdapter to the RecyclerView and fills it with the activity's current steps for
 * that phase. New steps are typed into an inline field and appended to the adapter, while in-row
 * edits go through the adapter, with this fragment only showing and hiding the keyboard. Nothing
 * reaches the activity until the save button passes the adapter's list back and closes the dialog.
 */
package com.welvovik.habittrackerapp.ui.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.KeyboardHelper
import app.util.date.IdGenerator
import com.welvovik.billing.PremiumOfferActivity
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.ui.edit2.HabitUiModel
import com.welvovik.habittrackerapp.ui.base.BaseDialogFragment
import timber.log.Timber

internal class StepFragment : BaseDialogFragment() {
    /**
     * Set in onCreate from the arguments; read when loading and when saving steps.
     */
    private lateinit var phaseId: String

    /**
     * Created with the fragment instance rather than the view, so its list lives as long as the
     * fragment.
     */
    private val stepAdapter =
        StepAdapter(onEditStep = { view -> onEditStep(view) }, onEditStepDone = { view -> onEditStepDone(view) })
    /**
     * Supplies ids for new steps; the adapter finds edited rows by these ids.
     */
    private val idGenerator = IdGenerator()

    private fun hideSoftInput(context: Context, view: View) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun onEditStep(view: View) {
        KeyboardHelper.showKeyboard(requireActivity(), view)
    }

    private fun onEditStepDone(view: View) {
        hideSoftInput(requireContext(), view)
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.actionsRecyclerView).adapter = stepAdapter
        requireView().findViewById<RecyclerView>(R.id.actionsRecyclerView).layoutManager = LinearLayoutManager(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set here, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.HabitItemDialog)
        arguments?.getString("PHASE_ID")?.let {
            phaseId = it
        } ?: run {
            // Without a phase id there is nothing to load or save, so the dialog is closed after
            // logging.
            Timber.e("No phase ID passed in for StepFragment")
            dismiss()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_action,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        requireView().findViewById<LinearLayout>(R.id.actionsContainer)

        requireView().findViewById<ConstraintLayout>(R.id.addAction).setOnClickListener {
            // Users without premium can list at most four steps: with four or more listed, the tap
            // opens the premium offer instead of the input row, and the extra names this action as
            // the trigger.
            if (stepAdapter.getSteps().size >= 4 &&
                !(activity as EditTrackableActivity).isPremium()
            ) {
                val intent = Intent(context, PremiumOfferActivity::class.java)
                intent.putExtra("EXTRA_PREMIUM_OFFER_TRIGGER", "ADD_ACTION")
                startActivity(intent)
                return@setOnClickListener
            }

            // The add button stays hidden while the input row is open and returns only after a
            // step is confirmed.
            it.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.actionEditAdd).visibility = View.VISIBLE

            // Show keyboard
            val editText = requireView().findViewById<EditText>(R.id.actionEditText)
            // Focus is requested first so the soft keyboard has a field to type into.
            editText.requestFocus()
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(editText, 0)
        }

        requireView().findViewById<TextView>(R.id.confirmAddAction).setOnClickListener {
            val value = requireView().findViewById<EditText>(R.id.actionEditText).text.toString()

            // Prevent saving an empty step
            if (value.isBlank()) {
                // Text made only of whitespace also counts as blank.
                Toast.makeText(context, "Nothing to add", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Prevent saving duplicate step
            if (stepAdapter.getSteps().any { it.description.equals(value, ignoreCase = true) }) {
                // The check ignores case across every listed step, so "Walk" is refused while
                // "walk" is listed.
                Toast.makeText(context, "Action already exist", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Hide keyboard after confirming
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(it.windowToken, 0)

            requireView().findViewById<LinearLayout>(R.id.actionEditAdd).visibility = View.GONE

            // Clear the input field
            requireView().findViewById<EditText>(R.id.actionEditText).setText("") // Clear input field

            // The typed text is stored as entered, with a new id so later edits of this row can
            // find it.
            val step = HabitUiModel(idGenerator.generateId(), value)

            // Add the new step to the adapter and update RecyclerView
            stepAdapter.addStep(step)
            // The new step is appended, so the last position shows it.
            requireView().findViewById<RecyclerView>(R.id.actionsRecyclerView).scrollToPosition(stepAdapter.itemCount - 1)
            requireView().findViewById<ConstraintLayout>(R.id.addAction).visibility = View.VISIBLE
        }

        requireView().findViewById<Button>(R.id.savePhaseButton).setOnClickListener {
            (activity as EditTrackableActivity).savePhaseSteps(stepAdapter.getSteps(), this.phaseId)
            // The list and phase id go to the activity first; dismissAllowingStateLoss then closes
            // the dialog even if its state was already saved.
            dismissAllowingStateLoss()
        }

        // Runs last, once the adapter is attached, to load the activity's steps for this phase.
        stepAdapter.addSteps((activity as EditTrackableActivity).getPhaseSteps(phaseId))
    }
}
