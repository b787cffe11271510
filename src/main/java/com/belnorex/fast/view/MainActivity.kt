/*
 * Hosts the main tabbed screen: a pager of fragments with a bottom tab strip, both built from an
 * ordered map of which pages are enabled. Defaults in that map are overridden by tab config from
 * the view model, and the same map order drives the tab items and tab views, so their indices line
 * up. Each page change restyles the tabs and status bar, sends onShow or onDismiss to fragment
 * callbacks registered by class name, and logs an analytics event. A non-cancelable protocol
 * dialog gates first use, and EventBus events open login, show a guide after first login, or jump
 * to the video page. Closing the guide requests a gift, whose LiveData result either posts a coin
 * update event or shows a toast.
 */
package com.belnorex.fast.view

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.get
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.SpanUtils
import com.umeng.analytics.MobclickAgent
import com.belnorex.fast.App
import com.belnorex.fast.R
import com.belnorex.fast.bean.MainTabItem
import com.belnorex.fast.bus.DoTaskWatchVideoEvent
import com.belnorex.fast.bus.FishCoinUpdateEvent
import com.belnorex.fast.bus.UserFirstLoginEvent
import com.belnorex.fast.bus.UserNotLoginEvent
import com.belnorex.fast.viewmodel.MainVM
import app.media.showToast
import app.pager.FragmentListPagerAdapter
import app.listeners.NoOpPageChangeListener
import app.listeners.OnBackPressedListener
import app.listeners.ShowHideCallback
import app.prefs.SpStorage
import app.home.ui.HomeFragment
import app.home.ui.LazyFragment
import app.home.ui.MineFragment
import app.home.ui.TaskFragment
import app.home.ui.VideoFragment
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in initViewModel, which must have run before onCreate reaches loadTabItems, because
     * that method reads the tab config from it.
     */
    private lateinit var mainVM: MainVM
    // Fragment class name to whether its tab is shown
    private var fragmentEnabled = linkedMapOf(
        HomeFragment::class.java.name to true,
        TaskFragment::class.java.name to false,
        VideoFragment::class.java.name to false,
        MineFragment::class.java.name to true
    )
    /**
     * Built in initView from fragmentEnabled; onPageSelected, onBackPressed and
     * onDoTaskWatchVideoEvent all look pages up through it.
     */
    private lateinit var adapter: FragmentListPagerAdapter
    /**
     * Holds one item per enabled tab, in fragmentEnabled order, so index i matches child i of
     * fragment_tab_host, which is built by the same ordered walk.
     */
    private val mainTabItems = ArrayList<MainTabItem>(4)
    /**
     * Fragments register here by class name through addFragmentListener; a second registration for
     * the same name replaces the first.
     */
    private val fragmentListeners = HashMap<String, ShowHideCallback>()
    /**
     * Keyed by fragment class name; onBackPressed consults only the entry for the current page.
     */
    private val backPressedHandlers = HashMap<String, OnBackPressedListener>()

    override fun initViewModel() {
        mainVM = ViewModelProvider(this, MainVM()).get(MainVM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        loadTabItems()
        initView()
        loadData()
        observeCoinUpdates()
    }

    /**
     * Applies the tab config to fragmentEnabled, then builds mainTabItems from the enabled entries
     * in map order.
     */
    private fun loadTabItems() {
        val beanList = mainVM.loadMainTabs()
        // A null list keeps the defaults, giving two tabs: Home and Mine.
        if (beanList != null) {
            for (fragmentBean in beanList) {
                // Only the seeVideo and doTask positions are read, so Home and Mine always stay
                // enabled. Replacing a value in a linked map keeps the key's place, so tab order
                // never changes; for example, doTask shown and seeVideo hidden gives Home, Task,
                // Mine.
                when (fragmentBean.position) {
                    "seeVideo" -> fragmentEnabled.put(VideoFragment::class.java.name, fragmentBean.display)
                    "doTask" -> fragmentEnabled.put(TaskFragment::class.java.name, fragmentBean.display)
                }
            }
        }

        for ((key, value) in fragmentEnabled) {
            if (value) {
                when(key) {
                    HomeFragment::class.java.name -> {
                        mainTabItems.add(MainTabItem(R.drawable.main_tab_home_active, R.drawable.main_tab_home_normal, "首页"))
                    }
                    TaskFragment::class.java.name -> {
                        mainTabItems.add(MainTabItem(R.drawable.main_tab_task_active, R.drawable.main_tab_task_normal, "做任务"))
                    }
                    VideoFragment::class.java.name -> {
                        mainTabItems.add(MainTabItem(R.drawable.main_tab_video_active, R.drawable.main_tab_video_normal, "刷视频"))
                    }
                    MineFragment::class.java.name -> {
                        mainTabItems.add(MainTabItem(R.drawable.main_tab_mine_active, R.drawable.main_tab_mine_normal, "我的"))
                    }
                }
            }
        }
    }

    private fun loadData() {
        mainVM.saveAdAppPosId()
    }

    /**
     * The guide's OK image only dismisses it, and all follow-up work runs in the dismiss listener,
     * so any way of closing the dialog triggers the gift request.
     */
    private fun showGuideDialog() {
        val dialog = Dialog(this, R.style.Dialog_Full_Screen)
        dialog.setContentView(R.layout.dialog_guide)
        dialog.findViewById<View>(R.id.guide_ok_iv).setOnClickListener(DismissClickListener(dialog))
        dialog.setOnDismissListener(object: DialogInterface.OnDismissListener{
            override fun onDismiss(dialog: DialogInterface) {
                // The result arrives through the LiveData observed in observeCoinUpdates.
                mainVM.receiveGift()
                // The guide popup event is posted 500 ms later through the app's main handler.
                App.mainHandle.postDelayed(ShowGuidePopRunnable, 500)
            }
        })
        dialog.show()
    }

    private fun observeCoinUpdates() {
        // Bound to this activity's lifecycle, so results are delivered only while it is at least
        // started; success broadcasts a coin refresh for other screens, and failure shows the
        // returned message.
        mainVM.getReceiveGiftLiveData().observe(this, Observer {
            if (it.isSuccess()) {
                EventBus.getDefault().post(FishCoinUpdateEvent())
            } else {
                showToast(this, it.message())
            }
        })
    }

    private fun initView() {
        // The adapter gets the whole ordered map, disabled entries included.
        adapter = FragmentListPagerAdapter(supportFragmentManager, fragmentEnabled)
        main_pager.adapter = adapter

        main_pager.addOnPageChangeListener(object : NoOpPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateTabViews(position)
                // Every page fragment is assumed to be a LazyFragment; any other type throws
                // ClassCastException here.
                val fragment = adapter.getItem(position) as LazyFragment
                // setUserVisible(true) is called only on the newly selected page; the show and
                // hide callbacks below notify the other pages.
                fragment.setUserVisible(true)
                // Home and Video pages get a transparent status bar; the others get the toolbar
                // color with dark status bar icons.
                if (fragment is HomeFragment || fragment is VideoFragment) {
                    setStatusBarTransparent(this@MainActivity)
                } else {
                    setToolbarColor()
                    BarUtils.setStatusBarLightMode(this@MainActivity, true)
                }

                // The selected fragment's listener gets onShow and every other registered
                // listener gets onDismiss, keyed by fragment class name.
                for ((key, value) in fragmentListeners) {
                    if (key == fragment.javaClass.name) {
                        value.onShow()
                    } else {
                        value.onDismiss()
                    }
                }

                // Analytics events fire for Task, Video and Mine selections; selecting Home sends
                // none.
                when (fragment) {
                    is TaskFragment -> {
                        MobclickAgent.onEvent(this@MainActivity, "B1", "做任务")
                    }
                    is VideoFragment -> {
                        MobclickAgent.onEvent(this@MainActivity, "C1", "刷视频")
                    }
                    is MineFragment -> {
                        MobclickAgent.onEvent(this@MainActivity, "D1", "我的")
                    }
                }
            }
        })

        // The limit is the map size, four, which counts disabled entries too, so every existing
        // page stays in memory once it has been created.
        main_pager.offscreenPageLimit = fragmentEnabled.size

        // Creates one tab view per enabled entry, walked in the same order as loadTabItems, so tab
        // views and mainTabItems line up by index.
        for ((_, value) in fragmentEnabled) {
            if (value) {
                // attachToRoot is false, so inflate returns the tab's own LinearLayout, which is
                // then added explicitly.
                LayoutInflater.from(this).inflate(R.layout.layout_tab, fragment_tab_host, false)
                    .apply {
                        this as LinearLayout
                        this.weightSum = 1F
                    }.also {
                        fragment_tab_host.addView(it)
                    }
            }
        }

        // Startup status bar setup applies the toolbar color and dark icons first, then the
        // transparent bar last.
        setToolbarColor()
        BarUtils.setStatusBarLightMode(this, true)
        setStatusBarTransparent(this)

        // ViewPager does not call onPageSelected for its initial item, so the first page's tab
        // styling and visibility are set by hand here.
        updateTabViews(0)
        val fragment = adapter.getItem(0) as LazyFragment
        fragment.setUserVisible(true)
        for (position in 0 until fragment_tab_host.childCount) {
            // A click jumps straight to the matching page without animation; onPageSelected then
            // restyles the tabs when the page actually changes.
            fragment_tab_host[position].setOnClickListener {
                main_pager.setCurrentItem(position, false)
            }
        }
        showUserProtocolDialog()
    }

    override fun onClick(v: View) {
        when (v.id) {
        }
    }

    /**
     * Restyles every tab: the one at position gets the active icon and color, and all others get
     * the normal ones. For example, position 1 with tabs Home, Task, Mine makes Task active.
     */
    private fun updateTabViews(position: Int) {
        for ((index, mainTabItem) in mainTabItems.withIndex()) {
            // Requires fragment_tab_host to have at least as many children as mainTabItems; both
            // come from the same enabled entries.
            val child = fragment_tab_host.getChildAt(index)

            child.findViewById<ImageView>(R.id.tab_icon).apply {
                if (index == position) {
                    setImageResource(mainTabItem.activeIcon)
                } else {
                    setImageResource(mainTabItem.normalIcon)
                }
            }

            // The label text is rewritten on every call.
            child.findViewById<TextView>(R.id.tab_text).apply {
                text = mainTabItem.text
            }

            child.findViewById<TextView>(R.id.tab_text).apply {
                if (index == position) {
                    setTextColor(mainTabItem.activeColor)
                } else {
                    setTextColor(mainTabItem.normalColor)
                }
            }
        }
    }

    override fun onBackPressed() {
        // If the current page's class has no handler, or its handler returns false, the default
        // back behavior runs.
        var processed = false
        if (backPressedHandlers.size > 0) {
            val fragment = adapter.getItem(main_pager.currentItem)
            val className = fragment.javaClass.name
            for ((key, value) in backPressedHandlers) {
                if (key == className) {
                    // The handler's return value decides whether the press is consumed.
                    processed = value.onBackPressed()
                }
            }
        }

        if (processed) {
            return
        }
        super.onBackPressed()
    }

    /**
     * These registrations are what onPageSelected notifies; the name must equal the fragment's
     * class name for that fragment to receive onShow.
     */
    fun addFragmentListener(fragmentName: String, listener: ShowHideCallback) {
        fragmentListeners.put(fragmentName, listener)
    }

    /**
     * Shown until the stored agreement flag reads true. Back and outside touches cannot dismiss
     * it, so the user must either exit the app or agree.
     */
    private fun showUserProtocolDialog() {
        val sp = SpStorage.getInstance()
        val agreed = sp.getBoolean("SP_KEY_AGREE_USER_PROTOCOL")
        if (!agreed) {
            val dialog = Dialog(this, R.style.Dialog_Full_Screen)
            dialog.setContentView(R.layout.dialog_user_protocol)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.findViewById<TextView>(R.id.cancel).setOnClickListener(CancelClickListener)
            dialog.findViewById<TextView>(R.id.agree).setOnClickListener {
                // Agreeing stores the flag before opening login, so the dialog is skipped on later
                // launches.
                sp.putBoolean("SP_KEY_AGREE_USER_PROTOCOL", true)
                startActivity(Intent(this, LoginActivity::class.java))
                dialog.dismiss()
            }

            // Each setForegroundColor and setClickSpan call applies to the segment appended just
            // before it, so only the two document names are colored and tappable.
            SpanUtils.with(dialog.findViewById<TextView>(R.id.see_user_protocol))
                .append("查看完整版")
                .append("用户协议").setForegroundColor(ColorUtils.getColor(R.color.app_primary_color))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(view: View) {
                        startActivity(WebActivity.newIntent("用户协议", "https://static.example/protocol.html"))
                    }
                    // Keeps the link in the primary color and removes the default underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ColorUtils.getColor(R.color.app_primary_color)
                        ds.isUnderlineText = false
                    }
                })
                .append("及")
                .append("用户隐私声明").setForegroundColor(ColorUtils.getColor(R.color.app_primary_color))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(view: View) {
                        startActivity(WebActivity.newIntent("隐私声明", "https://static.example/privacy.html"))
                    }
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ColorUtils.getColor(R.color.app_primary_color)
                        ds.isUnderlineText = false
                    }
                }).create()
            dialog.show()
        }
    }

    /**
     * Delivered on the main thread; every not-logged-in event opens the login screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserNotLoginEvent(userNotLoginEvent: UserNotLoginEvent) {
        startActivity(Intent(this, LoginActivity::class.java))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserFirstLoginEvent(userFirstLoginEvent: UserFirstLoginEvent) {
        // After a 500 ms delay on the app's main handler, the pager returns to the first page
        // before the guide is shown.
        App.mainHandle.postDelayed(object : Runnable {
            override fun run() {
                main_pager.setCurrentItem(0, false)
                showGuideDialog()
            }
        }, 500)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDoTaskWatchVideoEvent(doTaskWatchVideoEvent: DoTaskWatchVideoEvent) {
        // The video page's position depends on which tabs are enabled before it; with the video
        // tab disabled there is no page to go to.
        val position = adapter.fragments.indexOfFirst { it is VideoFragment }
        if (position >= 0) main_pager.setCurrentItem(position, false)
    }
}
