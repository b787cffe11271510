/*
 * Fetches a GDT splash ad into its own FrameLayout with a 3000 ms fetch limit and reports the
 * result to the host activity's AdCallback. A dismissed ad calls checkGdtAd, and no ad calls
 * checkCsjAd. The other listener callbacks do nothing.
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
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

/**
 * GDT splash with the ids of appPosId.json; no ad hands over to the CSJ splash.
 */
class AdGDTFragment : Fragment(), SplashADListener {
    private var callback: AdCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? AdCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val ids = AppConfigRepository.shared.getAppPosId()
        // The cast holds because onCreateView always returns a FrameLayout. Missing ids are passed
        // through as null.
        SplashAD(requireActivity(), ids?.appId?.gdt, ids?.splashPosId?.gdt, this, 3000).fetchAndShowIn(view as ViewGroup)
    }

    override fun onADDismissed() {
        callback?.checkGdtAd()
    }

    /**
     * Having no ad hands the splash to the other network.
     */
    override fun onNoAD(error: AdError) {
        callback?.checkCsjAd()
    }

    override fun onADPresent() {}
    override fun onADClicked() {}
    override fun onADTick(millisUntilFinished: Long) {}
    override fun onADExposure() {}
    override fun onADLoaded(expireTimestamp: Long) {}
}
