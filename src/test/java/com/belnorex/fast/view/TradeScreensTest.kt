/*
 * Exercises the bookkeeping screens (bill list, entry keypad, bill detail) against the backend
 * stub, each test starting as a newly logged-in user whose token login() writes to SpStorage.
 * Screens are chained the way the app opens them: next() takes the latest intent started on the
 * application, checks its class and builds that activity, so calls must follow the order the
 * screens open. waitFor runs the looper in 50 ms slices and, on timeout, reports the last toast,
 * since the screens tell the user of server errors by toast. rows() reads the list adapter's data,
 * while the text helpers read what the views show.
 */
package com.belnorex.fast.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.media.DateUtil
import app.prefs.SpStorage
import com.belnorex.fast.R
import com.belnorex.fast.adapter.TradeListAdapter
import com.belnorex.fast.bean.Trade
import com.belnorex.fast.bus.TradeEvent
import com.belnorex.fast.repository.LoginRepository
import com.belnorex.fast.repository.TradeListRepository
import com.belnorex.fast.repository.TradeRepository
import com.belnorex.fast.viewmodel.TradeVM
import com.belnorex.tablayout.QMUITabSegment
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.time.Duration
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TradeScreensTest {
    private lateinit var server: BackendServer

    @Before
    fun login() {
        server = BackendServer.start(18080)
        val mobile = "13900000009"
        runBlocking {
            val repo = LoginRepository.getInstance()
            // The SMS reply carries the user id, which login then takes as its third argument.
            val userId = repo.sms(mobile).data()!!
            val token = repo.login(mobile, server.lastSmsCode(mobile), userId).data()!!.token!!
            SpStorage.getInstance().putString("SP_KEY_TOKEN", token)
        }
    }

    @After
    fun stop() = server.stop()

    /** Runs the main looper until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        // At most 100 rounds of 50 ms looper time plus 50 ms of real sleep, about 5 s of wall
        // time; the looper always idles once before the first check.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out; last toast: " + toast())
    }

    private fun <T : Activity> next(cls: Class<T>): T {
        // nextStartedActivity consumes the intent, so each started screen can be taken only once.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The !! and the class check make the test fail here if the started intent has no explicit
        // component or names another screen.
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun rows(a: TradeListActivity) = (a.findViewById<RecyclerView>(R.id.trade_list).adapter as TradeListAdapter).data

    private fun click(a: Activity, vararg ids: Int) = ids.forEach { a.findViewById<View>(it).performClick() }

    /** The text of the latest toast (utilcode's toasts carry it in their view). */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun clickRow(list: RecyclerView, position: Int) {
        // A holder exists only after the RecyclerView has laid out that position, so the click
        // waits for it.
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun openFirstBill(list: TradeListActivity): TradeDetailActivity {
        clickRow(list.findViewById(R.id.trade_list), 0)
        return next(TradeDetailActivity::class.java)
    }

    @Test
    fun keyedEquationIsSavedInTheChosenCategoryAndDateAndListedUnderItsMonth() {
        val list = Robolectric.buildActivity(TradeListActivity::class.java).setup().get()
        click(list, R.id.take_account_layout)
        val add = next(TradeActivity::class.java)
        // Row 1 is the second category the stub returns; the saved bill must carry its name.
        clickRow(add.findViewById(R.id.bill_types), 1)
        // The categories must have loaded successfully before the keypad is used, or saving would
        // have no category.
        assertTrue(ViewModelProvider(add).get(TradeVM::class.java).billTypes.value!!.isSuccess)
        click(add, R.id.date_layout)
        // The first day of this month, so the bill falls in the month whose label the list shows.
        val day = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }.time
        ShadowDialog.getLatestDialog().findViewById<CalendarPicker>(R.id.calendar).setUserPickedDate(day, true)
        // Keys 1, 2, +, 3, dot, 5 build the equation 12 + 3.5, whose running result 15.5 the list
        // later shows with two decimals as 15.50.
        click(add, R.id.account_kb_1, R.id.account_kb_2, R.id.account_kb_plus, R.id.account_kb_3, R.id.account_kb_dot, R.id.account_kb_5)
        assertEquals("12 + 3.5", text(add, R.id.money_equation).trim())
        assertEquals("15.5", text(add, R.id.money_input))
        click(add, R.id.account_kb_OK)
        waitFor { add.isFinishing && rows(list).size == 1 && text(list, R.id.spend_money) == "15.50" }
        val bill = rows(list)[0]
        assertEquals("购物", bill.name)
        assertEquals(15.5, bill.money, 0.0)
        assertEquals(DateUtil.format(day), bill.billDate)
        assertEquals(DateUtil.getMonth(day) + "月支出", text(list, R.id.month_spend))
    }

    @Test
    fun confirmAndContinueSavesEachEntryAsShownAndTheListShowsThemAll() {
        val list = Robolectric.buildActivity(TradeListActivity::class.java).setup().get()
        click(list, R.id.take_account_layout)
        val add = next(TradeActivity::class.java)
        clickRow(add.findViewById(R.id.bill_types), 1)
        click(add, R.id.date_layout)
        // A day a month back, which lets the test see the date reset to today after the save.
        val day = Calendar.getInstance().apply { this.add(Calendar.MONTH, -1) }.time
        ShadowDialog.getLatestDialog().findViewById<CalendarPicker>(R.id.calendar).setUserPickedDate(day, true)
        click(add, R.id.account_kb_8)
        add.findViewById<EditText>(R.id.memo).setText("午饭")
        // add_again saves and keeps the screen open for the next entry instead of closing it.
        click(add, R.id.account_kb_add_again)
        waitFor { rows(list).size == 1 }
        assertEquals("添加成功", toast())
        assertEquals(listOf("购物", 8.0, DateUtil.format(day), "午饭"), rows(list)[0].let { listOf(it.name, it.money, it.billDate, it.remark) })
        // the screen stays, cleared, on today with the category still highlighted
        assertFalse(add.isFinishing)
        assertEquals(DateUtil.format(Date()), text(add, R.id.trade_date))
        assertEquals("", text(add, R.id.money_input) + text(add, R.id.memo))
        click(add, R.id.account_kb_6, R.id.account_kb_add_again)
        waitFor { rows(list).size == 2 }
        // The bill dated today comes first, ahead of the one from last month.
        assertEquals(listOf("购物", 6.0, DateUtil.format(Date())), rows(list)[0].let { listOf(it.name, it.money, it.billDate) })
        // the reloaded list shows both bills
        val shown = list.findViewById<RecyclerView>(R.id.trade_list)
        waitFor { shown.findViewHolderForAdapterPosition(1) != null }
        // Each row title joins the category name with the amount at two decimals.
        assertEquals(listOf("购物6.00", "购物8.00"), (0..1).map { text(shown.findViewHolderForAdapterPosition(it)!!.itemView, R.id.title) })
        // a reload that cannot reach the server leaves no stale rows on screen
        server.stop()
        EventBus.getDefault().post(TradeEvent())
        waitFor { shown.childCount == 0 }
    }

    @Test
    fun editingAnIncomeBillChangesItsAmount() {
        // Stored before TradeListActivity opens so its first load already holds this bill; the
        // test expects it to read as income in the 工资 category.
        runBlocking { TradeRepository.getInstance().addModifyTrade(Trade(billId = 1, money = 12.5, billDate = "2024-03-05")) }
        val list = Robolectric.buildActivity(TradeListActivity::class.java).setup().get()
        val detail = openFirstBill(list)
        assertEquals("收入", text(detail, R.id.trade_type))
        click(detail, R.id.edit_submit)
        val edit = next(TradeActivity::class.java)
        assertEquals("12.50", text(edit, R.id.money_input))
        // The income tab has index 1, and the edit screen selects it from the bill it was opened
        // for.
        waitFor { edit.findViewById<QMUITabSegment>(R.id.tab_layout).selectedIndex == 1 }
        // Five deletes clear the five characters of 12.50 before the new amount is typed.
        repeat(5) { click(edit, R.id.account_kb_delete) }
        click(edit, R.id.account_kb_2, R.id.account_kb_0, R.id.account_kb_OK)
        // Saving closes the detail screen and reloads the list; the bill keeps its category and
        // date while only the amount changes.
        waitFor { detail.isFinishing && rows(list).firstOrNull()?.money == 20.0 }
        assertEquals("工资", rows(list)[0].name)
        assertEquals("2024-03-05", rows(list)[0].billDate)
    }

    @Test
    fun deletingABillAfterConfirmationRemovesIt() {
        runBlocking { TradeRepository.getInstance().addModifyTrade(Trade(billId = 101, money = 8.0, billDate = "2024-03-05")) }
        val list = Robolectric.buildActivity(TradeListActivity::class.java).setup().get()
        val detail = openFirstBill(list)
        // The right-hand icon asks for confirmation first; nothing is deleted until btn_confirm is
        // clicked.
        click(detail, R.id.right_icon)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        waitFor { detail.isFinishing && rows(list).isEmpty() }
        assertEquals("删除成功", toast())
        // Asks the stub directly for the first page of 20 bills, to prove the deletion reached the
        // server and not just the screen.
        assertTrue(runBlocking { TradeListRepository.getInstance().getTradeList(1, 20) }.data()!!.trades.isEmpty())
    }

    @Test
    fun zeroAmountAndMissingCategoryAreRefused() {
        // With the stub stopped before the screen opens, the categories cannot load, so none can
        // be chosen.
        server.stop() // the categories cannot be loaded
        val add = Robolectric.buildActivity(TradeActivity::class.java, TradeActivity.newAddIntent()).setup().get()
        // A zero amount is refused on the spot, so the toast is read without waiting.
        click(add, R.id.account_kb_0, R.id.account_kb_OK)
        assertEquals("请输入正确的金额", toast())
        // Starts a new stub and logs in again, so this time the save can reach the point where a
        // missing category is refused.
        login()
        click(add, R.id.account_kb_5, R.id.account_kb_OK)
        waitFor { toast() == "请选择分类" }
        assertFalse(add.isFinishing)
    }
}
