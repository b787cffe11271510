/*
 * Drives the fish-coin screens against the stub backend. setUp logs a fresh user in by SMS, stores
 * the token in SpStorage and claims the gift, which the assertions treat as 1000 coins, that is
 * 1.0 yuan. The tests go through MineFishCoinActivity, WithdrawActivity and its code dialog,
 * FishCoinDetailActivity, SetupActivity and AdIntegralView, using until to run the main looper
 * while answers arrive from other threads. The api helper reads the server's current state
 * directly and clears the client's HTTP cache first, so a cached GET cannot hide a change made by
 * the screens.
 */
package com.belnorex.fast.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.SpStorage
import com.belnorex.fast.App
import com.belnorex.fast.R
import com.belnorex.fast.ad.view.AdIntegralView
import com.belnorex.fast.bean.TotalCoin
import com.belnorex.fast.bus.UserNotLoginEvent
import com.belnorex.fast.bus.UserUpdateEvent
import com.belnorex.fast.http.ApiResponse
import com.belnorex.fast.http.ApiService
import com.belnorex.fast.http.RetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.belnorex.fast.repository.WithdrawRepository
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class CoinsTest {
    /**
     * Every test uses this one number, and server.lastSmsCode(mobile) reads back the code the
     * backend issued to it.
     */
    private val mobile = "13800000008"
    private lateinit var server: BackendServer
    private lateinit var mine: MineFishCoinActivity

    @Before
    fun setUp() {
        server = BackendServer.start(18080)
        api { sms(mobile) }
        // The login code is taken from the server rather than an SMS. The token saved under
        // SP_KEY_TOKEN is the one the app's requests carry, which is why the test that overwrites
        // it with "unknown" gets refusals.
        SpStorage.getInstance().putString("SP_KEY_TOKEN", api { login(mobile, server.lastSmsCode(mobile), null) }!!.token)
        // Sets the starting balance the tests expect: 1000 coins, shown as "1000" and withdrawn as
        // 1.0 yuan.
        api { receiveGift() }
    }

    @After
    fun tearDown() = server.stop()

    /** The view models answer from IO threads: run the main looper until the screen shows it. */
    private fun until(done: () -> Boolean) {
        // Gives up after 1000 rounds with a 10 ms sleep each, about 10 s plus looper time, and
        // reports the last toast to show what the screen said.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out; last toast: " + toastText())
    }

    /** ToastUtils shows its text in a view of its own. */
    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** My coins -> withdraw everything ("1.0" yuan) to an account -> the code dialog gets code(printed code). */
    private fun withdrawWithCode(code: (String) -> String): WithdrawActivity {
        mine = Robolectric.buildActivity(MineFishCoinActivity::class.java).setup().get()
        // Waits for the balance before tapping withdraw, because a tap without coin data opens
        // nothing, as withdrawTapWithoutCoinDataOpensNothing shows.
        until { mine.findViewById<TextView>(R.id.fish_coin).text == "1000" }
        mine.findViewById<View>(R.id.withdraw).performClick()
        // The withdraw screen is built from the intent MineFishCoinActivity started, so it
        // receives that screen's coin data.
        val activity = Robolectric.buildActivity(WithdrawActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        // withdraw_all fills in the whole balance as the amount.
        activity.findViewById<View>(R.id.withdraw_all).performClick()
        activity.findViewById<EditText>(R.id.withdraw_account).setText("pay@example.com")
        activity.findViewById<EditText>(R.id.withdraw_user_name).setText("张三")
        activity.findViewById<View>(R.id.withdraw).performClick()
        // The code dialog appears only some time after the withdraw tap, so the test waits for its
        // code_view before typing.
        until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.code_view) != null }
        val dialog = ShadowDialog.getLatestDialog()
        // code maps the issued code to what is typed, and passing it through unchanged submits the
        // correct code.
        dialog.findViewById<CodeView>(R.id.code_view).setText(code(server.lastSmsCode(mobile)))
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        return activity
    }

    /** The server's answer now: the app keeps GET answers 10 s per URL, whoever asked. */
    private fun <T> api(call: suspend ApiService.() -> ApiResponse<T>): T? {
        (RetrofitClient.retrofit.callFactory() as OkHttpClient).cache()?.evictAll()
        return runBlocking { App.apiService.call().data }
    }

    @Test
    fun withdrawalWithThePrintedCodeLowersTheBalanceAndAddsANotice() {
        val activity = withdrawWithCode { it }
        until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_confirm) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        // Confirming the follow-up dialog must close the withdraw screen.
        assertEquals(true, activity.isFinishing)
        assertEquals(true, mine.isFinishing) // closed by FishCoinUpdateEvent
        // All 1000 coins were withdrawn, so the server's balance is 0 and its first notice shows
        // 1.0.
        assertEquals(0, api { totalCoin() }!!.totalAmount)
        assertEquals(1.0, api { getNotice() }!![0].withDrawMoney, 0.0)
    }

    @Test
    fun withdrawTapWithoutCoinDataOpensNothing() {
        SpStorage.getInstance().putString("SP_KEY_TOKEN", "unknown") // the coin data is refused
        (RetrofitClient.retrofit.callFactory() as OkHttpClient).cache()?.evictAll()
        mine = Robolectric.buildActivity(MineFishCoinActivity::class.java).setup().get()
        // A toast marks that the refused answer has arrived and been shown.
        until { toastText() != null }
        mine.findViewById<View>(R.id.withdraw).performClick()
        assertEquals(null, shadowOf(mine).nextStartedActivity)
    }

    @Test
    fun aLoneDotIsAskedForAnAmount() {
        // The coin data is built locally, so the screen opens without waiting for the server.
        val coin = TotalCoin(1000, "18:00", 1000, 1.0)
        val activity = Robolectric.buildActivity(WithdrawActivity::class.java, WithdrawActivity.newIntent(coin)).setup().get()
        // A lone dot is no amount, so the expected toast asks for an amount to be entered.
        activity.findViewById<EditText>(R.id.withdraw_money).setText(".")
        activity.findViewById<View>(R.id.withdraw).performClick()
        assertEquals("请输入提现金额", toastText())
    }

    @Test
    fun aWrongCodeIsRefusedWithTheServersMessage() {
        // Always types a code other than the real one: "111111" if the real code is "000000", else
        // "000000".
        withdrawWithCode { if (it == "000000") "111111" else "000000" }
        until { toastText() == "验证码错误" }
        // A refused code must leave the balance at 1000.
        assertEquals(1000, api { totalCoin() }!!.totalAmount)
    }

    @Test
    fun aWithdrawalAboveTheBalanceIsRefusedByTheServer() = runBlocking {
        val repository = WithdrawRepository.getInstance()
        // Calls the repository directly, without the screens, and sendSms(4) must succeed so that
        // a current code exists.
        assertEquals(true, repository.sendSms(4).isResultOk)
        // Asks for an amount of 2 with a valid code, above the 1.0 yuan balance. The refusal must
        // carry the server's message, and the balance must stay at 1000.
        val refused = repository.fishCoinWithdraw("张三", 2, server.lastSmsCode(mobile)!!, "pay@example.com")
        assertEquals("鱼币余额不足", refused.error())
        assertEquals(1000, api { totalCoin() }!!.totalAmount)
    }

    @Test
    fun recordsAreGroupedUnderADateRowPerDay() {
        seedRecord("2024-01-02 09:30:00")
        val activity = Robolectric.buildActivity(FishCoinDetailActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.fish_coin_list)
        // Four rows are expected: today's date row and the record the server dated now, then the
        // seeded day's date row and its record.
        until { list.adapter!!.itemCount == 4 }
        val today = java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date())
        // RecyclerView creates child views only during layout, so it is measured and laid out at a
        // fixed 1080 by 1920 before the rows are read.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Record rows have no date view, so they map to null in the expected list.
        val texts = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.date)?.text?.toString() }
        assertEquals(listOf(today, null, "2024-01-02", null), texts)
    }

    /** A record of another day, put into the server's record list of this user (the server dates its own records now). */
    @Suppress("UNCHECKED_CAST")
    private fun seedRecord(createTime: String) {
        // Reaches the stub server's private users map, keyed by mobile, and casts each user's
        // private records list to a mutable list.
        val users = BackendServer::class.java.getDeclaredField("users").apply { isAccessible = true }.get(server) as Map<String, Any>
        val user = users.getValue(mobile)
        val records = user.javaClass.getDeclaredField("records").apply { isAccessible = true }.get(user) as MutableList<Map<String, Any>>
        records.add(mapOf("afterAmount" to 30, "amount" to 30, "createTime" to createTime, "iconType" to 0, "iconUrl" to "", "recordDesc" to "每日签到"))
    }

    @Test
    fun aCacheThatCannotBeClearedStillClosesTheProgressDialog() {
        val setup = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        // a cache directory that is a file: nothing in it can be deleted
        setup.cacheDir.apply { deleteRecursively(); writeText("x") }
        setup.findViewById<View>(R.id.clear_cache_layout).performClick()
        // The progress dialog must be closed even though the clearing failed.
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun signOutClearsTheTokenSoTheNextTaskTapAsksForLogin() {
        // The task list is fetched while still logged in, so it can be shown after sign-out.
        val tasks = api { queryCoinTaskList("", "task_integral") }!!
        val heard = mutableListOf<Any>()
        // An anonymous subscriber whose @Subscribe methods EventBus finds by reflection, so one
        // object can hear both event types.
        val listener = object {
            @Subscribe fun onUpdate(e: UserUpdateEvent) { heard.add(e) }
            @Subscribe fun onNotLogin(e: UserNotLoginEvent) { heard.add(e) }
        }
        EventBus.getDefault().register(listener)
        val setup = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        setup.findViewById<View>(R.id.logout).performClick()
        assertEquals(true, heard.any { it is UserUpdateEvent })
        assertEquals(true, setup.isFinishing)
        assertEquals("", SpStorage.getInstance().getString("SP_KEY_TOKEN"))
        // the task list as the Task tab shows it; MainActivity opens the login screen on UserNotLoginEvent
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = AdIntegralView(host).also { host.setContentView(it); it.setData(tasks, "task_integral") }
        shadowOf(Looper.getMainLooper()).idle()
        // a request of an earlier test refused by this test's server may post UserNotLoginEvent at any time
        heard.clear()
        // With the token cleared, tapping the first task must post only UserNotLoginEvent and
        // start no activity.
        list.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        EventBus.getDefault().unregister(listener)
        assertEquals(listOf(UserNotLoginEvent::class), heard.map { it::class }.distinct())
        assertEquals(null, shadowOf(host).nextStartedActivity)
    }
}
