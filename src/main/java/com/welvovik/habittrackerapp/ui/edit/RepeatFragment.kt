/*
 * Shows a dialog where the user picks how often a phase repeats: every day, on chosen weekdays, or
 * a number of days per week or month, plus an amount per day that only premium users can edit.
 * onCreate reads the phase id and takes the hosting activity as the listener. onViewCreated wires
 * the option, weekday and spinner listeners, loads the phase's current frequency from
 * EditTrackableActivity, and replays it through simulated clicks so that styles and state match.
 * onStart then sets up the amount-per-day field. The fields frequency and selectedDays hold the
 * live choice, which Save checks in isValidInput and turns into a FrequencyUiModel in
 * buildSettings before passing it to the listener and closing.
 */
package com.welvovik.habittrackerapp.ui.edit

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.core.getAttrColour
import com.welvovik.billing.PremiumOfferActivity
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.ui.base.BaseDialogFragment
import com.welvovik.habittrackerapp.ui.edit2.FrequencyType
import com.welvovik.habittrackerapp.ui.edit2.FrequencyUiModel
import org.threeten.bp.DayOfWeek
import timber.log.Timber
import java.util.TreeSet

class RepeatFragment: BaseDialogFragment(){

    /**
     * Callback to the hosting activity, receiving the built model together with the phase id this
     * dialog was opened for.
     */
    interface RepeatListener{
        fun onRepeatSelected(frequency: FrequencyUiModel, phaseId: String)
    }
    private var listener: RepeatListener? = null

    private lateinit var phaseId: String
    /**
     * Weekdays currently toggled on. A TreeSet keeps them ordered by DayOfWeek and ignores
     * duplicates.
     */
    private val selectedDays = TreeSet<DayOfWeek>()
    private var frequency = FrequencyType.DAILY
    private var repeatOptions = mutableListOf<TextView>()
    /**
     * Holds a DAILY default until onViewCreated replaces it with the phase's stored frequency.
     * Because onStart runs after that, setupAmountPerDay reads the loaded value.
     */
    private var repeatSettings = FrequencyUiModel(frequency)

    /**
     * Reads the live selection into a new model; the save listener calls it only after
     * isValidInput passes. For example, WEEKLY with Monday and Friday gives activeDays {MONDAY,
     * FRIDAY} and a null count. A custom type with "3" typed gives a null day set and
     * frequencyAmount 3.
     */
    private fun buildSettings() : FrequencyUiModel{
        // This local set shadows the field, so days are copied in only for WEEKLY. Every other
        // type sends null activeDays, even if weekdays were toggled earlier.
        val selectedDays = TreeSet<DayOfWeek>()

        // Non-premium users always get 1, whatever the field shows. For premium users, toInt
        // relies on isValidInput having already confirmed the text parses to a number from 1 to
        // 20.
        val amountPerDay = if ((activity as EditTrackableActivity).isPremium()){
            requireView().findViewById<EditText>(R.id.amountPerDayEditText).text.toString().toInt()
        }else{
            1
        }

        val frequencyAmount = when(frequency){
            FrequencyType.DAILY -> {
                null
            }
            FrequencyType.WEEKLY -> {
                selectedDays.addAll(this.selectedDays)
                null
            }
            FrequencyType.AMOUNT_PER_WEEK,
            FrequencyType.AMOUNT_PER_MONTH -> {
                // A blank field yields a null count rather than a parse failure.
                val editText = requireView().findViewById<EditText>(R.id.frequencyValue)
                if(editText.text.isNotBlank() == true){
                    requireView().findViewById<EditText>(R.id.frequencyValue).text.toString().toInt()
                }else{
                    null
                }
            }
            else -> {
                null
            }
        }
        return FrequencyUiModel(
            frequency,
            if(selectedDays.isEmpty()) null else selectedDays,
            frequencyAmount,
            null,
            amountPerDay = amountPerDay,
        )
    }

    private fun setupDayClickListeners() {
        with(requireView()){
            findViewById<TextView>(R.id.sundayTextView).setOnClickListener { selectDay(it as TextView, DayOfWeek.SUNDAY) }
            findViewById<TextView>(R.id.mondayTextView).setOnClickListener { selectDay(it as TextView, DayOfWeek.MONDAY) }
            findViewById<TextView>(R.id.tuesdayTextView).setOnClickListener { selectDay(it as TextView, DayOfWeek.TUESDAY) }
            findViewById<TextView>(R.id.wednesdayTextView).setOnClickListener { selectDay(it as TextView, DayOfWeek.WEDNESDAY) }
            findViewById<TextView>(R.id.thursdayTextView).setOnClickListener { selectDay(it as TextView, DayOfWeek.THURSDAY) }
            findViewById<TextView>(R.id.fridayTextView).setOnClickListener { selectDay(it as TextView, DayOfWeek.FRIDAY) }
            findViewById<TextView>(R.id.saturdayTextView).setOnClickListener { selectDay(it as TextView, DayOfWeek.SATURDAY) }
        }
    }

