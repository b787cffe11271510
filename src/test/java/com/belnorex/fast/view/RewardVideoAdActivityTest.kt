/*
 * Runs the reward-ad tasks against the stub backend with a logged-in user, and registers the test
 * on EventBus to record the whseId of each FinishTaskEvent. Each task passed to
 * AdIntegralView.handleTask must start its ad activity and post one FinishTaskEvent for that task.
 * It must then raise the coin total by the task's numeral and close the activity. A second reward
 * video within two minutes must start nothing and show the interval toast.
 */
package com.belnorex.fast.view

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.ads.RewardAdDialog
import com.belnorex.fast.ad.view.AdIntegralView
import com.belnorex.fast.bus.FinishTaskEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RewardVideoAdActivityTest {
    private lateinit var server: BackendServer
    /**
     * Holds the whseId of each FinishTaskEvent in the order posted, so the assertions can compare
     * it with the tasks' ids.
     */
    private val finished = ArrayList<String?>()

    @Subscribe
    fun onFinishTaskEvent(event: FinishTaskEvent) {
        finished.add(event.whseId)
    }

    @Before
    fun start() {
        server = BackendServer.start(18080)
        login(server)
        EventBus.getDefault().register(this)
    }

    @After
    fun stop() {
        // Unregistered before the server stops, the reverse of the order in start.
        EventBus.getDefault().unregister(this)
        server.stop()
    }

    @Test
    fun rewardVideoRewardsItsTaskAndASecondWithinTwoMinutesIsRefused() {
        val video = task("3")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = AdIntegralView(host)
        list.handleTask(video)
        // The ad activity is built from the intent handleTask asked the host to start.
        val activity = Robolectric.buildActivity(RewardVideoAdActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        idleUntil { ShadowDialog.getLatestDialog() != null }
        // Advances the looper clock 4 s beyond the dialog's appearance before waiting for the
        // reward event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        idleUntil { finished.isNotEmpty() }
        assertEquals(listOf(video.whseId), finished)
        assertTrue(activity.isFinishing)
        // Expects the coin total to equal this task's numeral after the one reward.
        assertEquals(video.numeral, coins())

        list.handleTask(video)
        // The repeat comes almost at once on the looper clock, well inside two minutes, so no
        // activity may be started.
        assertNull(shadowOf(host).nextStartedActivity)
        assertEquals("看视频间隔时间须大于两分钟", toast())
    }

    @Test
    fun eachDialogAdTaskRewardsItsCoinsOnceItsAdShows() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var total = 0
        for (dialog in listOf(task("6"), task("7"))) { // the CSJ and the GDT dialog
            AdIntegralView(host).handleTask(dialog)
            val activity = Robolectric.buildActivity(DialogAdActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            // The reward arrives once the dialog's ad shows, before the dialog is dismissed, and
            // total keeps the running sum over both tasks.
            idleUntil { finished.lastOrNull() == dialog.whseId }
            total += dialog.numeral
            assertEquals(total, coins())
            idleUntil { ShadowDialog.getLatestDialog() is RewardAdDialog }
            // Dismissing the reward dialog is what must close DialogAdActivity after the looper
            // runs.
            ShadowDialog.getLatestDialog().dismiss()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.isFinishing)
        }
    }
}
