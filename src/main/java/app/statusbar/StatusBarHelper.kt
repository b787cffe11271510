package app.statusbar

import android.app.Activity
import com.blankj.utilcode.util.BarUtils

/**
 * Only sets transparency; callers add the toolbar padding themselves.
 */
object StatusBarHelper {

    /**
     * A transparent status bar the content draws under; screens pad their toolbar by
     * BarUtils.getStatusBarHeight().
     */
    @JvmStatic
    fun setup(activity: Activity) = BarUtils.transparentStatusBar(activity)
}
