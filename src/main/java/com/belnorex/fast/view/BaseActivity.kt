package com.belnorex.fast.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.listeners.SelectCallback
import app.listeners.TriggerCallback
import app.statusbar.StatusBarHelper
import com.belnorex.fast.R
import com.blankj.utilcode.util.BarUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * EventBus refuses a subscriber without @Subscribe methods, so only classes that have some are
 * registered.
 */
fun registerEventBus(subscriber: Any) {
    val bus = EventBus.getDefault()
    // Checks public and inherited methods. isRegistered avoids EventBus's error on a second
    // register.
    if (subscriber.javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) } && !bus.isRegistered(subscriber)) {
        bus.register(subscriber)
    }
}

fun unregisterEventBus(subscriber: Any) {
    // Does nothing for a subscriber that was never registered.
    if (EventBus.getDefault().isRegistered(subscriber)) {
        EventBus.getDefault().unregister(subscriber)
    }
}

/**
 * The screens' base: the view model is made before the subclass's onCreate body runs, and a screen
 * with event handlers receives events while it exists.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var loadingDialog: Dialog? = null

    abstract fun initViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the subclass's onCreate body, so it can use its view model at once, and
        // before registering, so handlers find it ready.
        initViewModel()
        registerEventBus(this)
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        // Dismissed before the window goes, so a showing loading dialog does not outlive the
        // activity.
        dismissDialog()
        super.onDestroy()
    }

    /**
     * Fills the toolbar (a RelativeLayout of the screen's layout) with a back button, the title, an
     * optional right text (rightCallback) or right action icon (selectCallback) and a bottom divider.
     * Calling it again only updates them. transparentStatusBar lets the toolbar sit under a
     * transparent status bar, padded by its height.
     */
    fun setTitle(
        toolbar: View, title: String, rightText: String? = null, rightCallback: TriggerCallback? = null,
        isShowBackBtn: Boolean = true, showDivider: Boolean = true, selectCallback: SelectCallback? = null,
        transparentStatusBar: Boolean = false
    ) {
        val bar = toolbar as ViewGroup
        // The title bar is inflated once; later calls find toolbar_title and only update it.
        if (bar.findViewById<View>(R.id.toolbar_title) == null) {
            LayoutInflater.from(this).inflate(R.layout.view_title_bar, bar, true)
        }
        bar.findViewById<TextView>(R.id.toolbar_title).text = title
        bar.findViewById<View>(R.id.back).apply {
            visibility = if (isShowBackBtn) View.VISIBLE else View.GONE
            // Listeners are replaced on each call, so the latest callbacks apply.
            setOnClickListener { onBackPressed() }
        }
        bar.findViewById<TextView>(R.id.right).apply {
            text = rightText
            // A null rightText hides the view; an empty one still shows it, empty.
            visibility = if (rightText != null) View.VISIBLE else View.GONE
            setOnClickListener { rightCallback?.onTrigger() }
        }
        bar.findViewById<View>(R.id.right_icon).apply {
            visibility = if (selectCallback != null) View.VISIBLE else View.GONE
            setOnClickListener { selectCallback?.onSelect() }
        }
        bar.findViewById<View>(R.id.line_bottom).visibility = if (showDivider) View.VISIBLE else View.GONE
        if (transparentStatusBar) {
            // Replaces any existing padding on all four sides.
            bar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
            setStatusBarTransparent(this)
        }
    }

    /** A LoadingView spinner with the message, until dismissDialog(). */
    fun showLoadingDialog(message: String) {
        // A second call replaces the first dialog instead of stacking another.
        dismissDialog()
        loadingDialog = Dialog(this, R.style.LoadingDialog).apply {
            setContentView(R.layout.dialog_loading)
            findViewById<TextView>(R.id.loading_text).text = message
            // Back and outside touches do not close it; only dismissDialog does.
            setCancelable(false)
            show()
        }
    }

    fun dismissDialog() {
        loadingDialog?.dismiss()
        // Cleared so a repeated dismiss does nothing.
        loadingDialog = null
    }

    fun setStatusBarTransparent(activity: Activity) = StatusBarHelper.setup(activity)

    /** A white status bar above a white toolbar. */
    fun setToolbarColor() {
        window.statusBarColor = Color.WHITE
    }
}
