/*
 * Builds the default DialogFragment dialog but turns off dismissal by touching outside it, so
 * subclasses inherit that unless they override onCreateDialog.
 */
package com.welvovik.habittrackerapp.ui.base

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

open class BaseDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

}
