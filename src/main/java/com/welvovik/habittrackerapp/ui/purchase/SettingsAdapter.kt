/*
 * Shows the settings screen as a RecyclerView list in which every row uses one shared layout, and
 * turns a tap on a row into an action chosen by the row's item type. The adapter owns the mutable
 * item list and the callbacks supplied by the host, and passes those callbacks to each view holder
 * when it creates it. On every bind the holder fills in the title, the optional subtitle, the
 * premium icon and the switch, then attaches a new row click listener. On switch rows, a tap on
 * the switch itself is routed through the row listener, so both kinds of tap flip the value
 * exactly once. The host changes the data either by replacing the whole list or by updating the
 * start-of-week row in place.
 */
package com.welvovik.habittrackerapp.ui.purchase

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.welvovik.billing.PremiumOfferActivity
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.ActionItem
import com.welvovik.habittrackerapp.business.DescribedItem
import com.welvovik.habittrackerapp.business.HeadingItem
import com.welvovik.habittrackerapp.business.InfoItem
import com.welvovik.habittrackerapp.business.LabelItem
import com.welvovik.habittrackerapp.business.SettingItem
import com.welvovik.habittrackerapp.business.SwitchItem
import com.welvovik.habittrackerapp.business.TextItem
import com.welvovik.habittrackerapp.business.TitleItem
import com.welvovik.habittrackerapp.business.TitleSubtitleItem
import com.welvovik.habittrackerapp.business.ToggleItem
import com.welvovik.habittrackerapp.business.VersionItem
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * The list passed in is cleared and refilled by updateSettings and changed in place by
 * updateStartOfWeek, so any caller holding the same list object sees those changes.
 */
