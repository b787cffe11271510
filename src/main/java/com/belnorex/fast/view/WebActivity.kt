/*
 * Shows a web page in an AgentWeb-managed WebView and, when it is started with an AdIntegral,
 * turns the visit into a timed task. newIntent packs the title, URL and optional AdIntegral as
 * extras, and onCreate reads them, builds the web view and subscribes to the view model. After the
 * first page finishes loading, PageClient starts a ten-second countdown. When the countdown ends,
 * the task is submitted once through WebVM, and a true taskResult opens a reward ad dialog and
 * posts FinishTaskEvent. Until the reward is given, back and the toolbar close action open an exit
 * dialog instead of leaving.
 */
package com.belnorex.fast.view

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.belnorex.fast.App
import com.belnorex.fast.R
import com.belnorex.fast.ad.bean.AdIntegral
import com.belnorex.fast.bus.FinishTaskEvent
import com.belnorex.fast.viewmodel.WebVM
import com.blankj.utilcode.util.ColorUtils
import com.just.agentweb.WebViewClient
import com.just.agentweb.WebChromeClient
import app.ads.RewardAdDialog
import app.listeners.TriggerCallback
import app.media.JsBridge
import app.media.TwoButtonDialog
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {

    private lateinit var agentWeb: AgentWeb

    private lateinit var viewModel: WebVM

    // True only when an AdIntegral extra was supplied; it gates the countdown, the exit dialog and
    // the task submission.
    private var integralEnabled = false
    private var url: String? = null
    private var integral: AdIntegral? = null
    // Set when the countdown ends, even if no task id existed. After that, back and close behave
    // normally and the task is never sent a second time.
    private var rewardGiven = false

    // These are single instances, so PageClient's countdown flag lasts for the whole activity
    // rather than resetting for each page.
    private val pageClient = PageClient()
    private val titleClient = TitleChromeClient()

    companion object {

        @JvmStatic
        fun newIntent(webTitle: String = "", webUrl: String, integral: AdIntegral? = null): Intent {
            return Intent(App.appContext, WebActivity::class.java).apply {
                putExtra("webTitle", webTitle)
                putExtra("webUrl", webUrl)
                putExtra("adIntegral", integral)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        readIntentExtras()
        initView()
        observeViewModel()
    }

    // Checks run in this order: a pending reward prompt, then web history, then the normal back
    // action. For example, with a task running and the countdown unfinished, back opens the exit
    // dialog even if the WebView has history.
    override fun onBackPressed() {
        if (integralEnabled && !rewardGiven) {
            showExitDialog()
        } else if (agentWeb.webCreator.webView.canGoBack()) {
            agentWeb.back()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        // Forwards the activity lifecycle to AgentWeb so the page pauses and resumes with the
        // activity and the WebView is torn down on destroy.
        agentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        agentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    // observeViewModel and the countdown listener both read viewModel, so it must be assigned
    // before they run.
    override fun initViewModel() {
        viewModel =
                ViewModelProvider(this, WebVM()).get(WebVM::class.java)
    }

    private fun readIntentExtras() {
        url = intent.getStringExtra("webUrl")

        integral = intent.getParcelableExtra("adIntegral")
        // Worked out once here; later code never reads the extra again.
        integralEnabled = integral != null
    }

    private fun initView() {
        setToolbarTitle(intent.getStringExtra("webTitle") ?: "")

        // The WebView is built on the application context, passed through wrapContext, not on the
        // activity.
        val chromeWebView =
                WebView(wrapContext(applicationContext))
        // Loads url into the layout's LinearLayout with a progress indicator in the primary colour
        // at height 3, strict security checks, opening of other pages set to DISALLOW and unknown
        // URLs intercepted.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<LinearLayout>(R.id.webView),
                        LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        )
                )
                .useDefaultIndicator(ColorUtils.getColor(R.color.app_primary_color), 3)
                .setWebViewClient(pageClient)
                .setWebChromeClient(titleClient)
                .setWebView(chromeWebView)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url)
        // Page scripts see a JsBridge bound to this activity under the name android.
        agentWeb.jsInterfaceHolder
                .addJavaObject("android", JsBridge(agentWeb, this))

        if (integralEnabled) {
            // The listener is attached only in task mode; onAnimEnd fires after the 10 000 ms fill
            // that PageClient starts.
            count_down.setOnAnimListener(object : CircleBarView.AnimListener {
                override fun onAnimEnd() {
                    if (!rewardGiven) {
                        // A null whseId skips the request but still marks the reward as given.
                        integral?.whseId?.let {
                            viewModel.doTask(it)
                        }
                        rewardGiven = true
                    }
                }

                override fun onAnimStart() {}
            })
        }
    }

    private fun observeViewModel() {
        // Only a true result acts, and false is ignored. The ad dialog and FinishTaskEvent both
        // depend on getAdAppPosId being non-null, so a null result means no event is posted.
        viewModel.taskResult.observe(this, Observer { data ->
            if (data) {
                viewModel.getAdAppPosId()?.let {
                    val csjAppId = it.appId.csj
                    val rewardPosId = it.bannerPosId.androidDialog
                    // The reward amount falls back to 0 when integral is missing.
                    RewardAdDialog(
                        this, integral?.numeral ?: 0, csjAppId,
                        rewardPosId
                    ) .show()
                    EventBus.getDefault().post(FinishTaskEvent(integral?.whseId ?: ""))
                }
            }
        })
    }

    // Called with the intent title at start and again with each page title from TitleChromeClient.
    // Each call re-registers the close callback, which applies the same reward check as back.
    private fun setToolbarTitle(title: String?) {
        title?.let {
            setTitle(
                    toolbar,
                    it,
                    "关闭",
                    object : TriggerCallback {
                        override fun onTrigger() {
                            if (integralEnabled && !rewardGiven) {
                                showExitDialog()
                            } else {
                                finish()
                            }
                        }
                    }
            )
        }
    }

    // Cancel dismisses the dialog and finishes, giving up the reward. Continue only dismisses, so
    // the countdown keeps running and the task can still complete.
    private fun showExitDialog() {
        val dialog = TwoButtonDialog(this)
        dialog.setMessageText("您还未观看满10s,您是否继续完成任务获取鱼币？")
        dialog.setNegativeButton("取消", object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                dialogInterface!!.dismiss()
                finish()
            }

        })
        dialog.setPositiveButton("继续", CloseClickListener)
        dialog.show()
    }

    private inner class PageClient() : WebViewClient() {

        /**
         * Stops the countdown from restarting when later pages, redirects or back navigation fire
         * onPageFinished again.
         */
        private var countdownStarted = false

        override fun shouldOverrideUrlLoading(view: WebView, req: WebResourceRequest): Boolean {
            return super.shouldOverrideUrlLoading(view, req)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Start the 10 second countdown once, after the first page has loaded
            if (integralEnabled && !countdownStarted) {
                countdownStarted = true
                count_down.visibility = View.VISIBLE
                count_down.fill(10 * 1000L, false)
            }
        }

    }

    private inner class TitleChromeClient : WebChromeClient() {
        /**
         * Swaps the toolbar title for the document title each time the page reports one.
         */
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            setToolbarTitle(title)
        }
    }

    // Stateless singleton shared by every dialog that uses it; it only dismisses.
    object CloseClickListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
        }

    }

    private fun wrapContext(context: Context): Context {
        // On API 21 and 22 the WebView gets a context created from an empty Configuration; every
        // other level uses the given context unchanged.
        return if (Build.VERSION.SDK_INT in 21..22) {

            context.createConfigurationContext(Configuration())
        } else {
            context
        }
    }

}
