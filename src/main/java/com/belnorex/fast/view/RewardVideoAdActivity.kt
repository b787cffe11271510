/*
 * Plays one rewarded video for a task and reports it when the video finishes. The view model loads
 * the ad app and placement ids, and the observer picks the csj or gdt branch from videoType. It
 * rotates through that network's placement ids with a stored play counter and loads the ad behind
 * a loading dialog. Once cached, the ad is shown after a 500 ms delay. A completed video calls
 * doTask, which reports whseId and posts a FinishTaskEvent on success, and closing the ad or a
 * load error finishes the activity.
 */
package com.belnorex.fast.view

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.media.AdManager
import app.media.showToast
import app.prefs.SpStorage
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.google.gson.Gson
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import com.belnorex.fast.App
import com.belnorex.fast.R
import com.belnorex.fast.TaskType
import com.belnorex.fast.bean.AdAppPosId
import com.belnorex.fast.bus.FinishTaskEvent
import com.belnorex.fast.repository.CommonRepository
import com.belnorex.fast.viewmodel.RewardVideoAdVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class RewardVideoAdActivity : BaseActivity() {

    companion object {
        /**
         * Builds the launch intent from the application context. The extra keys must match those
         * onCreate reads, and whseId must not be null because onCreate asserts it.
         */
        @JvmStatic
        fun newIntent(videoType: Int, whseId: String): Intent {
            val context = App.getAppContext()
            val intent = Intent(context, RewardVideoAdActivity::class.java)
            intent.putExtra("videoType", videoType)
            intent.putExtra("whseId", whseId)
            return intent
        }
    }

    /**
     * Compared with TaskType values. It defaults to 0 when the extra is missing, and a value
     * matching neither video type loads no ad.
     */
    private var videoType = 0
    private lateinit var rewardVideoVM: RewardVideoAdVM
    private var ttAdNative: TTAdNative? = null
    private var ttRewardVideoAd: TTRewardVideoAd? = null
    /**
     * True while a download run is active, so the download toast shows once per run. Only onIdle
     * resets it.
     */
    private var downloading = false
    private var gdtRewardVideoAd: RewardVideoAD? = null
    /**
     * Task id sent to the server in doTask, carried by FinishTaskEvent, and passed to the csj ad
     * as taskId in its media extra.
     */
    private var whseId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward_video_ad)

        videoType = intent.getIntExtra("videoType", 0)
        whseId = intent.getStringExtra("whseId")!!

        // Starts the id request. The observer added next still receives the result if it arrives
        // first, since LiveData keeps the latest value.
        rewardVideoVM.loadAdAppPosId()
        observeRewardData()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Runs 500 ms later on the main handler and shows the gdt ad only if it has not been shown yet
     * and is more than one second from expiry. Example: with expireTimestamp 10000 and
     * elapsedRealtime 9200, the check 9200 < 9000 fails, so the expired toast shows instead.
     */
    private fun showGdtAdDelayed() {
        App.getMainHandle().postDelayed(Runnable {
            // 广点通rewardAd 加载成功后，可以在任意时机调用下面代码：
            // 1. showAD()方法展示广告，展示广告前，需要调用hasShown()，判断激励视频广告当前是否可见；
            if (gdtRewardVideoAd != null) {
                if (gdtRewardVideoAd!!.hasShown()) {
                    showToast(this, "此条广告已经展示过，请再次请求广告后进行广告展示！")
                } else {
                    val curTime: Long = SystemClock.elapsedRealtime()
                    // 广告有效期预留 1 秒，确保广告有效
                    if (curTime < gdtRewardVideoAd!!.expireTimestamp - 1000) {
                        gdtRewardVideoAd!!.showAD()
                    } else {
                        showToast(this, "激励视频广告已过期，请再次请求广告后进行广告展示！")
                    }
                }
            }
        }, 500)
    }


    private fun observeRewardData() {
        rewardVideoVM.adAppPosId.observe(this, Observer {
            if (videoType == TaskType.TYPE_VIDEO_CSJ.taskType) {
                it?.run {
                    val id = appId.csj
                    val posIds = taskPosId.csjVideo
                    val sp = SpStorage.getInstance()
                    // The stored counter picks the placement in turn. With 3 ids and playCount 5,
                    // index 5 % 3 = 2 is used and 6 is stored. posIds must not be empty, since the
                    // modulo divides by its size.
                    val playCount = sp.getInt("SP_KEY_CSJ_VIDEO_AD_PLAY_COUNT")
                    val adId = posIds[playCount % posIds.size]
                    loadCsjVideoAd(id, adId)
                    sp.putInt("SP_KEY_CSJ_VIDEO_AD_PLAY_COUNT", playCount + 1)
                }
            } else if (videoType == TaskType.TYPE_VIDEO_GDT.taskType) {
                it?.run {
                    val id = appId.gdt
                    val posIds = taskPosId.gdtVideo
                    val sp = SpStorage.getInstance()
                    val playCount = sp.getInt("SP_KEY_GDT_VIDEO_AD_PLAY_COUNT")
                    val adId = posIds[playCount % posIds.size]
                    loadGdtAdVideo(id, adId)
                    // The counter advances as soon as loading starts, so a failed load still moves
                    // the next play on to the next placement.
                    sp.putInt("SP_KEY_GDT_VIDEO_AD_PLAY_COUNT", playCount + 1)
                }
            }
        })

        rewardVideoVM.adLoaded.observe(this, Observer {
            EventBus.getDefault().post(FinishTaskEvent(whseId))
        })
    }

    /**
     * Creates the gdt ad and loads it, and its listener drives the rest. onVideoCached shows the
     * ad, onVideoComplete reports the task, and onADClose or onError closes the activity.
     */
    private fun loadGdtAdVideo(appid: String, posId: String) {
        showLoadingDialog("正在加载广告，请稍后...")
        gdtRewardVideoAd = RewardVideoAD(this, appid, posId, object : RewardVideoADListener {

            override fun onADExpose() {

            }

            override fun onReward() {

            }

            override fun onADShow() {

            }

            override fun onADLoad() {

            }

            override fun onVideoCached() {
                //广告缓冲完毕
                dismissDialog()
                showGdtAdDelayed()
            }

            override fun onADClick() {

            }

            override fun onVideoComplete() {
                doTask()
            }

            override fun onADClose() {
                finish()
            }

            override fun onError(adError: AdError) {
                //广告加载失败
                dismissDialog()
                showToast(this@RewardVideoAdActivity, "视频加载失败，请重试")
                finish()
            }
        }, true)
        gdtRewardVideoAd?.loadAD()
    }

    /**
     * A completed video is reported to the server through doTask, and the event is posted only if
     * the result is ok.
     */
    private fun doTask() {
        // Runs on the main dispatcher, so the EventBus post also happens on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            val result = CommonRepository.getInstance().doTask(whseId)
            if (result.isResultOk()) {
                EventBus.getDefault().post(FinishTaskEvent(whseId))
            }
        }
    }

    override fun initViewModel() {
        rewardVideoVM = ViewModelProvider(this, RewardVideoAdVM()).get(RewardVideoAdVM::class.java)
    }

    /**
     * Initialises the ad manager with the csj app id, builds a slot for the chosen placement and
     * loads a rewarded video. The load callback stores the ad and the cached callback shows it.
     */
    private fun loadCsjVideoAd(appId: String, posId: String) {
        showLoadingDialog("正在加载广告，请稍后...")
        AdManager.init(getApplicationContext(), appId)
        ttAdNative = AdManager.getAdManager().createAdNative(getApplicationContext())

        val map = HashMap<String, String>(3)
        map["packageName"] = "com.belnorex.fast"
        map["taskId"] = whseId
        map["advertiseId"] = posId

        val extraInfo = Gson().toJson(map)
        val adSlot = AdSlot.Builder()
            .setCodeId(posId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setExpressViewAcceptedSize(500F, 500F)
            .setUserID(SpStorage.getInstance().getString("SP_KEY_USER_ID"))
            .setMediaExtra(extraInfo)
            .setOrientation(1)
            .build()

        ttAdNative!!.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            // Shows the stored ad after 500 ms and clears the reference so it is shown only once.
            // If onRewardVideoAdLoad has not stored an ad by then, nothing is shown.
            override fun onRewardVideoCached() {
                dismissDialog()
                App.getMainHandle().postDelayed(Runnable {
                    if (ttRewardVideoAd != null) {
                        ttRewardVideoAd!!.showRewardVideoAd(this@RewardVideoAdActivity)
                        ttRewardVideoAd = null
                    }
                }, 500)
            }

            override fun onError(errorCode: Int, message: String) {
                dismissDialog()
                showToast(this@RewardVideoAdActivity, "视频加载失败，请重试")
                finish()
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                ttRewardVideoAd = ad
                ttRewardVideoAd?.setRewardAdInteractionListener(object :
                    TTRewardVideoAd.RewardAdInteractionListener {
                    // Closing the ad ends the activity whether or not the video completed.
                    override fun onAdClose() {
                        finish()
                    }

                    override fun onAdVideoBarClick() {

                    }

                    override fun onAdShow() {

                    }

                    override fun onSkippedVideo() {

                    }

                    override fun onVideoComplete() {
                        doTask()
                    }

                    override fun onVideoError() {
                    }

                    override fun onRewardVerify(verify: Boolean, amount: Int, rewardName: String) {

                    }
                })
                // The download callbacks only show toasts about the app the ad offers. The
                // downloading flag keeps the active-download toast from repeating on every
                // progress call.
                ttRewardVideoAd!!.setDownloadListener(object : TTAppDownloadListener {
                    override fun onIdle() {
                        downloading = false
                    }

                    override fun onDownloadActive(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        if (!downloading) {
                            downloading = true
                            showToast(this@RewardVideoAdActivity, "下载中，点击下载区域暂停")
                        }
                    }

                    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                        showToast(this@RewardVideoAdActivity, "下载暂停，点击下载区域继续")
                    }

                    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                        showToast(this@RewardVideoAdActivity, "下载失败，点击下载区域重新下载")
                    }

                    override fun onInstalled(fileName: String, appName: String) {
                        showToast(this@RewardVideoAdActivity, "安装完成，点击下载区域打开")
                    }

                    override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                    }
                })
            }
        })
    }

}
