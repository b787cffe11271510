package app.common

import android.app.Activity
import android.view.WindowManager
import android.webkit.WebSettings
import app.prefs.SpStorage
import com.belnorex.fast.App
import com.belnorex.fast.bus.UserNotLoginEvent
import com.blankj.utilcode.util.EncryptUtils
import org.greenrobot.eventbus.EventBus
import java.util.Locale

object AppHelper {
    /** Shared with the backend: task/watchVideoCallBack checks sign = md5(timestamp + SIGN_SALT). */
    private const val SIGN_SALT = "fast-video-sign"

    /** The device's web user agent, sent as the auth parameter of the ad and task lists. */
    fun getUserAgent(): String = WebSettings.getDefaultUserAgent(App.appContext)

    /**
     * True when a token is stored; otherwise posts UserNotLoginEvent (the main screen opens the
     * login screen) and returns false.
     */
    fun checkLoginAndNotify(): Boolean {
        // Only checks whether a token is stored, not whether it is still valid.
        if (SpStorage.getInstance().getString("SP_KEY_TOKEN").isNotEmpty()) {
            return true
        }
        // Posted before returning false, so callers only need to stop; the event's subscriber
        // opens the login screen.
        EventBus.getDefault().post(UserNotLoginEvent())
        return false
    }

    /** Lower-case hex MD5 of timestamp + SIGN_SALT. */
    fun getSign(timestamp: String): String = EncryptUtils.encryptMD5ToString(timestamp + SIGN_SALT).lowercase(Locale.ROOT)

    /** Dims the window behind a pop-up (alpha below 1) or restores it (1). */
    fun setWindowAlpha(activity: Activity?, alpha: Float) {
        val window = activity?.window ?: return
        // Assigning attributes back is what makes the window apply the new alpha.
        window.attributes = window.attributes.apply { this.alpha = alpha }
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
}
