/*
 * Shows a list of skip reasons (notes) and lets the user pick one. Once a reason is picked, the
 * list collapses to the single note marked done, with a remove button that brings back the full
 * list. The callbacks hand the caller the picked Note and the removed note's id. State lives in
 * the backing list and two flags, and each change to them is followed by notifyDataSetChanged so
 * RecyclerView re-reads getItemCount and rebinds.
 */
package com.welvovik.habittrackerapp.ui.habit.detail.note.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.Note

internal class ExcuseAdapter(
    private val onReasonSelected: (Note) -> Unit,
    private val onRemoveSelected: (String) -> Unit
) : RecyclerView.Adapter<ExcuseAdapter.ExcuseViewHolder>() {

    private val items = mutableListOf<Note>()
    /**
     * Until enableRemoveButtons is called, taps on rows are ignored and no remove button is shown.
     */
    private var showRemoveButtons = false
    /**
     * When true, getItemCount reports 1 and only the first done note is bound. The setter does not
     * notify, so a new value takes effect on the next refresh, such as the one setItems triggers.
     */
    private var hasSelectedReason = false

    fun setItems(items: List<Note>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ExcuseViewHolder, position: Int) {
        // In selected mode the position is ignored. If no note is marked done, the row is left
        // unbound.
        val item = when (hasSelectedReason) {
            true -> items.firstOrNull { it.done }
            false -> items[position]
        } ?: return
        holder.bind(item, showRemoveButtons, {
            onSelectedExistingReason(it)
        }, {
            onRemoveSelected(it)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExcuseViewHolder {
        return ExcuseViewHolder(
            LayoutInflater
                .from(parent.context).inflate(R.layout.item_excuse, parent, false)
        )
    }

    fun setHasSelectedReason(value: Boolean) {
        this.hasSelectedReason = value
    }

    fun enableRemoveButtons() {
        showRemoveButtons = true
        notifyDataSetChanged()
    }

    /**
     * Leaves selected mode so the full list returns. bind has already decremented count and
     * cleared done on the note.
     */
    private fun onRemoveSelected(note: Note) {
        hasSelectedReason = false
        onRemoveSelected.invoke(note.id)
        notifyDataSetChanged()
    }

    /**
     * Clears done on every other note so that firstOrNull in onBindViewHolder finds exactly the
     * tapped one. It then collapses to one row before telling the caller.
     */
    private fun onSelectedExistingReason(note: Note) {
        items
            .filter { it.id != note.id }
            .forEach {
                it.done = false
            }
        hasSelectedReason = true
        notifyDataSetChanged()
        onReasonSelected(note)
    }

    override fun getItemCount() = if (hasSelectedReason) 1 else items.size

    internal class ExcuseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val noteItem: TextView = itemView.findViewById(R.id.excuseName)
        private val removeButton: ImageView = itemView.findViewById(R.id.removeReasonButton)

        fun bind(
            skippedReason: Note,
            showRemoveButtons: Boolean,
            onReasonSelected: (Note) -> Unit,
            onRemoveSelected: (Note) -> Unit
        ) {
            // A tap raises the note's count and marks it done in place. The same Note objects sit
            // in items, so the adapter sees the change on rebind.
            itemView.setOnClickListener {
                if (!showRemoveButtons) return@setOnClickListener
                removeButton.visibility = View.VISIBLE
                skippedReason.count += 1
                skippedReason.done = true
                onReasonSelected(skippedReason)
            }
            when {
                // Remove undoes the tap: count goes back down by one and done is cleared.
                skippedReason.done && showRemoveButtons -> {
                    removeButton.visibility = View.VISIBLE
                    removeButton.setOnClickListener {
                        skippedReason.count -= 1
                        skippedReason.done = false
                        removeButton.visibility = View.GONE
                        onRemoveSelected(skippedReason)
                    }
                }
                else -> removeButton.visibility = View.GONE
            }
            noteItem.text = skippedReason.text
        }
    }
}
