package com.belnorex.fast.view.calculator

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NumInputViewTest {
    private fun typed(text: String): String {
        val view = NumInputView(RuntimeEnvironment.getApplication())
        view.setText(text)
        return view.text.toString()
    }

    @Test
    fun amountRules() {
        assertEquals("12", typed("0012"))
        assertEquals("0.5", typed("00.5"))
        assertEquals("123456789", typed("1234567890"))
        assertEquals("1.23", typed("1.234"))
    }

    @Test
    fun viewIdsKeepTheirNumbers() {
        assertEquals(2131297149, com.belnorex.fast.R.id.yubi)
        assertEquals(2131296256, com.belnorex.fast.R.id.ALT)
        assertEquals("yubi", RuntimeEnvironment.getApplication().resources.getResourceEntryName(2131297149))
    }
}
