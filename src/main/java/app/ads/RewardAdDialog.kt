/*
 * A dialog that can't be cancelled reports the coins earned and loads one banner express ad into
 * its banner container. onCreate fills the text and starts loadBannerAd. The load callback keeps
 * the first ad, binds an ExpressInteractionListener to the container and renders it, and that
 * listener places the view once rendering succeeds. dismiss destroys any held ad before closing.
 */
package app.ads

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.belnorex.fast.App
import com.belnorex.fast.R
import app.media.AdManager

class RewardAdDialog(context: Context, val coinCount: Int, val appId: String, val bannerPosId: String) : Dialog(context, R.style.DialogStyle) {
    var expressAd: TTNativeExpressAd? = null
    var adNative: TTAdNative? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_reward_ad)
        // With back press and outside taps disabled, only the close icon and continue button end
        // the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val tvContent = findViewById<TextView>(R.id.fish_coin_count)
        tvContent.text = "成功获得" + coinCount + "鱼币"
        val bannerContainer = findViewById<FrameLayout>(R.id.banner_container)
        loadBannerAd(bannerContainer, appId, bannerPosId)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_continue).setOnClickListener { dismiss() }
    }

    override fun dismiss() {
        // The banner's express ad goes with the dialog.
        expressAd?.destroy()
        expressAd = null
        super.dismiss()
    }

    /**
     * 加载横幅广告
     */
    fun loadBannerAd(adContainer: FrameLayout, adAppId: String, codeId: String) {
        // The ad manager is set up with the given app id on every load, before the native loader
        // is created from it.
        AdManager.init(App.appContext, adAppId)
        adNative = AdManager.getAdManager().createAdNative(context)
        AdManager.getAdManager().requestPermissionIfNecessary(context)

        val adSlot = AdSlot.Builder().setCodeId(codeId)
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(350F, 350F)
            .setImageAcceptedSize(640, 320)
            .setNativeAdType(1)
            .setAdCount(1)
            .build()

        adNative?.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            // A failed load clears the container, so no stale view stays in the banner area.
            override fun onError(code: Int, message: String) {
                adContainer.removeAllViews()
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                // Only the first ad of the returned list is used; an empty list leaves expressAd
                // unchanged and nothing is rendered.
                if (ads.isEmpty()) return
                expressAd = ads[0]
                // The listener is bound before render() so the render-success callback can reach
                // the container.
                bindInteractionListener(adContainer, expressAd!!)
                expressAd?.render()
            }
        })
    }

    /**
     * 绑定互动监听器
     */
    fun bindInteractionListener(
        adContainer: FrameLayout,
        ad: TTNativeExpressAd
    ) {
        ad.setExpressInteractionListener(ExpressInteractionListener(adContainer))
    }
}
