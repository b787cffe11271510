/*
 * A dialog built around CalendarPicker, with a year-month title and previous/next month buttons.
 * The title is refreshed on each month change by reading the picker's shown month. A tap turns the
 * picker's day into a Date, passes it to the callback and closes the dialog.
 */
package app.media

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView
import com.belnorex.fast.R
import com.belnorex.fast.view.CalendarPicker
import java.util.Calendar
import java.util.Date

/**
 * A month calendar in a dialog, today preselected and later days disabled; tapping a day hands it
 * to the callback and closes the dialog.
 */
class DatePicker(context: Context, private val callback: Callback) : Dialog(context) {

    interface Callback {
        fun onDateSelected(date: Date)
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_date_picker)
        val monthView = findViewById<TextView>(R.id.month)
        val calendar = findViewById<CalendarPicker>(R.id.calendar)
        calendar.setUserPickedDate(Date(), true)
        monthView.text = monthTitle(calendar.currentShowMonth)
        calendar.setCalendarListener(object : CalendarPicker.CalendarListener {
            override fun onMonthChanged(year: Int, month: Int) {
                // Reads calendar.currentShowMonth rather than the listener's arguments, so
                // monthTitle always gets a Calendar with a 0-based MONTH.
                monthView.text = monthTitle(calendar.currentShowMonth)
            }

            override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
                // The picker's month is 1-based, so a tap on the 15th of March, reported as (year,
                // 3, 15), becomes set(year, 2, 15). The hour and minute stay those of the moment
                // of the tap.
                callback.onDateSelected(Calendar.getInstance().apply { set(year, month - 1, dayOfMonth) }.time)
                dismiss()
            }
        })
        findViewById<TextView>(R.id.month_before).setOnClickListener { calendar.goToPreviousMonth() }
        findViewById<TextView>(R.id.month_after).setOnClickListener { calendar.goToNextMonth() }
    }

    /**
     * Calendar.MONTH counts from 0, so March (2) is shown as 3月.
     */
    private fun monthTitle(c: Calendar) = "${c.get(Calendar.YEAR)}年${c.get(Calendar.MONTH) + 1}月"
}
