/*
 * Drives the app's start path under Robolectric against a backend stub on port 18080: the launcher
 * intent into StartActivity, the hand-off to MainActivity, the protocol dialog, SMS login, the tab
 * bar, the splash ad and the video-tab reward. setUp starts a new stub and clears the prefs and
 * the HTTP client's cache before every test, so no token, agreement flag or cached answer carries
 * over; tearDown stops the stub. Each screen is built by hand from the intent the previous one
 * started, and waitFor and idleFor run the main looper while OkHttp threads bring the stub's
 * answers.
 */
package com.belnorex.fast.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.home.ui.TaskFragment
import app.home.ui.VideoFragment
import app.listeners.ShowHideCallback
import app.media.AdGDTFragment
import app.prefs.SpStorage
import com.belnorex.fast.bus.DoTaskWatchVideoEvent
import com.belnorex.fast.bus.FishCoinUpdateEvent
import com.belnorex.fast.http.RetrofitClient
import okhttp3.OkHttpClient
import com.draralio.sdk.net.Urls
import com.draralio.sdk.ui.ad.entity.AdConfig
import com.draralio.sdk.ui.littlevideo.LittleVideoFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.shadows.ShadowMediaPlayer
import com.belnorex.fast.App
import com.belnorex.fast.R
import com.blankj.utilcode.util.SPStaticUtils
import kotlinx.coroutines.runBlocking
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.belnorex.fast.waitFor
import stubs.backend.BackendServer
import stubs.content.ContentServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    /**
     * The number logIn types and mineTabShowsServerBalance registers; backend.lastSmsCode(phone)
     * reads the code the stub issued for it.
     */
    private val phone = "13800000006"
    private lateinit var backend: BackendServer
    /**
     * A getter, so every read calls SpStorage.getInstance() again rather than holding one instance
     * for the whole test.
     */
    private val sp get() = SpStorage.getInstance()

    @Before
    fun setUp() {
        // Port 18080 is also the one coins() in TaskScreens.kt calls directly, so the stub has to
        // listen there.
        backend = BackendServer.start(18080)
        SpStorage.getInstance()
        SPStaticUtils.clear() // the prefs object outlives each test's application
        (RetrofitClient.retrofit.callFactory() as OkHttpClient).cache()?.evictAll() // kept 10 s per URL, whoever asked
    }

    @After
    fun tearDown() = backend.stop()

    private fun splash(): ActivityController<StartActivity> {
        val context = RuntimeEnvironment.getApplication()
        // The !! fails the test at once if the package declares no launcher activity.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // setup() takes the splash through create, start and resume, so its timers and requests
        // are running when this returns.
        return Robolectric.buildActivity(StartActivity::class.java, launcher).setup()
    }

    private fun launch(): StartActivity = splash().get()

    /** From the launcher intent through the splash to MainActivity. */
    private fun startMain(start: StartActivity = launch()): MainActivity {
        // peekNextStartedActivity leaves the intent in place; nextStartedActivity on the next line
        // consumes it, so each splash hands over only once.
        waitFor("the splash ends") { shadowOf(start).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
    }

    /**
     * The code lambda maps the code the stub really sent to the one typed: identity for a good
     * login, anything else for a wrong one.
     */
    private fun logIn(login: LoginActivity, code: (String) -> String) {
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<View>(R.id.tv_daojishi).performClick()
        // SP_KEY_USER_ID turns non-empty once the SMS reply is stored, and only then has the stub
        // a code for lastSmsCode to return.
        waitFor("the SMS code") { sp.getString("SP_KEY_USER_ID").isNotEmpty() }
        login.findViewById<EditText>(R.id.et_yzm).setText(code(backend.lastSmsCode(phone)!!))
        login.findViewById<View>(R.id.text_login_mobile).performClick()
    }

    @Test
    fun freshStartShowsServerTabsAndProtocol() {
        val main = startMain()
        val host = main.findViewById<ViewGroup>(R.id.fragment_tab_host)
        // Labels are read in child order, so the assertion checks the order of the tabs as well as
        // their names.
        val tabs = (0 until host.childCount).map { host.getChildAt(it).findViewById<TextView>(R.id.tab_text).text }
        assertEquals(listOf("首页", "做任务", "刷视频", "我的"), tabs.map { it.toString() })
        // With the prefs cleared in setUp, a fresh start must leave the dialog holding R.id.agree
        // on screen.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.agree).isShown)
    }

    @Test
    fun nextStartShowsSplashAdFromServerIds() {
        val main = startMain()
        // The second splash can only show an ad once MainActivity has saved the ad position ids to
        // this file.
        waitFor("appPosId.json") { File(main.filesDir, "appPosId.json").exists() }
        // recreate() destroys and rebuilds the splash, as a rotation would, while its ad is
        // loading.
        val start = splash().recreate().get() // turned while the splash shows
        waitFor("the splash ad") { (start.findViewById<View>(R.id.fragment_container) as ViewGroup).findText("广告") }
        assertEquals(MainActivity::class.java.name, startMain(start).javaClass.name)
        // Four more seconds let any timer from the destroyed instance fire; the count then proves
        // it added no second ad fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(1, start.supportFragmentManager.fragments.count { it is AdGDTFragment }) // the ad shown once
    }

    /**
     * Depth-first search: true if this view, or any view below it, is a TextView whose text equals
     * the given one exactly; an empty ViewGroup or any other leaf gives false.
     */
    private fun View.findText(text: String): Boolean = this is TextView && this.text.toString() == text ||
        this is ViewGroup && (0 until childCount).any { getChildAt(it).findText(text) }

    @Test
    fun tabsTellTheirListenersAndTheVideoTaskNeedsTheVideoTab() {
        // Written before MainActivity is built, so the tab layout comes from this file; with
        // seeVideo hidden, only three tabs remain.
        File(RuntimeEnvironment.getApplication().filesDir, "mainTab.json").writeText(
            """[{"position":"seeVideo","name":"视频","display":false},{"position":"doTask","name":"任务","display":true}]""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val heard = ArrayList<String>()
        // The listener is keyed by the fragment's class name and should hear show when its tab is
        // picked and dismiss when another tab replaces it.
        main.addFragmentListener(TaskFragment::class.java.name, object : ShowHideCallback {
            override fun onShow() { heard.add("show") }
            override fun onDismiss() { heard.add("dismiss") }
        })
        val tabs = main.findViewById<ViewGroup>(R.id.fragment_tab_host) // Home, Task, Mine
        tabs.getChildAt(1).performClick()
        tabs.getChildAt(2).performClick()
        // Clicking Task then Mine must give exactly one show followed by one dismiss, with nothing
        // heard twice.
        assertEquals(listOf("show", "dismiss"), heard)
        tabs.getChildAt(1).performClick()
        // With the video tab hidden, the event has no page to go to, so the pager must stay on
        // item 1, the Task page.
        main.onDoTaskWatchVideoEvent(DoTaskWatchVideoEvent()) // no video page to go to
        assertEquals(1, main.findViewById<ViewPager>(R.id.main_pager).currentItem)
    }

    @Test
    fun agreeThenLoginSavesTokenAndShowsGuide() {
        val main = startMain()
        // Agreeing stores the flag and starts LoginActivity, whose intent the next lines take from
        // MainActivity's shadow.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agree).performClick()
        assertTrue(sp.getBoolean("SP_KEY_AGREE_USER_PROTOCOL"))
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        logIn(login) { it }
        waitFor("login closes") { login.isFinishing }
        assertTrue(sp.getString("SP_KEY_TOKEN").isNotEmpty())
        waitFor("the new-user guide") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.guide_ok_iv) != null }
    }

    @Test
    fun wrongCodeStaysOnLoginWithServerMessage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Always picks a code other than the one the stub sent: 111111 if that was 000000,
        // otherwise 000000.
        logIn(login) { if (it == "000000") "111111" else "000000" }
        waitFor("the server's message") { // ToastUtils shows its own view: the text is in android:id/message
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() == "验证码错误"
        }
        assertFalse(login.isFinishing)
        // A failed login must leave no token behind; the stored value stays the empty string.
        assertEquals("", sp.getString("SP_KEY_TOKEN"))
    }

    @Test
    fun mineTabShowsServerBalance() {
        // The account is made through the API rather than the login screen, and receiveGift is the
        // only credit made before the tab opens.
        runBlocking {
            App.apiService.sms(phone)
            sp.putString("SP_KEY_TOKEN", App.apiService.login(phone, backend.lastSmsCode(phone), "").data!!.token)
            App.apiService.receiveGift()
        }
        // Set in advance so no protocol dialog opens over MainActivity.
        sp.putBoolean("SP_KEY_AGREE_USER_PROTOCOL", true)
        val main = startMain()
        val host = main.findViewById<ViewGroup>(R.id.fragment_tab_host)
        // The last child of the tab host is the Mine tab.
        host.getChildAt(host.childCount - 1).performClick()
        waitFor("the balance") { main.findViewById<TextView>(R.id.text_yubi).text.toString() == "1000" }
    }

    @Test
    fun videoTabCreditsTheBackendsCoinsAfter30sOfPlay() {
        // A second stub serves the video content on 18081 and is stopped in finally even when an
        // assertion fails.
        val content = ContentServer.start(18081)
        try {
            // videos of 60 s, so no replay pauses the ring; the SDK started again, now that its server runs
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
            // Nulling the SDK's domain and ad config lets initDraralioUi run its setup again
            // against the stubs; the wait below ends when the domains come back.
            Urls.sDomain = null
            AdConfig.mInstance = null
            (App.appContext as App).initDraralioUi()
            waitFor("the SDK's domains") { Urls.sDomain != null }
            login(backend)
            sp.putBoolean("SP_KEY_AGREE_USER_PROTOCOL", true)
            val heard = ArrayList<Any>()
            // EventBus finds the handler by its @Subscribe annotation, so a plain anonymous object
            // is enough.
            val listener = object {
                @Subscribe
                fun on(event: FishCoinUpdateEvent) { heard.add(event) }
            }
            EventBus.getDefault().register(listener)
            val main = startMain()
            // the Video page's view made anew while the page lives on, as a pager may do
            val video = main.supportFragmentManager.fragments.first { it is VideoFragment }
            // Detach then attach destroys and rebuilds the fragment's view while the fragment
            // itself stays, and playback must still work after it.
            main.supportFragmentManager.beginTransaction().detach(video).commitNow()
            main.supportFragmentManager.beginTransaction().attach(video).commitNow()
            // Child 2 is the video tab in the four-tab bar this start shows.
            main.findViewById<ViewGroup>(R.id.fragment_tab_host).getChildAt(2).performClick()
            waitFor("a video plays") {
                (main.supportFragmentManager.findFragmentByTag("LittleVideoFragment") as LittleVideoFragment?)
                    ?.mPlayerModel?.isPlaying == true
            }
            // 31 seconds of looper time carry playback past the 30 s the reward needs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
            waitFor("the reward") { heard.isNotEmpty() }
            // Unregistered before the count is checked, so later events cannot change the list
            // under the assertion.
            EventBus.getDefault().unregister(listener)
            assertEquals(1, heard.size) // one reward, told once
            // coins() asks the stub directly, past the app's 10 s cache; a new user's whole
            // balance must equal the reward of task 5.
            assertEquals(task("5").numeral, coins())
        } finally {
            content.stop()
        }
    }
}
