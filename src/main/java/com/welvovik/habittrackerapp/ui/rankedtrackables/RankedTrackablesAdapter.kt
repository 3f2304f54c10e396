/*
 * Turns an ordered list of trackables with stats into rows showing rank, name and percentage. Rank
 * comes from list order alone, and nothing here sorts, so the first item is shown as the top rank.
 * updateStats swaps in a whole new list and redraws every row, and bindStats sets each row's rank
 * cell from scratch.
 */
package com.welvovik.habittrackerapp.ui.rankedtrackables

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.trackable.TrackableWithStats

class RankedTrackablesAdapter(private var trackableStats: List<TrackableWithStats>) :
    RecyclerView.Adapter<RankedTrackablesAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions are zero-based, so index 0 becomes rank 1 and index 4 becomes rank 5.
        holder.bindStats(trackableStats[position], position + 1)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ranked_trackable, parent, false)
        return ViewHolder(view)
    }

    fun updateStats(trackableStats: List<TrackableWithStats>) {
        this.trackableStats = trackableStats
        // No item-level diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return trackableStats.size
    }

    /**
     * Each view is looked up on the first bind and then cached for the life of the holder.
     */
    open class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val rankTextView by lazy {
            itemView.findViewById<TextView>(R.id.rankTextView)
        }
        private val trackableName by lazy {
            itemView.findViewById<TextView>(R.id.trackableName)
        }
        private val donePercentage by lazy {
            itemView.findViewById<TextView>(R.id.donePercentage)
        }

        fun bindStats(trackableStats: TrackableWithStats, position: Int) {
            // The top rank shows a crown icon instead of its number
            if (position == 1) {
                // The number text is cleared so only the crown drawable shows, and the top row
                // gets a smaller left margin than the other rows.
                rankTextView.text = ""
                val layoutParams = rankTextView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.leftMargin = itemView.context.resources.getDimensionPixelSize(R.dimen.spacing2x)
                rankTextView.layoutParams = layoutParams
                rankTextView.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_crown
                    ),
                    null,
                    null,
                    null
                )
            } else {
                // Holders are recycled, so this branch undoes what the top-rank branch set: the
                // margin, the crown drawable and the empty text. Without it a reused row could
                // keep the crown.
                val layoutParams = rankTextView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.leftMargin = itemView.context.resources.getDimensionPixelSize(R.dimen.spacing3x)
                rankTextView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
                // Assigning the params back makes the view apply the changed margin.
                rankTextView.layoutParams = layoutParams
                rankTextView.text = "${position}."
            }
            trackableName.text = trackableStats.trackable.name
            // For example, a targetCount of 85 shows as "85%".
            donePercentage.text = "${trackableStats.recentStats.targetCount}%"
        }
    }

}
