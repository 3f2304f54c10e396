/*
 * Shows an alert dialog that lets the user choose Monday or Sunday as the first day of the week.
 * onCreate injects the key-value store through the app component, and this must happen before
 * onCreateDialog reads the stored start_of_week value to preselect a row. A tap passes the
 * lowercase day name to startDayOfWeekListener, which the host must assign before the dialog is
 * shown, and then closes the dialog. The dialog itself writes nothing to the store.
 */
package com.welvovik.habittrackerapp.ui.purchase

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.core.KeyValueStore
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.di.DaggerAppComponent
import javax.inject.Inject

class StartOfWeekDialog : DialogFragment() {

    interface OnStartOfWeekChangedListener {
        fun onStartOfWeekChanged(day: String)
    }

    @Inject
    lateinit var preferences: KeyValueStore

    lateinit var startDayOfWeekListener: OnStartOfWeekChangedListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appComponent = (context?.applicationContext as MainApplication).appComponent
        DaggerAppComponent.builder().appComponent(appComponent).build().injectStartOfWeekDialog(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialogStyle)

        builder.setTitle("Start of Week")

        val startOfWeek = preferences.getString("start_of_week")
        // Monday is selected unless another day has been stored
        val currentSelection = if (startOfWeek != null && startOfWeek != "monday") 1 else 0

        builder.setSingleChoiceItems(
            arrayOf("Monday", "Sunday"),
            currentSelection
        ) { _, which ->
            val day = if (which == 0) "monday" else "sunday"
            startDayOfWeekListener.onStartOfWeekChanged(day)
            dismiss()
        }


        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
