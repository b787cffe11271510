package com.belnorex.fast.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.DateUtil
import app.prefs.SpStorage
import com.belnorex.fast.R
import com.belnorex.fast.bean.Trade
import com.belnorex.fast.repository.LoginRepository
import com.belnorex.fast.repository.TradeListRepository
import com.belnorex.fast.repository.TradeRepository
import com.belnorex.tablayout.QMUITabSegment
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TradeScreensTest {
    private lateinit var server: BackendServer

    @Before
    fun login() {
        server = BackendServer.start(18080)
        val mobile = "13900000009"
        runBlocking {
            val repo = LoginRepository.getInstance()
            val userId = repo.sms(mobile).data()!!
            val token = repo.login(mobile, server.lastSmsCode(mobile), userId).data()!!.token!!
            SpStorage.getInstance().putString("SP_KEY_TOKEN", token)
        }
    }

    @After
    fun stop() = server.stop()

    /** Runs the main looper until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out; last toast: " + toast())
    }

    private fun <T : Activity> next(cls: Class<T>): T {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun click(a: Activity, vararg ids: Int) = ids.forEach { a.findViewById<View>(it).performClick() }

    /** The text of the latest toast (utilcode's toasts carry it in their view). */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun clickRow(list: RecyclerView, position: Int) {
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun zeroAmountAndMissingCategoryAreRefused() {
        server.stop() // the categories cannot be loaded
        val add = Robolectric.buildActivity(TradeActivity::class.java, TradeActivity.newAddIntent()).setup().get()
        click(add, R.id.account_kb_0, R.id.account_kb_OK)
        assertEquals("请输入正确的金额", toast())
        login()
        click(add, R.id.account_kb_5, R.id.account_kb_OK)
        waitFor { toast() == "请选择分类" }
        assertFalse(add.isFinishing)
    }
}
