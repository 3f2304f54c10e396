/*
 * Shows a habit's notes as rows in a RecyclerView and hands each row's click to a callback given
 * by the owner. The owner replaces the whole list through setNotes or empties it through
 * clearNotes, and each call redraws every row. onBindViewHolder then passes the note at each
 * position to NoteViewHolder.bind, which fills the text views and styles the type tag.
 */
package com.welvovik.habittrackerapp.ui.habit.detail.notes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.Note
import com.welvovik.habittrackerapp.business.Type
import org.threeten.bp.format.TextStyle
import java.util.Locale

class NoteAdapter(
    private val onNoteClicked: (Note) -> Unit
) : RecyclerView.Adapter<NoteAdapter.NoteViewHolder>() {

    /**
     * Private copy of the shown list, so later changes to the caller's list do not reach the rows
     * until setNotes runs again.
     */
    private val notes = ArrayList<Note>()

    fun setNotes(items: List<Note>) {
        notes.clear()
        notes.addAll(items)
        notifyDataSetChanged()
    }

    fun clearNotes() {
        notes.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
        holder.bind(notes[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_note, parent, false)
        // Every holder gets the same callback the adapter was built with.
        return NoteViewHolder(view, onNoteClicked)
    }

    override fun getItemCount() = notes.size


    class NoteViewHolder(
        itemView: View,
        val onNoteClicked: (Note) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val summaryView: TextView = itemView.findViewById(R.id.noteSummary)
        private val tagView: TextView = itemView.findViewById(R.id.tag)
        private val failedViews: Group = itemView.findViewById(R.id.failedNoteViews)
        private val dateView: TextView = itemView.findViewById(R.id.noteDate)
        private val countView: TextView = itemView.findViewById(R.id.noteCount)

        fun bind(note: Note) {
            // The listener is set again on each bind, so a recycled row reports the note it now
            // shows rather than an earlier one.
            itemView.setOnClickListener { onNoteClicked(note) }

            // A null date leaves dateView unchanged. Otherwise the text is the full weekday, the
            // day of month and the short month in the default locale, e.g. "Tuesday 5 Mar" in an
            // English locale.
            note.date?.let { date ->
                dateView.text =
                    "${date.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())} ${date.dayOfMonth} ${date.month.getDisplayName(TextStyle.SHORT, Locale.getDefault())}"
            }

            summaryView.text = note.text
            tagView.text = note.type.value

            // SKIPPED and MILESTONE each show the tag with their own colour and background. Only
            // SKIPPED shows the failed group and writes the count, e.g. count 3 becomes "3x".
            // Every other type hides the tag, the failed group and the count.
            when (note.type) {
                Type.SKIPPED -> {
                    tagView.visibility = View.VISIBLE
                    tagView.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorTagFailed))
                    tagView.background = itemView.context.getDrawable(R.drawable.bg_tag_failed)
                    failedViews.visibility = View.VISIBLE
                    countView.text = "${note.count}x"
                }
                Type.MILESTONE -> {
                    tagView.visibility = View.VISIBLE
                    tagView.background = itemView.context.getDrawable(R.drawable.bg_tag_milestone)
                    tagView.setTextColor(ContextCompat.getColor(itemView.context, R.color.milestoneDark))
                    failedViews.visibility = View.GONE
                }
                else -> {
                    failedViews.visibility = View.GONE
                    countView.visibility = View.GONE
                    tagView.visibility = View.GONE
                }
            }
        }
    }
}
