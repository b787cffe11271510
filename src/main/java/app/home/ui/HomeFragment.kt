/*
 * Runs the home screen. The first lazy load sends all six HomeVM requests: month totals,
 * countdown, top tasks, coin statistics, check-in status and the newcomer schedule. Each resume
 * repeats four of them, and observeViewModels draws every LiveData result into views found through
 * rootView. Up to six floating bubbles show tasks by list position, and integralList keeps the
 * same order for the popup guide chain, which runs tasks 0, 1 and 2 as each popup closes. The
 * countdown observer, the CountDownView finish callback and a CountDownTimer share countDownBean
 * and together switch between the countdown and the grab button.
 */
package app.home.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.umeng.analytics.MobclickAgent
import com.belnorex.fast.App
import com.belnorex.fast.R
import com.belnorex.fast.TaskType
import com.belnorex.fast.ad.bean.AdIntegral
import com.belnorex.fast.bean.CheckInBean
import com.belnorex.fast.bean.CountDownBean
import com.belnorex.fast.bean.DailyCheckInBean
import com.belnorex.fast.bean.MonthInOut
import com.belnorex.fast.bean.SnatchFishCoinBean
import com.belnorex.fast.bean.TaskStatistical
import com.belnorex.fast.bus.ShowGuidePopEvent
import com.belnorex.fast.customui.CountDownView
import com.belnorex.fast.view.DialogAdActivity
import com.belnorex.fast.view.MineFishCoinActivity
import com.belnorex.fast.view.RewardVideoAdActivity
import com.belnorex.fast.view.TradeActivity
import com.belnorex.fast.view.TradeListActivity
import com.belnorex.fast.view.WebActivity
import com.belnorex.fast.viewmodel.HomeVM
import app.ads.RewardAdDialog
import app.common.AppHelper
import app.media.core.viewmodel.Resource
import app.listeners.NoOpAnimatorListener
import app.media.DateUtil
import app.media.MediaUtils
import app.media.showToast
import app.prefs.AppConfigRepository
import app.prefs.SpStorage
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Date
import java.util.Random

class HomeFragment : LazyFragment(), View.OnClickListener {
    /**
     * Created in initViewModel; every load call and every observed LiveData below goes through
     * this one instance.
     */
    private lateinit var homeVM: HomeVM

    /**
     * Assigned in initView; every later view lookup goes through this field, so any of those
     * methods called before initView throws on the uninitialized lateinit.
     */
    private lateinit var rootView: View
    /**
     * Last countdown data received; startCountDownTimer reads its duration, now and startHour and
     * returns early while this is null.
     */
    private var countDownBean: CountDownBean? = null
    /**
     * Mirrors today's check-in state from dailyCheckInData; while true, tapping the check-in
     * button shows a toast instead of sending dailyCheckIn(1).
     */
    private var checkedIn = false
    /**
     * At most one timer is kept: startCountDownTimer cancels the previous one before replacing it,
     * and onDestroyView cancels it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Copy of the latest task list in server order; the guide chain reads positions 0, 1 and 2
     * from it, matching bubbles 01 to 03 bound by updateIntegralBubbles.
     */
    private val integralList = ArrayList<AdIntegral>()
    /**
     * Guard so the infinite float animations start once per fragment instance, even though the
     * task list reloads and re-triggers startBubbleAnimations on every resume.
     */
    private var bubblesAnimated = false

    override fun initViewModel() {
        // The second argument is used as the provider's factory; the ViewModel is scoped to this
        // fragment.
        homeVM = ViewModelProvider(this, HomeVM()).get(HomeVM::class.java)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_home
    }