    /**
     * Toggles one weekday in selectedDays and restyles its label to match. It is used both by user
     * taps and by the replayed clicks in onViewCreated.
     */
    private fun selectDay(dayTextView: TextView, day: DayOfWeek) {
        // When detached from a context, it returns before touching selectedDays, so the set and
        // the styling cannot drift apart.
        val context = context ?: return
        if (selectedDays.contains(day)) {
            selectedDays.remove(day)
            dayTextView.setTextColor(getAttrColour(context, R.attr.normalTextColor))
            dayTextView.background = ContextCompat.getDrawable(context, R.drawable.bg_day_selector_unselected)
        } else {
            selectedDays.add(day)
            dayTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
            dayTextView.background = ContextCompat.getDrawable(context, R.drawable.bg_day_selector_selected)
        }
    }

    /**
     * Shows a toast and returns false on the first rule broken. Unparseable count text becomes 0,
     * so a blank count fails the custom ranges. For example, 8 per week or 31 per month is
     * rejected, while 30 per month passes.
     */
    private fun isValidInput() : Boolean{
        val amount = requireView().findViewById<EditText>(R.id.frequencyValue).text.toString().toIntOrNull() ?: 0
        if(frequency == FrequencyType.WEEKLY){
            if(selectedDays.size == 0){
                Toast.makeText(context, "No days selected", Toast.LENGTH_SHORT ).show()
                return false
            }
        }
        if(frequency == FrequencyType.AMOUNT_PER_WEEK ){
            if((amount > 7 || amount <= 0)){
                Toast.makeText(context, "Number of days must be between 1 and 7", Toast.LENGTH_SHORT ).show()
                return false
            }
        }
        if(frequency ==  FrequencyType.AMOUNT_PER_MONTH){
            if(amount > 30 || amount <= 0){
                Toast.makeText(context, "Number of days must be between 1 and 30", Toast.LENGTH_SHORT ).show()
                return false

            }
        }
        // This check applies to every frequency type. For non-premium users the field is prefilled
        // from the stored value in setupAmountPerDay, so it normally holds a number.
        val amountPerDay = requireView().findViewById<EditText>(R.id.amountPerDayEditText).text.toString().toIntOrNull()
        if(amountPerDay == null || amountPerDay >20 || amountPerDay <=0){
            Toast.makeText(context, "Amount per day has to be between 1 and 20", Toast.LENGTH_SHORT ).show()
            return false
        }
        return true
    }

    /**
     * Restores the plain style on every option except the selected one.
     */
    private fun resetOtherOptions(selectedView: View) {
        repeatOptions.forEach { option ->
            if (option == selectedView) return@forEach
            // The return inside this inline forEach leaves resetOtherOptions entirely, so a
            // missing context stops the whole loop.
            val context = context ?: return

            with(option) {
                setTypeface(null, Typeface.NORMAL)
                background = ContextCompat.getDrawable(context, R.drawable.bg_day_selector_unselected)
                setTextColor(getAttrColour(context, R.attr.normalTextColor))
            }
        }
    }

    /**
     * Builds the model only when a listener is present.
     */
    private fun submit(){
        listener?.let {
            val settings= buildSettings()
            it.onRepeatSelected(settings, phaseId)
        }
        // dismissAllowingStateLoss() runs even when there is no listener.
        dismissAllowingStateLoss()
    }

