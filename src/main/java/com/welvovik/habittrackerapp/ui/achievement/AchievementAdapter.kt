/*
 * Shows one row per ended item with its name and a "done in days" summary, and opens that item's
 * detail screen when a row is tapped. setTrackables replaces the whole backing list and redraws
 * it. onCreateViewHolder inflates a row and onBindViewHolder fills it from the list by position.
 */
package com.welvovik.habittrackerapp.ui.achievement

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.ui.edit2.NamedItemUiModel
import com.welvovik.habittrackerapp.ui.habit.detail.TrackableDetailActivity

class AchievementAdapter : RecyclerView.Adapter<AchievementAdapter.TrackableViewHolder>() {
    /**
     * Owned by the adapter: setTrackables copies the caller's elements in, so later changes to the
     * caller's list itself do not reach the rows.
     */
    private val trackables = ArrayList<NamedItemUiModel>()

    fun setTrackables(trackables: List<NamedItemUiModel>) {
        this.trackables.clear()
        this.trackables.addAll(trackables)

        // Every row is redrawn because no per-item difference is computed between the old and new
        // lists.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TrackableViewHolder, position: Int) {
        holder.bind(trackables[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackableViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_habit_achievement, parent, false)
        return TrackableViewHolder(view)
    }

    override fun getItemCount(): Int {
        return trackables.size
    }

    inner class TrackableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val habitNameView: TextView = itemView.findViewById(R.id.habitName)
        private val achievementSummaryView: TextView = itemView.findViewById(R.id.achievementSummary)

        fun bind(trackable: NamedItemUiModel) {
            // The listener is set again on every bind because holders are reused for other items,
            // and the lambda must capture the id of the item shown now.
            itemView.setOnClickListener {
                itemView.context.startActivity(
                    Intent(itemView.context, TrackableDetailActivity::class.java)
                        .putExtra("EXTRA_HABIT_ID", trackable.id)
                )
            }
            habitNameView.text = trackable.name
            // The plural form is chosen by limit, the day total, while the format arguments are
            // count then limit; for example, count 5 and limit 30 pick the form for 30 and fill in
            // 5 and 30.
            achievementSummaryView.text = itemView.context.resources.getQuantityString(
                R.plurals.x_done_in_y_days,
                trackable.limit,
                trackable.count, trackable.limit
            )
        }
    }
}
