/*
 * Unit checks of custom views under Robolectric: NumInputView's limits on a typed amount, the
 * numbers of two generated view ids, and CalendarPicker's mapping of a tap to a day when future
 * days are allowed.
 */
package com.belnorex.fast.view.calculator

import android.view.MotionEvent
import android.view.View.MeasureSpec
import com.belnorex.fast.view.CalendarPicker
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class NumInputViewTest {
    /**
     * A new view per call, so no earlier text affects the result.
     */
    private fun typed(text: String): String {
        val view = NumInputView(RuntimeEnvironment.getApplication())
        view.setText(text)
        return view.text.toString()
    }

    @Test
    fun amountRules() {
        // Leading zeros are dropped, a tenth whole-number digit is cut, and at most two decimals
        // are kept.
        assertEquals("12", typed("0012"))
        assertEquals("0.5", typed("00.5"))
        assertEquals("123456789", typed("1234567890"))
        assertEquals("1.23", typed("1.234"))
    }

    @Test
    fun viewIdsKeepTheirNumbers() {
        // The literals must equal the generated ids exactly, so any change that renumbers these
        // resources fails here.
        assertEquals(2131297149, com.belnorex.fast.R.id.yubi)
        assertEquals(2131296256, com.belnorex.fast.R.id.ALT)
        assertEquals("yubi", RuntimeEnvironment.getApplication().resources.getResourceEntryName(2131297149))
    }

    /** The entry's date calendar, future days allowed: a tapped day of next year is drawn picked. */
    @Test
    fun aPickedFutureDayIsDrawnSelected() {
        val picker = CalendarPicker(RuntimeEnvironment.getApplication())
        picker.setDisableFutureDays(false)
        val next = Calendar.getInstance().apply { add(Calendar.YEAR, 1) }
        picker.setShowMonth(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1)
        picker.measure(MeasureSpec.makeMeasureSpec(700, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(700, MeasureSpec.EXACTLY))
        picker.layout(0, 0, 700, 700) // 100 px cells under the weekday row
        // The weekday of the month's first day, Sunday as 0, plus 9 gives the 10th's cell; if the
        // 1st is a Wednesday, 3 + 9 = 12, so the tap lands in row 2, column 5, at (550, 250).
        val cell = picker.currentShowMonth.get(Calendar.DAY_OF_WEEK) - 1 + 9 // the 10th
        // Row 0 is the weekday header, so day rows start at 1 and each row holds 7 cells of 100
        // px.
        val row = 1 + cell / 7
        val tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cell % 7 * 100 + 50f, row * 100 + 50f, 0)
        // onSingleTapUp must report the tap as handled and store the tapped day as the picked
        // date.
        assertTrue(picker.gestureListener.onSingleTapUp(tap))
        assertEquals(10, picker.userPickedDate.get(Calendar.DAY_OF_MONTH))
        assertEquals(row, picker.selectedRow)
    }
}