    /**
     * The count inputs are shown only for the custom option and the weekday row only for the
     * weekly option. INVISIBLE keeps their layout space. Visibility is applied before the context
     * check, so it still updates when styling is skipped.
     */
    private fun selectOption(selectedOption: TextView) {

        requireView().findViewById<Group>(R.id.frequencyGroup).visibility = if (selectedOption == requireView().findViewById<TextView>(R.id.repeatCustomOption)) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<View>(R.id.repeatDaysSelectorContainer).visibility = if(selectedOption == requireView().findViewById<TextView>(R.id.repeatEveryWeekOption)) View.VISIBLE else View.INVISIBLE
        resetOtherOptions(selectedOption)

        // Set styles for the selected option
        val context = context ?: return
        with(selectedOption) {
            setTypeface(null, Typeface.BOLD)
            background = ContextCompat.getDrawable(context, R.drawable.bg_day_selector_selected)
            setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    /**
     * Fills the week/month spinner from a string array and keeps frequency in step with it.
     * Calling it again replaces both the adapter and the listener.
     */
    private fun setupAmountSpinner() {
        // Create an ArrayAdapter using the string array and a layout for the spinner items
        val context = context ?: return
        ArrayAdapter.createFromResource(
            context,
            R.array.amount_frequency_array,
            android.R.layout.simple_spinner_item
        ).also { adapter ->
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            // Apply the adapter to the spinner
            requireView().findViewById<Spinner>(R.id.amountTypeSpinner).adapter = adapter
        }

        requireView().findViewById<Spinner>(R.id.amountTypeSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Only switches between the two custom types. While DAILY or WEEKLY is chosen, moving
            // the spinner leaves frequency unchanged; the custom option's click handler reads the
            // spinner position instead.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is per week, position 1 is per month
                if(position ==0 && frequency == FrequencyType.AMOUNT_PER_MONTH){
                    frequency = FrequencyType.AMOUNT_PER_WEEK
                }else if(position == 1 && frequency == FrequencyType.AMOUNT_PER_WEEK){
                    frequency =FrequencyType.AMOUNT_PER_MONTH
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Locks the amount-per-day input for non-premium users. Input type 0 and no focus mean they
     * cannot type, and taps on the field or its frame open the premium offer. For premium users,
     * the frame's background is removed and numeric input is enabled.
     */
    private fun setupAmountPerDay(){
        val amountPerDay = repeatSettings.amountPerDay

        val premiumUser = (activity as EditTrackableActivity).isPremium()
        val frameLayout = requireView().findViewById<FrameLayout>(R.id.frameLayout2)
        if (!premiumUser){
            frameLayout.setOnClickListener {
                openPremiumOffer()
            }
        }else{
            frameLayout.background = null
        }

        val imageView = requireView().findViewById<ImageView>(R.id.amountPerDayLock)
        imageView.visibility = if (premiumUser) View.GONE else View.VISIBLE

        val amountPerDayET = requireView().findViewById<EditText>(R.id.amountPerDayEditText)
        amountPerDayET.inputType = if(premiumUser) InputType.TYPE_CLASS_NUMBER else 0
        amountPerDayET.isFocusable = premiumUser

        if(!premiumUser){
            amountPerDayET.setOnClickListener { openPremiumOffer() }
        }
        // onStart runs this again on return to the dialog, so a typed amount is kept.
        if (amountPerDayET.text.isNullOrEmpty()) amountPerDayET.setText(amountPerDay.toString())
        // The label follows the stored amount, not what is typed. For example, 1 gives "time per
        // day" and 3 gives "times per day".
        if(amountPerDay >1){
            requireView().findViewById<TextView>(R.id.amountPerDayText).text="times per day"
        }else{
            requireView().findViewById<TextView>(R.id.amountPerDayText).text="time per day"
        }
    }

    private fun openPremiumOffer() {
        val intent = Intent(context, PremiumOfferActivity::class.java)
        // Tells the offer screen which feature the user tapped.
        intent.putExtra("EXTRA_PREMIUM_OFFER_TRIGGER", "amount_per_day")
        startActivity(intent)
    }

    /**
     * Restores a saved type by replaying the option clicks, so frequency, visibility and styling
     * all come from the same handlers. For the custom types, the spinner and count are set before
     * the click, so the handler's spinner read chooses week or month to match.
     */
    private fun applySettings(settings: FrequencyUiModel) {
        when(settings.type){
            FrequencyType.DAILY -> requireView().findViewById<TextView>(R.id.repeatEveryDayOption).callOnClick()
            FrequencyType.WEEKLY -> requireView().findViewById<TextView>(R.id.repeatEveryWeekOption).callOnClick()
            FrequencyType.AMOUNT_PER_WEEK -> {
                requireView().findViewById<Spinner>(R.id.amountTypeSpinner).setSelection(0)
                requireView().findViewById<EditText>(R.id.frequencyValue).setText(settings.frequencyNumber.toString())
                requireView().findViewById<TextView>(R.id.repeatCustomOption).callOnClick()
            }
            FrequencyType.AMOUNT_PER_MONTH -> {
                requireView().findViewById<Spinner>(R.id.amountTypeSpinner).setSelection(1)
                requireView().findViewById<EditText>(R.id.frequencyValue).setText(settings.frequencyNumber.toString())
                requireView().findViewById<TextView>(R.id.repeatCustomOption).callOnClick()
            }
            else -> {}
        }
    }

    /**
     * setStyle is applied before super.onCreate. The cast requires the hosting activity to
     * implement RepeatListener, and other methods also cast it to EditTrackableActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.HabitItemDialog )
        this.listener = activity as RepeatListener
        // phaseId is lateinit. When PHASE_ID is missing, the message is logged, dismiss() is called and
        // phaseId stays unset.
        arguments?.getString("PHASE_ID")?.let{
            phaseId = it
        }?:run{
            Timber.e("No phase ID passed in for RepeatFragment")
            dismiss()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_repeat, container, false)
    }

    override fun onStart() {
        // Runs after onViewCreated, so requireView and the loaded repeatSettings are both
        // available.
        super.onStart()
        setupAmountPerDay()
    }

    @SuppressLint("MissingInflatedId")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // All three options are registered before the first selectOption call so that
        // resetOtherOptions can restyle the ones not chosen.
        repeatOptions.add(requireView().findViewById(R.id.repeatEveryDayOption))
        repeatOptions.add(requireView().findViewById(R.id.repeatEveryWeekOption))
        repeatOptions.add(requireView().findViewById(R.id.repeatCustomOption))

        // DAILY is the starting selection, matching the initial frequency field, until
        // applySettings replays the stored type.
        selectOption(requireView().findViewById(R.id.repeatEveryDayOption))

        setupDayClickListeners()
        setupAmountSpinner()

        requireView().findViewById<TextView>(R.id.repeatEveryDayOption).setOnClickListener {
            frequency = FrequencyType.DAILY
            selectOption(it as TextView)
            
        }
        requireView().findViewById<TextView>(R.id.repeatEveryWeekOption).setOnClickListener {
            frequency = FrequencyType.WEEKLY
            selectOption(it as TextView)
            
        }
        requireView().findViewById<TextView>(R.id.repeatCustomOption).setOnClickListener {
            val spinner = requireView().findViewById<Spinner>(R.id.amountTypeSpinner)
            frequency = if(spinner.selectedItemPosition ==0){
                FrequencyType.AMOUNT_PER_WEEK
            }else{
                FrequencyType.AMOUNT_PER_MONTH
            }
            selectOption(it as TextView)
            
        }
        // Validation gates submit, so buildSettings never sees an out-of-range or unparseable
        // amount.
        requireView().findViewById<Button>(R.id.saveRepeat).setOnClickListener {
            if(isValidInput()) {
                submit()
            }

        }

        // Requires phaseId to be set, which onCreate does when PHASE_ID is present.
        repeatSettings = (activity as EditTrackableActivity).getPhaseFrequency(phaseId)
        requireView().findViewById<Spinner>(R.id.amountTypeSpinner).setSelection(0)
        setupAmountSpinner()
        // Replays a click on each stored day so selectDay both adds the day and styles its label.
        repeatSettings.activeDays?.forEach{
            when(it){
                DayOfWeek.SUNDAY -> requireView().findViewById<TextView>(R.id.sundayTextView).callOnClick()
                DayOfWeek.MONDAY ->requireView().findViewById<TextView>(R.id.mondayTextView).callOnClick()
                DayOfWeek.TUESDAY ->requireView().findViewById<TextView>(R.id.tuesdayTextView).callOnClick()
                DayOfWeek.WEDNESDAY ->requireView().findViewById<TextView>(R.id.wednesdayTextView).callOnClick()
                DayOfWeek.THURSDAY ->requireView().findViewById<TextView>(R.id.thursdayTextView).callOnClick()
                DayOfWeek.FRIDAY ->requireView().findViewById<TextView>(R.id.fridayTextView).callOnClick()
                DayOfWeek.SATURDAY ->requireView().findViewById<TextView>(R.id.saturdayTextView).callOnClick()
            }
        }
        frequency = repeatSettings.type
        // The stored days were already added by the clicks above; because selectedDays is a set,
        // adding them again leaves one copy of each.
        repeatSettings.activeDays?.let { selectedDays.addAll(it) }
        // Replays the stored option last, after the day row, spinner and frequency are in place.
        applySettings(repeatSettings)

    }
}
