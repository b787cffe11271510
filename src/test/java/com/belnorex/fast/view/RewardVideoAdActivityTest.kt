package com.belnorex.fast.view

import android.os.Looper
import com.belnorex.fast.TaskType
import com.belnorex.fast.bus.FinishTaskEvent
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
import stubs.backend.BackendServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RewardVideoAdActivityTest {
    private lateinit var server: BackendServer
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
        EventBus.getDefault().unregister(this)
        server.stop()
    }

    @Test
    fun rewardVideoPlaysThenItsTaskRewardsTheCoins() {
        val video = task("3")
        val activity = Robolectric.buildActivity(RewardVideoAdActivity::class.java,
            RewardVideoAdActivity.newIntent(TaskType.TYPE_VIDEO_CSJ.taskType, video.whseId)).setup().get()
        idleUntil { ShadowDialog.getLatestDialog() != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        idleUntil { finished.isNotEmpty() }
        assertEquals(listOf(video.whseId), finished)
        assertTrue(activity.isFinishing)
        assertEquals(video.numeral, coins())
    }
}
