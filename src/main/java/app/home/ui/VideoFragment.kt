/*
 * Hosts a LittleVideoFragment player and reports watched videos through a countdown ring laid over
 * it. setupVideo, run from loadLazyData, adds the player to R.id.container and maps player events
 * to starting or pausing the countdown. When a countdown ends, it reports the current video once
 * through VideoVM. observeCountDown turns the watch result into a reward display, a short-lived
 * dialog and two EventBus posts, or hides the countdown on failure. initView must run before
 * setupVideo because it stores rootView.
 */
package app.home.ui

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ads.CoinRewardDialog
import app.common.AppHelper
import app.listeners.ShowHideCallback
import com.draralio.sdk.player.UserCallback
import com.draralio.sdk.player.entity.PlayData
import com.draralio.sdk.ui.littlevideo.LittleVideoFragment
import com.belnorex.fast.App
import com.belnorex.fast.R
import com.belnorex.fast.bus.FinishTaskEvent
import com.belnorex.fast.bus.FishCoinUpdateEvent
import com.belnorex.fast.view.CircleBarView
import com.belnorex.fast.view.CountDownLayout
import com.belnorex.fast.view.MainActivity
import com.belnorex.fast.viewmodel.VideoVM
import kotlinx.android.synthetic.main.video_fragment.view.*
import org.greenrobot.eventbus.EventBus

class VideoFragment : LazyFragment() {

    private lateinit var videoVM: VideoVM

    companion object {

    }

    override public fun getLayoutRes(): Int {
        return R.layout.video_fragment
    }

    /**
     * Null until setupVideo runs, and the show and hide callbacks do nothing before then.
     */
    private var videoFragment: LittleVideoFragment? = null

    override public fun initViewModel() {
        videoVM = ViewModelProvider(this, VideoVM()).get(VideoVM::class.java)
    }

    /**
     * 懒加载
     */
    override public fun loadLazyData() {
        setupVideo()
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        this.rootView = rootView
        (requireActivity() as MainActivity).addFragmentListener(this::class.java.name, object : ShowHideCallback {
            // While this tab is shown the player fragment shows, and it is hidden while another
            // tab is; commitAllowingStateLoss lets this run after state is saved.
            override fun onShow() {
                videoFragment?.apply {
                    this@VideoFragment.requireActivity().supportFragmentManager.beginTransaction().show(this).commitAllowingStateLoss()
                }
            }

            override fun onDismiss() {
                videoFragment?.apply {
                    this@VideoFragment.requireActivity().supportFragmentManager.beginTransaction().hide(this).commitAllowingStateLoss()
                }
            }
        })
        observeCountDown()
    }

    /**
     * Id of the video being timed. Event 2 with the same id pauses the countdown, while a new id
     * replaces it and restarts the countdown.
     */
    private var taskId: String? = null
    /**
     * Cleared in onAnimStart and set in onAnimEnd, so each finished run submits at most once.
     */
    private var taskStarted: Boolean = false
    /**
     * Ids already submitted. A video is reported only once per fragment instance, even if it is
     * watched again.
     */
    private val taskIds: ArrayList<String> = ArrayList()
    private lateinit var rootView: View

    fun setupVideo() {
        // count_down comes from rootView, so initView must already have stored it.
        val countDown = rootView.count_down
        videoFragment = LittleVideoFragment()
        videoFragment?.setUserCallBack(object : UserCallback {
            override fun event(eventType: Int, data: PlayData, extra: Int): Boolean {
                when (eventType) {
                    12 -> {//play
                        countDown.start()
                    }
                    3 -> {//pause
                        countDown.pause()
                    }
                    2 -> {//start
                        if (taskId == data.taskId) {
                            countDown.pause()
                        } else {
                            taskId = data.taskId
                            countDown.start()
                        }
                    }
                }
                // false is returned for every event type.
                return false
            }

        })
        // The first 30000 ms countdown starts 500 ms after setup, regardless of player events.
        countDown.postDelayed(CountDownRunnable(countDown), 500)
        // The player goes into the activity's fragment manager rather than a child manager, which
        // is why show and hide are driven by the tab callbacks.
        requireActivity().supportFragmentManager.beginTransaction().add(R.id.container, videoFragment!!, LittleVideoFragment::class.java.simpleName).commitAllowingStateLoss()
        countDown.setOnAnimListener(object : CircleBarView.AnimListener {
            override fun onAnimStart() {
                taskStarted = false
            }

            override fun onAnimEnd() {
                // Each finished run schedules the next 30000 ms countdown after 2000 ms, so there
                // are at least 32 seconds between ends.
                countDown.postDelayed(object : Runnable {
                    override fun run() {
                        countDown.countDown(30000L)
                    }
                }, 2000)

                if (!taskStarted) {
                    taskStarted = true
                    //每个视频只提交一次
                    taskId?.apply {
                        if (!taskIds.contains(this)) {
                            // The same millisecond timestamp is both sent and signed by getSign,
                            // so the sign matches this call's time.
                            val timeStamp = System.currentTimeMillis().toString()
                            videoVM.watchVideoCallBack(AppHelper.getSign(timeStamp), timeStamp)
                            // The id is recorded as soon as the request is sent, whatever the
                            // result, so a failed report is not sent again for this id.
                            taskIds.add(taskId!!)
                        }
                    }

                }
            }
        })
    }

    /**
     * Holds the dialog so it can be dismissed from a delayed post.
     */
    class DismissRunnable(val dialog: CoinRewardDialog) : Runnable {
        override fun run() {
            dialog.dismiss()
        }
    }

    /**
     * Starts a 30000 ms countdown when run; it is posted once from setupVideo.
     */
    class CountDownRunnable(val layout: CountDownLayout) : Runnable {
        override fun run() {
            layout.countDown(30000L)
        }
    }

    fun observeCountDown() {
        // On success the reward shows on the ring and in a dialog that closes after 1000 ms.
        // FishCoinUpdateEvent and FinishTaskEvent(null) then let other screens refresh, and the
        // task tab refreshes points and the integral list on the latter.
        videoVM.watchResult.observe(viewLifecycleOwner, Observer {
            if (it.success) {
                rootView.count_down.showReward(it.data!!)

                val dialog = CoinRewardDialog(requireActivity(), it.data!!)
                dialog.show()
                App.mainHandle.postDelayed(DismissRunnable(dialog), 1000)

                EventBus.getDefault().post(FishCoinUpdateEvent())
                EventBus.getDefault().post(FinishTaskEvent(null))

            } else {
                // A failed report resets the ring and hides it.
                rootView.count_down.reset()
                rootView.count_down.visibility = View.GONE
            }
        })

    }

    override public fun onDestroyView() {
        super.onDestroyView()
    }
}