class SettingsAdapter (
    private val items: MutableList<SettingItem>,
    private val onExportData: () -> Unit,
    private val onSignIn: () -> Unit,
    private val onLogOut: () -> Unit,
    private val onRateApp: () -> Unit,
    private val onShareApp: () -> Unit,
    private val onStartOfWeekClicked: () -> Unit,
    private val onDarkModeClicked: (isChecked: Boolean) -> Unit,
    private val onHapticFeedbackClicked: (isChecked: Boolean) -> Unit
    ) :
    RecyclerView.Adapter<SettingsAdapter.SettingViewHolder>() {

    /**
     * Each holder looks up its four child views once and keeps them across recycling. For every
     * listed item type, bind replaces the row listener, so a recycled row does not keep the action
     * of the item it showed before.
     */
    inner class SettingViewHolder(
        itemView: View,
        private val onExportData: () -> Unit,
        private val onRateApp: () -> Unit,
        private val onShareApp: () -> Unit,
        private val onStartOfWeekClicked: () -> Unit,
        private val onDarkModeClicked: (isChecked: Boolean) -> Unit,
        private val onHapticFeedbackClicked: (isChecked: Boolean) -> Unit
        ) :
        RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.settingItemTitle)
        private val subtitle: TextView = itemView.findViewById(R.id.settingItemSubtitle)
        private val icon: ImageView = itemView.findViewById(R.id.settingItemIcon)
        private val switchView: SwitchMaterial = itemView.findViewById(R.id.settingItemSwitch)
        /**
         * Builds an ACTION_SENDTO intent with the recipients, subject and body as extras. It
         * starts the intent only when some activity resolves it and otherwise shows a long toast.
         * When the package manager is null, nothing happens.
         */
        private fun sendEmail(context: Context, recipients: Array<String>, subject: String, body: String) {
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:") // only email apps should handle this
                putExtra(Intent.EXTRA_EMAIL, recipients)
                putExtra(Intent.EXTRA_SUBJECT, subject)
                putExtra(Intent.EXTRA_TEXT, body)
            }

            val pm = context.packageManager
            if (pm != null) {
                if (intent.resolveActivity(pm) != null) {
                    context.startActivity(intent)
                } else {
                    Toast.makeText(
                        context,
                        "No email app found. You can email support@habits.example directly.",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

        /**
         * Picks the row action with a when over is-checks, and the first matching branch wins. If
         * one of these types extends another, the order of the branches decides which action a row
         * gets. For example, a TitleSubtitleItem row calls onStartOfWeekClicked when tapped.
         */
        private fun bindClickListener(
            f: SettingItem,
            onExportData: () -> Unit,
            onRateApp: () -> Unit,
            onShareApp: () -> Unit,
            onStartOfWeekClicked: () -> Unit,
            onDarkModeClicked: (isChecked: Boolean) -> Unit,
            onHapticFeedbackClicked: (isChecked: Boolean) -> Unit,
            switch: SwitchMaterial) {
            when (f) {
                is InfoItem -> {
                    // Premium upgrade
                    itemView.setOnClickListener {
                        // Opens the premium offer screen with an explicit intent that uses the
                        // row's context.
                        itemView.context.startActivity(Intent(itemView.context, PremiumOfferActivity::class.java))
                    }
                }
                is DescribedItem -> {
                    itemView.setOnClickListener {
                    }
                }
                is TitleSubtitleItem -> {
                    itemView.setOnClickListener {
                        onStartOfWeekClicked.invoke()
                    }
                }
                is TitleItem -> {
                    itemView.setOnClickListener {
                        // Opens a mail composer with a fixed feedback subject and an empty body.
                        sendEmail(itemView.context, arrayOf("support@habits.example"), "Feedback", "")
                    }
                }
                is ActionItem -> {
                    itemView.setOnClickListener { onExportData.invoke() }
                }
                is VersionItem -> {
                    itemView.setOnClickListener {
                        // Uses the version row's title as the subject, so a title of "Version 2.1"
                        // becomes the subject line.
                        sendEmail(itemView.context, arrayOf("support@habits.example"), f.title.toString(), "")
                    }
                }
                is TextItem -> {
                    itemView.setOnClickListener {
                        onRateApp.invoke()
                    }
                }
                is LabelItem -> {
                    itemView.setOnClickListener {
                        onShareApp.invoke()
                    }
                }
                is HeadingItem -> {
                    itemView.setOnClickListener {
                        // Opens the privacy policy page with an ACTION_VIEW intent on a web URI.
                        itemView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.habits.example/privacy_policy.html")))
                    }
                }
                is SwitchItem -> {
                    itemView.setOnClickListener {
                        // toggle dark mode
                        switch.isChecked = !switch.isChecked
                        // Reports the value after the flip, so a switch that was showing off
                        // passes true.
                        onDarkModeClicked.invoke(switch.isChecked)
                    }
                }
                is ToggleItem -> {
                    itemView.setOnClickListener {
                        // toggle haptic feedback
                        switch.isChecked = !switch.isChecked
                        // As with dark mode, the callback receives the new state after the flip.
                        onHapticFeedbackClicked.invoke(switch.isChecked)
                    }
                }
            }
        }

        /**
         * Sets visibility in both directions for each optional view because the holder may last
         * have shown a different kind of row. A null subtitle uses GONE, so the row collapses
         * instead of leaving a blank line.
         */
        fun bind(item: SettingItem) {
            title.text = item.title
            val subTitle = item.subtitle
            if (subTitle != null) {
                subtitle.visibility = View.VISIBLE
                subtitle.text = subTitle
            }
            else {
                subtitle.visibility = View.GONE
            }
            if (item is InfoItem) {
                icon.setImageResource(R.drawable.ic_premium_star)
                icon.visibility = View.VISIBLE
            }
            else {
                icon.visibility = View.GONE
            }
            if (item is SwitchItem || item is ToggleItem) {
                // Setting isChecked from code does not fire the click listener, so restoring the
                // stored state on rebind triggers no callback.
                switchView.isChecked = item.checked
                switchView.setOnClickListener{
                    // Undo the switch's own toggle; the row's click handler does the toggling
                    switchView.isChecked = !switchView.isChecked
                    // Because the switch was first put back to where it was, the row handler flips it
                    // exactly once. A tap on the switch and a tap on the row then report the same
                    // new value. Without the restore, the switch's own toggle and the row's toggle
                    // would cancel out.
                    itemView.callOnClick()
                }
            }
            // The switch is hidden for every other item type, since a recycled holder may have
            // shown a switch row before.
            switchView.visibility = if (item is SwitchItem || item is ToggleItem) View.VISIBLE else View.GONE


            // Runs after the views are filled, so the switch that the listeners flip already shows
            // the item's stored state.
            bindClickListener(item, onExportData, onRateApp, onShareApp, onStartOfWeekClicked, onDarkModeClicked, onHapticFeedbackClicked, switchView)
        }
    }

    /**
     * Every row inflates the same layout and viewType is ignored, so any holder can show any item.
     * Passing attachToRoot false lets RecyclerView attach the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_setting, parent, false)
        return SettingViewHolder(
            view, onExportData, onRateApp, onShareApp, onStartOfWeekClicked, onDarkModeClicked, onHapticFeedbackClicked)
    }

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size


    /**
     * Replaces the contents in place and redraws every row; notifyDataSetChanged does not play
     * per-item animations.
     */
    fun updateSettings(settingsList: List<SettingItem>) {
        items.clear()
        items.addAll(settingsList)
        notifyDataSetChanged()
    }

    /**
     * Only the first TitleSubtitleItem is updated and redrawn. For a list of [TitleItem,
     * TitleSubtitleItem, …], only index 1 is refreshed. If no such item exists, nothing happens.
     */
    fun updateStartOfWeek(dayOfWeek: String) {
        // Find the start-of-week item and set its day
        items.forEachIndexed { index, item ->
            if (item is TitleSubtitleItem) {
                item.setDayOfWeek(dayOfWeek)
                notifyItemChanged(index)
                // This return is non-local from the inline forEachIndexed, so it ends
                // updateStartOfWeek right after the first match.
                return
            }
        }
    }
}
