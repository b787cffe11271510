/*
 * Listener for a native express ad that swaps the rendered ad view into the given container.
 * Clicks, shows and render failures are ignored, so a failed render leaves the container
 * unchanged.
 */
package app.ads

import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * 渲染成功后把广告 View 放入容器
 */
class ExpressInteractionListener(val mContainerView: FrameLayout) :
    TTNativeExpressAd.ExpressAdInteractionListener {

    override fun onRenderSuccess(view: View, width: Float, height: Float) {
        // Clearing first keeps at most one ad view in the container, so a later render replaces
        // the earlier one instead of stacking beside it.
        mContainerView.removeAllViews()
        mContainerView.addView(view)
    }

    override fun onAdClicked(view: View, type: Int) {
    }

    override fun onAdShow(view: View, type: Int) {
    }

    override fun onRenderFail(
        view: View,
        msg: String,
        code: Int
    ) {
    }
}