    /**
     * Only this path requests the countdown and the newcomer check-in schedule; onResume repeats
     * the other four. dailyCheckIn(0) only queries status, and the observer tells a query from a
     * real check-in by the first value of the returned pair.
     */
    override fun loadLazyData() {
        homeVM.loadMonthInOut()
        homeVM.loadCountDown()
        homeVM.loadAdIntegrals("home_top")
        homeVM.loadTaskStatistical()
        homeVM.dailyCheckIn(0)
        homeVM.newComerCheckInSchedule()
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Must be stored before loadCatImages and observeViewModels run, because both look views
        // up through this field.
        this.rootView = rootView
        //加载小猫
        loadCatImages()

        val countDown = rootView.findViewById<CountDownView>(R.id.count_down)
        // When the on-screen countdown reaches the start time, the countdown group is swapped for
        // the grab button and the timer starts with the full duration, because the window opens at
        // this moment.
        countDown.setOnCountDownFinish(object : CountDownView.FinishListener {
            override fun onFinish() {
                rootView.findViewById<Group>(R.id.count_down_group)?.visibility = View.GONE
                rootView.findViewById<ImageView>(R.id.iv_qiangyubi)?.visibility = View.VISIBLE
                // true tells startCountDownTimer to use countDownBean.duration unchanged instead
                // of subtracting time already elapsed.
                startCountDownTimer(true)
            }
        })

        rootView.findViewById<ImageView>(R.id.iv_earn_fish_gold).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.iv_check_in).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_yubi).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.iv_qiangyubi).setOnClickListener(this)
        rootView.findViewById<ConstraintLayout>(R.id.total_trade_layout)
            .setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.take_account).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.iv_cat).setOnClickListener(this)
        rootView.findViewById<ConstraintLayout>(R.id.qiangyubi_layout).setOnClickListener(this)

        // Observers use viewLifecycleOwner, so they stop delivering once this view is destroyed.
        observeViewModels()
    }

    /**
     * Bubbles get start delays of 50 to 300 ms in 50 ms steps, so the six do not float in
     * lockstep. Each lookup and start is posted to rootView's message queue rather than run
     * inline.
     */
    private fun startBubbleAnimations() {
        if (bubblesAnimated) return
        bubblesAnimated = true
        rootView.post {
            val bubble1 = rootView.findViewById<LinearLayout>(R.id.bubble_layout_01)
            startFloatAnimation(bubble1, 50)
        }

        rootView.post {
            val bubble2 = rootView.findViewById<LinearLayout>(R.id.bubble_layout_02)
            startFloatAnimation(bubble2, 100)
        }

        rootView.post {
            val bubble3 = rootView.findViewById<LinearLayout>(R.id.bubble_layout_03)
            startFloatAnimation(bubble3, 150)
        }

        rootView.post {
            val bubble4 = rootView.findViewById<LinearLayout>(R.id.bubble_layout_04)
            startFloatAnimation(bubble4, 200)
        }

        rootView.post {
            val bubble5 = rootView.findViewById<LinearLayout>(R.id.bubble_layout_05)
            startFloatAnimation(bubble5, 250)
        }

        rootView.post {
            val bubble6 = rootView.findViewById<LinearLayout>(R.id.bubble_layout_06)
            startFloatAnimation(bubble6, 300)
        }
    }

    private fun loadCatImages() {
        // If either image view is missing, the method returns and neither image is loaded.
        val ivCat = rootView.findViewById<ImageView>(R.id.iv_cat) ?: return
        val ivOpeCat = rootView.findViewById<ImageView>(R.id.iv_qiangyubi) ?: return

        Glide.with(ivCat).load(R.drawable.icon_cat_blue).into(ivCat)
        Glide.with(ivOpeCat).load(R.drawable.icon_open_cat).into(ivOpeCat)
    }

    /**
     * Picks a random line from cat_say_text, grows the text to full scale, and 2 s after that
     * animation ends snaps it back to scale 0, so the next tap animates from zero again.
     */
    private fun playCatTextAnimation() {
        // 文字列表
        val texts = requireContext().resources.getStringArray(R.array.cat_say_text)
        val random = Random()
        // nextInt(size) yields 0 to size-1; for example, five lines give an index from 0 to 4.
        val randomText = texts[random.nextInt(texts.size)]
        rootView.findViewById<TextView>(R.id.tv_cat_text).text = randomText

        // 从小变大弹出动画
        rootView.findViewById<TextView>(R.id.tv_cat_text)
            .animate()
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setListener(object : NoOpAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Hides the text by scaling rather than by visibility, so the view keeps its
                    // layout space. A second tap within the 2 s posts another reset.
                    rootView.findViewById<TextView>(R.id.tv_cat_text).postDelayed({
                        rootView.findViewById<TextView>(R.id.tv_cat_text).scaleX = 0.0f
                        rootView.findViewById<TextView>(R.id.tv_cat_text).scaleY = 0.0f
                    }, 2000)
                }
            })
            .start()
    }

    /**
     * Second guide step: dims the window to 30%, anchors a popup to bubble 2, and on dismiss
     * restores the alpha, runs task 1 and opens step three 500 ms later.
     */
    private fun showBubbleTwoPopup() {
        val popupWindow = createPopupWindow(R.layout.activity_home_pop_bubble_two)
        AppHelper.setWindowAlpha(activity, 0.3f)
        // Offsets are converted from dp so the popup lands in the same place on any density; the
        // negative y offset lifts it up from the anchor's bottom edge.
        popupWindow.showAsDropDown(
            rootView.findViewById(R.id.bubble_layout_02),
            -ConvertUtils.dp2px(27f),
            -ConvertUtils.dp2px(77f)
        )

        popupWindow.setOnDismissListener {
            AppHelper.setWindowAlpha(activity, 1.0f)
            // Also clears FLAG_DIM_BEHIND on the activity window, so the screen is undimmed
            // between steps.
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            // The guide chain reads fixed positions 0, 1 and 2 of integralList; a position with
            // no loaded task runs no task.
            integralList.getOrNull(1)?.let { handleTask(it) }
            // The next step is posted with a 500 ms delay through App.mainHandle, not through a
            // view.
            App.mainHandle.postDelayed({
                showBubbleThreePopup()
            }, 500)
        }
    }

    /**
     * Third guide step, using the same pattern over bubble 3; on dismiss it runs task 2 and then
     * leads to the coin-balance popup.
     */
    private fun showBubbleThreePopup() {
        val popupWindow = createPopupWindow(R.layout.activity_home_pop_bubble_three)
        AppHelper.setWindowAlpha(activity, 0.3f)
        popupWindow.showAsDropDown(
            rootView.findViewById(R.id.bubble_layout_03),
            -ConvertUtils.dp2px(48f),
            -ConvertUtils.dp2px(78f)
        )

        popupWindow.setOnDismissListener {
            AppHelper.setWindowAlpha(activity, 1.0f)
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            integralList.getOrNull(2)?.let { handleTask(it) }
            App.mainHandle.postDelayed({
                showYubiMoneyPopup()
            }, 500)
        }
    }

    /**
     * Each branch logs an analytics event and acts only when checkLoginAndNotify returns true. The
     * grab-coin and cat branches log only after the login check passes, while the others log
     * before it.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_yubi -> {
                MobclickAgent.onEvent(requireContext(), "A1_yubi", "首页-鱼币")
                if (AppHelper.checkLoginAndNotify()) {
                    startActivity(Intent(activity, MineFishCoinActivity::class.java))
                }
            }
            R.id.iv_earn_fish_gold -> {
                MobclickAgent.onEvent(requireContext(), "A1_rhzyb", "首页-如何赚鱼币")
                if (AppHelper.checkLoginAndNotify()) {
                    startActivity(
                        WebActivity.newIntent(
                            "如何赚鱼币",
                            "https://cdn.app.example/grabMoney/help.html"
                        )
                    )
                }
            }
            R.id.total_trade_layout -> {
                MobclickAgent.onEvent(requireContext(), "A1_zhichu", "首页-支出")
                // The shared trade summary records both the expense and the income event on one
                // tap.
                MobclickAgent.onEvent(requireContext(), "A1_shouru", "首页-收入")
                if (AppHelper.checkLoginAndNotify()) {
                    startActivity(Intent(activity, TradeListActivity::class.java))
                }
            }
            R.id.iv_check_in -> {
                MobclickAgent.onEvent(requireContext(), "A1_daka", "首页-打卡")
                if (AppHelper.checkLoginAndNotify()) {
                    // Skips the request when the last status says checked in; that status is
                    // refreshed by dailyCheckIn(0) on every resume.
                    if (checkedIn) {
                        showToast("今天已经打过卡了")
                        return
                    }
                    // Mode 1 performs the check-in; its result returns through dailyCheckInData
                    // with first != 0, which triggers the reward dialog.
                    homeVM.dailyCheckIn(1)
                }
            }
            // The grab-coin button and its surrounding layout share one handler.
            R.id.iv_qiangyubi,
            R.id.qiangyubi_layout -> {
                if (AppHelper.checkLoginAndNotify()) {
                    MobclickAgent.onEvent(requireContext(), "A1_qiangjinbi", "首页-抢金币")
                    startActivity(
                        WebActivity.newIntent(
                            "",
                            "https://cdn.app.example/grabMoney/index.html"
                        )
                    )
                }
            }
            R.id.take_account -> {
                MobclickAgent.onEvent(requireContext(), "A1_jiyibi", "首页-记一笔")
                if (AppHelper.checkLoginAndNotify()) {
                    startActivity(Intent(activity, TradeActivity::class.java))
                }
            }

            R.id.iv_cat -> {
                if (AppHelper.checkLoginAndNotify()) {
                    MobclickAgent.onEvent(requireContext(), "A1_dianxiaomao", "首页-点击小猫")
                    //点击小猫要动画
                    playCatTextAnimation()
                }
            }
        }
    }

    /**
     * Refreshes month totals, task bubbles, coin statistics and check-in status each time the
     * fragment resumes. The countdown is not reloaded here; it relies on its timer and
     * CountDownView.
     */
    override fun onResume() {
        super.onResume()
        homeVM.loadMonthInOut()
        homeVM.loadAdIntegrals("home_top")
        homeVM.loadTaskStatistical()
        homeVM.dailyCheckIn(0)
    }

    /**
     * Delivered on the main thread when a ShowGuidePopEvent is posted; it starts the chain of step
     * one, step two, step three, then the coin popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowGuidePopEvent(event: ShowGuidePopEvent) {
        //第一张弹窗
        showBubbleOnePopup()
    }

    /**
     * Final guide step, anchored under the withdrawable-amount text; on dismiss it opens the coin
     * screen if the user is logged in, ending the chain.
     */
    private fun showYubiMoneyPopup() {
        val popupWindow = createPopupWindow(R.layout.activity_home_pop_yubi_money)
        AppHelper.setWindowAlpha(activity, 0.3f)
        popupWindow.showAsDropDown(
            rootView.findViewById(R.id.tv_yubi_money),
            0,
            -ConvertUtils.dp2px(17f)
        )

        popupWindow.setOnDismissListener {
            AppHelper.setWindowAlpha(activity, 1.0f)
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            if (AppHelper.checkLoginAndNotify()) {
                startActivity(Intent(requireContext(), MineFishCoinActivity::class.java))
            }
        }
    }

    /**
     * First guide step, over bubble 1. The popup is focusable and dismisses on an outside touch,
     * and every dismissal advances the chain, so closing a popup in any way moves to the next
     * step.
     */
    private fun showBubbleOnePopup() {
        val popupWindow = createPopupWindow(R.layout.activity_home_pop_bubble_one)
        AppHelper.setWindowAlpha(activity, 0.3f)
        popupWindow.showAsDropDown(
            rootView.findViewById(R.id.bubble_layout_01),
            -ConvertUtils.dp2px(30f),
            -ConvertUtils.dp2px(77f)
        )

        popupWindow.setOnDismissListener {
            AppHelper.setWindowAlpha(activity, 1.0f)
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            // Position, not task type, decides what runs. For example, a two-task list runs tasks
            // 0 and 1, runs no task at step three, but still shows that popup.
            integralList.getOrNull(0)?.let { handleTask(it) }
            App.mainHandle.postDelayed({
                showBubbleTwoPopup()
            }, 500)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun observeViewModels() {
        // On failure the card still renders, using the current month formatted as yyyy-MM with
        // zero income and expense.
        homeVM.monthInOut.observe(viewLifecycleOwner, Observer { res: Resource<MonthInOut> ->
            if (res.isSuccess()) {
                res.data()?.let {
                    updateMonthInOut(it)
                }
            } else {
                showToast(res.getMessage())
                val date = DateUtil.formatDate(Date(), "yyyy-MM")
                updateMonthInOut(MonthInOut(date, 0.0, 0.0))
            }
        })

        homeVM.countDown.observe(viewLifecycleOwner, Observer { res: Resource<CountDownBean> ->
            if (res.isSuccess()) {
                res.data()?.let { data ->
                    countDownBean = data
                    // If the server's now is already past the start time, the grab window is open:
                    // the grab button shows and the timer covers only the remaining seconds.
                    // Otherwise CountDownView ticks from now to startHour, and its finish callback
                    // starts the full-duration timer.
                    val now = data.now
                    val startTime = data.startHour
                    // Parsed with the full date-time pattern yyyy-MM-dd HH:mm:ss; the same string
                    // is reparsed in startCountDownTimer.
                    val startDate = DateUtil.parseDate(startTime, "yyyy-MM-dd HH:mm:ss")
                    if (now > startDate!!.time) {
                        rootView.findViewById<Group>(R.id.count_down_group)?.visibility = View.GONE
                        rootView.findViewById<ImageView>(R.id.iv_qiangyubi)?.visibility = View.VISIBLE
                        startCountDownTimer(false)
                    } else {
                        rootView.findViewById<Group>(R.id.count_down_group)?.visibility =
                            View.VISIBLE
                        rootView.findViewById<ImageView>(R.id.iv_qiangyubi)?.visibility = View.GONE
                        rootView.findViewById<CountDownView>(R.id.count_down)
                            ?.setDeadLineTime(now, startTime)
                    }
                    // The label combines the start time as HH:mm with totalAmount, for example
                    // 20:00 and 500.
                    rootView.findViewById<TextView>(R.id.tv_time_qiangyubi)?.text =
                        "${DateUtil.formatDate(startDate, "HH:mm")}点抢${data.totalAmount}鱼币"
                    // Passes the place count with its suffix and the colour #FF711B to
                    // formatHighlightedColor, which fills the %s in the template.
                    rootView.findViewById<TextView>(R.id.place_number)?.text =
                        MediaUtils.formatHighlightedColor(
                            activity,
                            "先到先得，仅限%s",
                            "${data.placeNumber}名",
                            Color.parseColor("#FF711B")
                        )
                }
            } else {
                showToast(res.getMessage())
            }
        })

        // On success the top group is shown even when data is null, and the bubbles start floating
        // once; on failure the whole group is hidden.
        homeVM.homeIntegralTasks.observe(viewLifecycleOwner, Observer { res: Resource<List<AdIntegral>> ->
            if (res.isSuccess()) {
                rootView.findViewById<Group>(R.id.top_msg_group)?.visibility = View.VISIBLE
                res.data()?.let { list ->
                    updateIntegralBubbles(list)
                }
                startBubbleAnimations()
            } else {
                showToast(res.getMessage())
                rootView.findViewById<Group>(R.id.top_msg_group)?.visibility = View.GONE
            }
        })
        // The amount falls back to 0 when data is null; on failure both labels reset to zero.
        homeVM.fishCoinStatistical.observe(viewLifecycleOwner, Observer { res: Resource<TaskStatistical> ->
            if (res.isSuccess()) {
                rootView.findViewById<TextView>(R.id.tv_yubi)?.text =
                    "鱼币${res.data()?.amount ?: 0}"
                rootView.findViewById<TextView>(R.id.tv_yubi_money)?.text =
                    "可提现${MediaUtils.roundToDecimals(0, res.data()!!.withDrawMoney)}"

            } else {
                showToast(res.getMessage())
                rootView.findViewById<TextView>(R.id.tv_yubi)?.text = "鱼币0"
                rootView.findViewById<TextView>(R.id.tv_yubi_money)?.text = "可提现0"
            }
        })
        // A toast appears only when the grab succeeded; a successful response with success false
        // shows nothing.
        homeVM.snatchFishCoin.observe(viewLifecycleOwner, Observer { res: Resource<SnatchFishCoinBean> ->
            if (res.isSuccess()) {
                if (res.data()!!.success) {
                    showToast("恭喜您，成功抢到${res.data()!!.amount}鱼币")
                }
            } else {
                showToast(res.getMessage())
            }
        })
        // first echoes the mode given to dailyCheckIn. Mode 0 syncs the button image with the
        // server status; any other value means a check-in just happened, so the button is forced
        // to checked and the reward dialog shows fishCoinNumber.
        homeVM.dailyCheckInData.observe(viewLifecycleOwner, Observer { res: Resource<Pair<Int, DailyCheckInBean>> ->
            if (res.isSuccess()) {
                if (res.data()!!.first == 0) {
                    res.data()!!.second.apply {
                        checkedIn = status
                        rootView.findViewById<ImageView>(R.id.iv_check_in)
                            .setImageResource(if (checkedIn) R.drawable.icon_checked_in else R.drawable.button_check_in)
                    }
                } else {
                    rootView.findViewById<ImageView>(R.id.iv_check_in)
                        .setImageResource(R.drawable.icon_checked_in)
                    checkedIn = true
                    showInterstitialAd(res.data()!!.second.fishCoinNumber)
                }
            } else {
                // On failure the button reverts to the unchecked image, while checkedIn keeps its
                // previous value.
                showToast(res.getMessage())
                rootView.findViewById<ImageView>(R.id.iv_check_in)
                    .setImageResource(R.drawable.button_check_in)
            }
        })

        // Observed with a no-op observer, so this LiveData has an active observer; its values are
        // not used here.
        homeVM.newComerCheckInResult.observe(viewLifecycleOwner, NoOpObserver<Any?>())

        // When the server sets show, its image is displayed in a dialog; a tap on that image
        // performs the newcomer check-in.
        homeVM.checkInSchedule.observe(viewLifecycleOwner, Observer { res: Resource<CheckInBean> ->
            if (res.isSuccess()) {
                res.data()?.let {
                    if (it.show) {
                        showImageDialog(it.image)
                    }
                }
            } else {
                showToast(res.getMessage())
            }
        })
    }

    /**
     * Observer that ignores every value it receives.
     */
    private class NoOpObserver<T> : Observer<T> {
        override fun onChanged(t: T) {}
    }

    /**
     * 显示签到奖励弹窗
     */
    private fun showInterstitialAd(fishNum: Int) {
        // When no ad position config is available, no dialog is shown and coin statistics are not
        // reloaded.
        val cloudControl = AppConfigRepository.shared.getAppPosId()
        cloudControl?.let {
            val appId = cloudControl.appId.csj
            val dialogId = cloudControl.bannerPosId.androidDialog

            RewardAdDialog(
                requireActivity(),
                fishNum,
                appId,
                dialogId
            ).show()
            // Reloads coin statistics so tv_yubi and tv_yubi_money update after the check-in.
            homeVM.loadTaskStatistical()
        }
    }

    /**
     * month is parsed as yyyy-MM and split into separate year and month labels; both amounts go
     * through formatPrice.
     */
    private fun updateMonthInOut(monthInOut: MonthInOut) {
        val parseDate = DateUtil.parseDate(monthInOut.month, "yyyy-MM")
        rootView.findViewById<TextView>(R.id.year)?.text =
            DateUtil.formatDate(parseDate, "yyyy年")
        rootView.findViewById<TextView>(R.id.month)?.text =
            DateUtil.formatDate(parseDate, "MM月")
        rootView.findViewById<TextView>(R.id.month_in)?.text =
            MediaUtils.formatPrice(monthInOut.incomeMoney)
        rootView.findViewById<TextView>(R.id.month_out)?.text =
            MediaUtils.formatPrice(monthInOut.expenseMoney)
    }

    /**
     * A null or empty URL shows nothing. A tap on the image calls newComerCheckIn and closes the
     * dialog, while the close icon only dismisses it.
     */
    private fun showImageDialog(image: String?) {
        if (image.isNullOrEmpty()) return
        val dialog = Dialog(requireActivity(), R.style.MyDialog)
        dialog.setContentView(R.layout.dialog_image_view)
        Glide.with(requireActivity())
            .load(image)
            .into(dialog.findViewById<ImageView>(R.id.image))
        dialog.findViewById<ImageView>(R.id.image).setOnClickListener {
            homeVM.newComerCheckIn()
            dialog.dismiss()
        }
        dialog.findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener(DismissClickListener(dialog))
        dialog.show()
    }

    /**
     * The popup is focusable and outside-touchable, so an outside touch or back dismisses it and
     * fires the guide's dismiss listener. It has a transparent background drawable.
     */
    private fun createPopupWindow(layoutResId: Int): PopupWindow {
        // Inflated with no parent, so the XML root's layout params are ignored and the popup's
        // WRAP_CONTENT size applies.
        val contentView = LayoutInflater.from(activity).inflate(layoutResId, null)
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return popupWindow
    }

    /**
     * Click listener that only dismisses the dialog it was created with.
     */
    private class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Cancels the grab-window timer so its onFinish cannot call loadCountDown after the view is
     * destroyed.
     */
    override fun onDestroyView() {
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    /**
     * isInit true uses the full duration, for a window just opened by CountDownView. false
     * subtracts the seconds elapsed since startHour by server time; for example, duration 600 s
     * with now 90 s past the start gives a 510 s timer. The method returns without a timer when
     * data is missing or no time remains.
     */
    private fun startCountDownTimer(isInit: Boolean) {
        val totalDuration = countDownBean?.duration ?: return
        var duration: Long = totalDuration.toLong()
        if (!isInit) {
            val now = countDownBean?.now ?: return
            val startTime = countDownBean?.startHour ?: return
            val startDate = DateUtil.parseDate(startTime, "yyyy-MM-dd HH:mm:ss") ?: return
            // Integer division drops the fraction: 90,999 ms elapsed counts as 90 s.
            val passedDuration = (now - startDate.time).div(1000)
            duration = totalDuration - passedDuration
        }

        // If the window is already over, no timer starts and loadCountDown is not called either.
        if (duration <= 0) return
        countDownTimer?.cancel()
        // Seconds are converted to milliseconds. Ticks are ignored; only onFinish matters, where
        // the next countdown is fetched and its observer decides the new state.
        countDownTimer = object : CountDownTimer(duration * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                homeVM.loadCountDown()
            }
        }
        countDownTimer?.start()
    }

    @SuppressLint("SetTextI18n")
    private fun bindIntegralBubble(
        textView: TextView,
        coinTextView: TextView,
        imageView: ImageView,
        layout: ViewGroup,
        integral: AdIntegral
    ) {
        // A bubble shows when its task is not done, and a newcomer check-in task shows even when
        // done; otherwise it becomes INVISIBLE, keeping its space, and is disabled.
        if (!integral.isHasDone || integral.taskType == TaskType.TYPE_NEW_USER_CHECK_IN.taskType) {
            layout.visibility = View.VISIBLE
            layout.isEnabled = true
            textView.text = integral.title
            coinTextView.text = "+${integral.numeral}"
            Glide.with(imageView).load(integral.imgUrl).into(imageView)
            // The click listener is replaced on each bind, so a tap always acts on the latest task
            // bound to this bubble.
            layout.setOnClickListener {
                MobclickAgent.onEvent(
                    requireContext(),
                    "A1_renwu",
                    integral.title + integral.whseId
                )
                // Bubble taps need a login, while the guide chain calls handleTask directly
                // without this check.
                if (AppHelper.checkLoginAndNotify()) {
                    handleTask(integral)
                }
            }
        } else {
            layout.visibility = View.INVISIBLE
            layout.isEnabled = false
        }
    }

    /**
     * Dispatches by taskType. Daily check-in does nothing here, and a type that no branch matches
     * is ignored.
     */
    private fun handleTask(integral: AdIntegral) {
        when (integral.taskType) {
            //签到
            TaskType.TYPE_NEW_USER_CHECK_IN.taskType -> {
                homeVM.newComerCheckIn()
            }
            //看视频
            TaskType.TYPE_VIDEO_CSJ.taskType, TaskType.TYPE_VIDEO_GDT.taskType -> {
                // The interval is tracked per network: CSJ and GDT video tasks each keep their own
                // stored time. The time is saved when the ad activity is launched, not when the
                // video finishes.
                val now = System.currentTimeMillis()
                if (isVideoIntervalPassed(integral.taskType, now)) {
                    startActivity(
                        RewardVideoAdActivity.newIntent(
                            integral.taskType,
                            integral.whseId
                        )
                    )
                    SpStorage.getInstance().putLong(
                        if (integral.taskType == TaskType.TYPE_VIDEO_CSJ.taskType)
                            "SP_KEY_CSJ_VIDEO_LAST_PLAY_TIME"
                        else
                            "SP_KEY_GDT_VIDEO_LAST_PLAY_TIME", now
                    )
                } else {
                    ToastUtils.showShort("看视频间隔时间须大于两分钟")
                }
            }
            //弹窗广告
            TaskType.TYPE_DIALOG_CSJ.taskType, TaskType.TYPE_DIALOG_GDT.taskType -> {
                startActivity(
                    DialogAdActivity.createIntent(
                        integral.taskType,
                        integral.whseId
                    )
                )
            }
            //每日签到
            TaskType.TYPE_DAILY_CHECK.taskType -> {

            }
            //斗漫
            TaskType.TYPE_DOUMENG.taskType -> {
                // This branch and the comic, novel and news branch below open the same web screen
                // with the task's target and the task itself.
                startActivity(
                    WebActivity.newIntent(
                        "",
                        integral.target,
                        integral
                    )
                )
            }
            //漫画需求
            TaskType.TYPE_COMIC.taskType,
            //小说需求
            TaskType.TYPE_NOVEL.taskType,
            //新闻需求
            TaskType.TYPE_NEWS.taskType -> {
                startActivity(
                    WebActivity.newIntent(
                        "",
                        integral.target,
                        integral
                    )
                )
            }
        }
    }

    /**
     * Elapsed minutes are floored, so the gap must be at least 120 s: 119,999 ms gives 1 minute
     * and fails, while 120,000 ms passes. With no stored time the default 0 makes the check pass,
     * and a now earlier than the stored time fails it.
     */
    private fun isVideoIntervalPassed(taskType: Int, now: Long): Boolean {
        val lastPlayTime: Long = SpStorage.getInstance()
            .getLong(
                if (taskType == TaskType.TYPE_VIDEO_CSJ.taskType) "SP_KEY_CSJ_VIDEO_LAST_PLAY_TIME" else "SP_KEY_GDT_VIDEO_LAST_PLAY_TIME",
                0L
            )
        val diff = now - lastPlayTime
        val diffMinutes = (diff / (60 * 1000)).toInt()
        return diffMinutes >= 2
    }

    /**
     * 左右浮动 + 上下浮动
     */
    private fun startFloatAnimation(targetView: View, delay: Long) {
        // Each animator loops forever in reverse over 1.5 s, drifting between -1 and 1 px sideways
        // and between -6 and 6 px vertically. Both are started at once and then started again
        // through the AnimatorSet, which has the start delay.
        val animatorList = ArrayList<Animator>()
        val horizontalAnim = ObjectAnimator.ofFloat(targetView, "translationX", -1f, 1f, -1f)
        horizontalAnim.duration = 1500
        horizontalAnim.repeatCount = ValueAnimator.INFINITE
        horizontalAnim.repeatMode = ValueAnimator.REVERSE
        horizontalAnim.start()

        animatorList.add(horizontalAnim)

        val verticalAnim = ObjectAnimator.ofFloat(targetView, "translationY", -6f, 6f, -6f)
        verticalAnim.duration = 1500
        verticalAnim.repeatCount = ValueAnimator.INFINITE
        verticalAnim.repeatMode = ValueAnimator.REVERSE
        verticalAnim.start()
        animatorList.add(verticalAnim)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animatorList)
        animatorSet.startDelay = delay
        animatorSet.start()
    }

    /**
     * Replaces integralList with the new list, then binds indices 0 to 5 to bubble views 01 to 06.
     * Entries past index 5 are stored but get no bubble, and bubbles beyond the list size keep
     * their previous binding or layout state.
     */
    @SuppressLint("SetTextI18n")
    private fun updateIntegralBubbles(list: List<AdIntegral>) {
        integralList.clear()
        integralList.addAll(list)
        for (index in list.indices) {
            val integral = list[index]
            when (index) {
                0 -> bindIntegralBubble(
                    rootView.findViewById<TextView>(R.id.tv_bubble_01),
                    rootView.findViewById<TextView>(R.id.tv_bubble_coin_01),
                    rootView.findViewById<ImageView>(R.id.iv_bubble_01),
                    rootView.findViewById<LinearLayout>(R.id.bubble_layout_01),
                    integral
                )

                1 -> bindIntegralBubble(
                    rootView.findViewById<TextView>(R.id.tv_bubble_02),
                    rootView.findViewById<TextView>(R.id.tv_bubble_coin_02),
                    rootView.findViewById<ImageView>(R.id.iv_bubble_02),
                    rootView.findViewById<LinearLayout>(R.id.bubble_layout_02),
                    integral
                )

                2 -> bindIntegralBubble(
                    rootView.findViewById<TextView>(R.id.tv_bubble_03),
                    rootView.findViewById<TextView>(R.id.tv_bubble_coin_03),
                    rootView.findViewById<ImageView>(R.id.iv_bubble_03),
                    rootView.findViewById<LinearLayout>(R.id.bubble_layout_03),
                    integral
                )

                3 -> bindIntegralBubble(
                    rootView.findViewById<TextView>(R.id.tv_bubble_04),
                    rootView.findViewById<TextView>(R.id.tv_bubble_coin_04),
                    rootView.findViewById<ImageView>(R.id.iv_bubble_04),
                    rootView.findViewById<LinearLayout>(R.id.bubble_layout_04),
                    integral
                )

                4 -> bindIntegralBubble(
                    rootView.findViewById<TextView>(R.id.tv_bubble_05),
                    rootView.findViewById<TextView>(R.id.tv_bubble_coin_05),
                    rootView.findViewById<ImageView>(R.id.iv_bubble_05),
                    rootView.findViewById<LinearLayout>(R.id.bubble_layout_05),
                    integral
                )

                5 -> bindIntegralBubble(
                    rootView.findViewById<TextView>(R.id.tv_bubble_06),
                    rootView.findViewById<TextView>(R.id.tv_bubble_coin_06),
                    rootView.findViewById<ImageView>(R.id.iv_bubble_06),
                    rootView.findViewById<LinearLayout>(R.id.bubble_layout_06),
                    integral
                )
            }

        }

    }
}
