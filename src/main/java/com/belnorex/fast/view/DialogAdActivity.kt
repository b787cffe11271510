package com.belnorex.fast.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ads.RewardAdDialog
import app.media.AdManager
import app.media.showToast
import com.belnorex.fast.App
import com.belnorex.fast.R
import com.belnorex.fast.TaskType
import com.belnorex.fast.bean.AdAppPosId
import com.belnorex.fast.bus.FinishTaskEvent
import com.belnorex.fast.viewmodel.DialogAdVM
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError
import org.greenrobot.eventbus.EventBus

/**
 * The dialog-ad task: one ad of the task's network (CSJ or GDT dialog) in a dialog; once it has been
 * shown the task is done (task/doTask) and the coins it gave are shown.
 */
class DialogAdActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun createIntent(taskType: Int, whseId: String): Intent {
            return Intent(App.appContext, DialogAdActivity::class.java)
                .putExtra("taskType", taskType)
                .putExtra("whseId", whseId)
        }
    }

    private lateinit var viewModel: DialogAdVM
    private var whseId = ""
    private var adShown = false
    private var expressAd: TTNativeExpressAd? = null
    private var gdtAd: UnifiedInterstitialAD? = null

    override fun initViewModel() {
        viewModel = ViewModelProvider(this, DialogAdVM()).get(DialogAdVM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_ad)
        whseId = intent.getStringExtra("whseId") ?: ""
        val taskType = intent.getIntExtra("taskType", 0)
        findViewById<View>(R.id.iv_close).setOnClickListener { finish() }
        viewModel.adAppPosId.observe(this, Observer {
            if (it == null) {
                onAdFailed()
            } else if (taskType == TaskType.TYPE_DIALOG_CSJ.taskType) {
                loadCsjAd(it.appId.csj, it.taskPosId.csjDialog.randomOrNull() ?: "")
            } else {
                loadGdtAd(it.appId.gdt, it.taskPosId.gdtDialog.randomOrNull() ?: "")
            }
        })
        viewModel.fishCoinNumber.observe(this, Observer { coins ->
            EventBus.getDefault().post(FinishTaskEvent(whseId))
            val ids = viewModel.adAppPosId.value ?: return@Observer
            RewardAdDialog(this, coins ?: 0, ids.appId.csj, ids.bannerPosId.androidDialog).apply {
                setOnDismissListener { finish() }
                show()
            }
        })
        viewModel.loadAdAppPosId()
    }

    override fun onDestroy() {
        expressAd?.destroy()
        super.onDestroy()
    }

    /** The task counts once, when its ad has been on screen. */
    private fun onAdShown() {
        if (!adShown) {
            adShown = true
            viewModel.doTask(whseId)
        }
    }

    private fun onAdFailed() {
        showToast(this, "广告加载失败，请重试")
        finish()
    }

    private fun loadCsjAd(appId: String, posId: String) {
        AdManager.init(applicationContext, appId)
        val slot = AdSlot.Builder().setCodeId(posId).setSupportDeepLink(true)
            .setExpressViewAcceptedSize(300F, 300F).setAdCount(1).build()
        AdManager.getAdManager().createAdNative(this).loadNativeExpressAd(slot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) = onAdFailed()

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                val ad = ads.firstOrNull() ?: return onAdFailed()
                expressAd = ad
                ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onRenderSuccess(view: View, width: Float, height: Float) {
                        findViewById<FrameLayout>(R.id.container).apply {
                            removeAllViews()
                            addView(view)
                        }
                    }

                    override fun onAdShow(view: View, type: Int) = onAdShown()

                    override fun onAdClicked(view: View, type: Int) {}

                    override fun onRenderFail(view: View, msg: String, code: Int) = onAdFailed()
                })
                ad.render()
            }
        })
    }

    private fun loadGdtAd(appId: String, posId: String) {
        gdtAd = UnifiedInterstitialAD(this, appId, posId, object : UnifiedInterstitialADListener {
            override fun onADReceive() {
                gdtAd?.show()
            }

            override fun onNoAD(error: AdError) = onAdFailed()

            override fun onADOpened() {}

            override fun onADExposure() = onAdShown()

            override fun onADClicked() {}

            override fun onADClosed() {
                if (!adShown) finish()
            }
        })
        gdtAd?.loadAD()
    }
}
