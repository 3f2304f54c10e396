/*
 * Shows or hides the soft keyboard through the activity's InputMethodManager.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class KeyboardHelper {
    companion object {
        fun hideKeyboard(activity: Activity) {
            // The hard cast throws if the service is not an InputMethodManager. showKeyboard's
            // safe cast skips the call instead.
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Take the window token from the focused view, if any.
            val view: View? = activity.currentFocus
            imm.hideSoftInputFromWindow(view?.windowToken, 0)
        }

        fun showKeyboard(activity: Activity, viewToShow: View) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(viewToShow, 0)
        }
    }
}
