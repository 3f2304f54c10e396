/*
 * Shows a date picker that starts on a given LocalDate and passes the chosen date to a callback as
 * a LocalDate. The optional min and max bounds are epoch milliseconds, as DatePicker expects. Taps
 * outside the dialog do not close it.
 */
package app.util.date

import android.app.DatePickerDialog
import android.content.Context
import android.view.ViewGroup
import app.core.StringIds
import app.core.ThemeIds
import app.core.getAttrColour
import org.threeten.bp.LocalDate

class DateDialogs {
  companion object {

    fun showDatePicker(
      context: Context,
      selectedDate: LocalDate,
      onDateSelected: (LocalDate) -> Unit,
      minDate: Long? = null,
      maxDate: Long? = null
    ): DatePickerDialog {
      // DatePickerDialog months run from 0 to 11, so March in a LocalDate (3) is passed in as 2,
      // and a picked 2 comes back as 3.
      val datePickerDialog = DatePickerDialog(
          context,
          StringIds.subtitleId,
          DatePickerDialog
              .OnDateSetListener { _, columnSetYear, columnSetMonth, dayOfMonth ->
                onDateSelected(
                    LocalDate.of(columnSetYear, columnSetMonth + 1, dayOfMonth)
                    )
              },
          selectedDate.year,
          selectedDate.monthValue - 1,
          selectedDate.dayOfMonth
          )
      datePickerDialog.show()
      datePickerDialog.setCanceledOnTouchOutside(false)

      if (minDate != null) {
        datePickerDialog.datePicker.minDate = minDate
      }

      if (maxDate != null) {
        datePickerDialog.datePicker.maxDate = maxDate
      }

      // Walks three parents up from the picker and takes that group's fourth child, whose
      // background then gets the theme colour.
      val daySpinnerId = (((datePickerDialog.datePicker.parent as ViewGroup)
          .parent).parent as ViewGroup).getChildAt(3)

      daySpinnerId.setBackgroundColor(
          getAttrColour(
              context,
              ThemeIds.themeId
              )
          )

      return datePickerDialog
    }
  }
}
