/*
 * Robolectric tests of the home and task screens against a stub backend that each test starts on
 * port 18080 and stops afterwards. Each test logs a fresh user in through the same HTTP API the
 * app calls and seeds state there. It then hosts the fragment in a bare FragmentActivity and polls
 * with waitFor until the views show the server's answers. Only then does it assert on texts,
 * dialogs, toasts, popups and started activities.
 */
package app.home.ui

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.prefs.SpStorage
import com.belnorex.fast.R
import com.belnorex.fast.bus.ShowGuidePopEvent
import com.belnorex.fast.bus.UserNotLoginEvent
import com.belnorex.fast.http.RetrofitClient
import com.belnorex.fast.view.MineFishCoinActivity
import com.belnorex.fast.viewmodel.HomeVM
import com.blankj.utilcode.util.SPStaticUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.belnorex.fast.waitFor
import stubs.backend.BackendServer
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HomeTaskTest {
    private lateinit var backend: BackendServer
    private val http = OkHttpClient()

    @Before
    fun setUp() {
        backend = BackendServer.start(18080)
        SpStorage.getInstance()
        // Prefs are cleared so no token or flag carries over from an earlier test.
        SPStaticUtils.clear()
        (RetrofitClient.retrofit.callFactory() as OkHttpClient).cache()?.evictAll() // kept 10 s per URL, whoever asked
    }

    @After
    fun tearDown() = backend.stop()

    private fun api(path: String, token: String = "", form: Map<String, String> = emptyMap(), json: String? = null): JsonObject {
        // A JSON string wins over the form. The token header is always sent, empty for a
        // logged-out call.
        val body: RequestBody = json?.let { RequestBody.create(MediaType.parse("application/json"), it) }
            ?: FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v) } }.build()
        val request = Request.Builder().url("http://localhost:18080/$path").header("token", token).post(body).build()
        // use closes the response; a body that is not a JSON object makes this throw.
        return http.newCall(request).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    /** Logs a new user in on the server and stores the token where the app reads it. */
    private fun logIn(mobile: String): String {
        api("login/send/sms", form = mapOf("mobile" to mobile))
        // The stub keeps the last code it sent for each number, so the test can finish the SMS
        // login without a phone.
        val token = api("login/mobile", form = mapOf("mobile" to mobile, "smsCode" to backend.lastSmsCode(mobile)))
            .getAsJsonObject("data")["token"].asString
        SpStorage.getInstance().putString("SP_KEY_TOKEN", token)
        return token
    }

    private fun <F : LazyFragment> show(fragment: F): F {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow runs the transaction before returning, so the fragment's view exists for the
        // caller.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.setUserVisible(true)
        return fragment
    }

    /** ToastUtils shows its text in a view of its own. */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Throws if the view is null or lacks the id, so a missing view fails the test at once.
     */
    private fun F(view: View?, id: Int) = view!!.findViewById<TextView>(id).text.toString()

    @Test
    fun homeShowsCurrentMonthAndBalance() {
        val token = logIn("13800000071")
        api("task/receiveGift", token)
        val month = SimpleDateFormat("yyyy-MM").format(Date())
        val next = SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().apply { add(Calendar.MONTH, 1) }.time)
        // Bill 1 at 100.5 and bill 101 at 20.0 fall in this month, and the 999.0 trade falls in
        // the next. The expected 100.50 income and 20.00 outgo show that the next month is left
        // out.
        for ((bill, money, date) in listOf(Triple(1, 100.5, "$month-01"), Triple(101, 20.0, "$month-02"), Triple(1, 999.0, "$next-01")))
            api("trade/addOrUpdateTrade", token, json = """{"billId":$bill,"money":$money,"billDate":"$date 10:00:00"}""")
        val view = show(HomeFragment()).view
        waitFor("the month's totals", 100) { F(view, R.id.month_in).isNotEmpty() && F(view, R.id.tv_yubi) != "鱼币0" }
        assertEquals(listOf("100.50", "20.00", SimpleDateFormat("MM月").format(Date())),
            listOf(F(view, R.id.month_in), F(view, R.id.month_out), F(view, R.id.month)))
        assertEquals("鱼币1000", F(view, R.id.tv_yubi))
        assertEquals("可提现1", F(view, R.id.tv_yubi_money))
    }

    @Test
    fun dailyCheckInOncePerDay() {
        val token = logIn("13800000072")
        // Fetched with a plain GET, then written to appPosId.json in the app's files dir once the
        // fragment is shown.
        val config = JsonParser.parseString(http.newCall(Request.Builder()
            .url("http://localhost:18080/commercials/queryAdvertPositionConfig").build()).execute().body()!!.string())
        val home = show(HomeFragment())
        File(home.requireContext().filesDir, "appPosId.json").writeText(config.asJsonObject["data"].toString())
        // a user taps once today's status shows: a status answer landing with the check-in's would replace it
        val status = ViewModelProvider(home).get(HomeVM::class.java).dailyCheckInData
        val calls = (RetrofitClient.retrofit.callFactory() as OkHttpClient).dispatcher()
        // No running calls on the app's OkHttp dispatcher means the status answer has landed and
        // nothing is still in flight.
        waitFor("today's check-in status", 100) { status.value != null && calls.runningCallsCount() == 0 }
        val checkIn = home.requireView().findViewById<View>(R.id.iv_check_in)
        checkIn.performClick()
        val reward = { ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<TextView>(R.id.fish_coin_count) }.firstOrNull() }
        // The reward dialog is found among all dialogs shown so far by its fish_coin_count view.
        waitFor("the reward dialog", 100) { reward() != null }
        assertEquals("成功获得30鱼币", reward()!!.text.toString())
        val coins = { api("task/statisticalData", token).getAsJsonObject("data")["amount"].asInt }
        // The server's count confirms the reward was booked, not only shown.
        assertEquals(30, coins())
        checkIn.performClick()
        // Lets the main looper run a second of posted work, so the toast for the repeated check-in
        // is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("今天已经打过卡了", toast())
        assertEquals(30, coins())
    }

    /** The guide popup now showing, if any. */
    private fun popup() = WindowManagerGlobal.getInstance().windowViews.firstOrNull { it.javaClass.name.endsWith("PopupDecorView") }

    @Test
    fun guideWithTwoHomeTasksLeftRunsToTheCoinPage() {
        val token = logIn("13800000074")
        // Done counts for four tasks, made before the fragment loads so its bubbles reflect them.
        for ((id, times) in listOf("3" to 5, "6" to 5, "8" to 3, "9" to 3))
            repeat(times) { api("task/doTask", token, mapOf("whseId" to id)) }
        val home = show(HomeFragment())
        waitFor("the two tasks left", 100) { F(home.view, R.id.tv_bubble_02) == "刷小视频" }
        home.onShowGuidePopEvent(ShowGuidePopEvent())
        repeat(4) { // over bubbles one to three, then over the withdrawable money: a tap outside closes each
            waitFor("guide popup ${it + 1}", 100) { popup() != null }
            popup()!!.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0))
        }
        // After the last popup closes, the guide is expected to have started MineFishCoinActivity.
        assertEquals(MineFishCoinActivity::class.java.name, shadowOf(home.requireActivity()).nextStartedActivity.component!!.className)
    }

    private fun taskList(): RecyclerView {
        val list = show(TaskFragment()).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // More than one row is needed, since the header alone is already one.
        waitFor("the task list", 100) { (list.adapter?.itemCount ?: 0) > 1 }
        return list
    }

    private fun item(list: RecyclerView, position: Int): View {
        // Scrolling and then idling the main looper lets the list lay the row out, so a holder
        // exists for it; the !! fails the test if it does not.
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun taskListShowsDoneCountsAndFinishedTaskRefuses() {
        val token = logIn("13800000073")
        // Checking in through the API first is what makes the daily task show 1/1 done.
        api("checkIn/dailyCheckIn", token, mapOf("type" to "1"))
        val list = taskList()
        assertEquals(12, list.adapter!!.itemCount) // the header and the 11 tasks of task_integral
        val checkIn = item(list, 1)
        assertEquals("每日签到", F(checkIn, R.id.task_title))
        assertEquals("已完成1/1次", F(checkIn, R.id.task_times))
        assertEquals("已完成0/5次", F(item(list, 2), R.id.task_times))
        // Fetched again, because scrolling to position 2 may have recycled the earlier view.
        item(list, 1).performClick()
        assertEquals("任务已经完成了", toast())
    }

    class LoginAsked {
        var asked = false
        /**
         * The default thread mode delivers in the posting thread, so an event posted during
         * performClick sets this before unregister.
         */
        @Subscribe fun on(event: UserNotLoginEvent) { asked = true }
    }

    @Test
    fun taskTapLoggedOutAsksForLogin() {
        // No logIn here, and setUp cleared the prefs, so no token is stored when the task is
        // tapped.
        val list = taskList()
        val login = LoginAsked().also { EventBus.getDefault().register(it) }
        item(list, 2).performClick()
        EventBus.getDefault().unregister(login)
        assertTrue(login.asked)
    }
}
