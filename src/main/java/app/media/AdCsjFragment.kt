/*
 * Loads a CSJ splash ad into a bare FrameLayout and reports the outcome to the host activity
 * through app.media.AdCallback. onViewCreated initialises the SDK and starts a load with a 3000 ms
 * limit, and a loaded ad's view is stretched over the frame. A load error or timeout asks the host
 * for GDT, and a skip or the end of the ad's countdown calls checkCsjAd. If the activity does not
 * implement AdCallback, every outcome is dropped.
 */
package app.media

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.prefs.AppConfigRepository
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd

/**
 * CSJ splash with the ids of appPosId.json; an error or a timeout hands back to the GDT check.
 */
class AdCsjFragment : Fragment(), TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {
    private var callback: AdCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the activity is not an AdCallback; each callback below is then a no-op.
        callback = context as? AdCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val ids = AppConfigRepository.shared.getAppPosId()
        // The SDK is initialised here only when the position-id config exists.
        ids?.let { TTAdSdk.init(requireContext().applicationContext, TTAdConfig.Builder().appId(it.appId.csj).build()) }
        // The third argument of loadSplashAd is the 3000 ms load limit; passing it triggers
        // onTimeout.
        val slot = AdSlot.Builder().setCodeId(ids?.splashPosId?.csj).setImageAcceptedSize(1080, 1920).build()
        TTAdSdk.getAdManager().createAdNative(requireContext()).loadSplashAd(slot, this, 3000)
    }

    override fun onSplashAdLoad(ad: TTSplashAd) {
        // The interaction listener is set before the view is added, so skip and countdown-over
        // reach this fragment.
        ad.setSplashInteractionListener(this)
        (view as? ViewGroup)?.addView(ad.splashView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onError(code: Int, message: String) {
        callback?.checkGdtAd()
    }

    override fun onTimeout() {
        callback?.checkGdtAd()
    }

    override fun onAdSkip() {
        callback?.checkCsjAd()
    }

    override fun onAdTimeOver() {
        callback?.checkCsjAd()
    }

    override fun onAdClicked(view: View, type: Int) {}
    override fun onAdShow(view: View, type: Int) {}
}
