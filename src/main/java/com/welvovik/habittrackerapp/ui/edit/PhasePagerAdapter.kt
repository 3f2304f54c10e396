/*
 * Backs a fragment pager with one EditPhaseFragment per phase, titled by position. The phase list
 * passed in is held by reference and mutated here, so the caller's list grows too. Each setter
 * finds the phase by id, updates the model's displayed state where one exists, then hands the data
 * to that phase's fragment. getItem builds fragments lazily and caches them by position, so these
 * setters reach the same instance the pager shows.
 */
package com.welvovik.habittrackerapp.ui.edit

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.welvovik.habittrackerapp.ui.edit2.BasePhaseUiModel
import com.welvovik.habittrackerapp.ui.edit2.FrequencyUiModel
import com.welvovik.habittrackerapp.ui.edit2.HabitUiModel
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel
import timber.log.Timber

class PhasePagerAdapter(private val phases: MutableList<BasePhaseUiModel>, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * Keyed by page position, not phase id. This lines up only while phases are appended and never
     * removed or reordered.
     */
    private val fragments: MutableMap<Int, EditPhaseFragment> = mutableMapOf()

    /**
     * Returns -1 for an unknown id. The setters call it only after firstOrNull has found the
     * phase.
     */
    private fun indexOfPhase(phaseId: String): Int = phases.indexOfFirst { it.id == phaseId }

    /**
     * The model's step list is replaced before the fragment is told, so a fragment rebuilt later
     * from the model sees the same steps.
     */
    fun setSteps(phaseId: String, steps: List<HabitUiModel>) {
        phases.firstOrNull { it.id == phaseId }?.apply {
            displayedSteps.clear()
            displayedSteps.addAll(steps)
            getItem(indexOfPhase(phaseId)).setSteps(steps)
        }
    }

    fun showReminderSetup(phaseId: String, index: Int) {
        val phaseIndex = phases.indexOfFirst { it.id == phaseId }
        if (phaseIndex != -1) {
            getItem(phaseIndex).showReminderDialog(phaseId, index)
        } else {
            Timber.e("Could not show reminder set up")
        }
    }

    override fun getCount(): Int = phases.size

    override fun getPageTitle(position: Int): CharSequence = "Phase ${position + 1}"

    /**
     * For example, with two phases, adding one makes getCount 3, and the new page is titled "Phase
     * 3".
     */
    fun addPhase(phase: BasePhaseUiModel) {
        phases.add(phase)
        notifyDataSetChanged()
    }

    /**
     * A fragment is made from the phase as it is when first requested and is then reused for that
     * position.
     */
    override fun getItem(position: Int): EditPhaseFragment =
            fragments[position]
                    ?: EditPhaseFragment.Factory.newInstance(phases[position], position, false).also { fragment ->
                        fragments[position] = fragment
                    }

    // Pages are always treated as changed so the pager rebuilds them on notifyDataSetChanged()
    override fun getItemPosition(item: Any) = POSITION_NONE

    fun setCurrentPhase(phaseId: String) {
        phases.firstOrNull { item -> item.id == phaseId }?.apply {
            selected = true
            // Only fragments already added are updated. The one at the current phase's index is
            // set active and every other is set inactive.
            fragments.forEach { f ->
                if (f.value.isAdded) {
                    // indexOfPhase is evaluated again for every cached fragment.
                    f.value.setActiveState(isActive = f.key == indexOfPhase(phaseId))
                }
            }
        }
    }

    fun setFrequency(phaseId: String, frequency: FrequencyUiModel) {
        phases.firstOrNull { it.id == phaseId }?.apply {
            displayedFrequency = frequency
            getItem(indexOfPhase(phaseId)).setFrequency(frequency)
        }
    }

    /**
     * Unlike steps and frequency, reminders are not stored on the model, only passed on to the
     * fragment.
     */
    fun setReminders(phaseId: String, reminders: List<ReminderUiModel>) {
        phases.firstOrNull { it.id == phaseId }?.apply {
            getItem(indexOfPhase(phaseId)).setReminders(reminders)
        }
    }
}
