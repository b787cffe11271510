/*
 * Shows the task tab: a header row above a list holds a scrolling withdrawal notice, point totals,
 * a banner and a withdraw button, and the list below it holds integral items. TaskVM does all
 * fetching. loadLazyData starts four fetches, and observeData, wired up in initView, pushes each
 * LiveData result into the header or the list, showing a toast with the message on failure. Points
 * and the integral list are fetched again on resume, after a successful share result, on
 * FinishTaskEvent and after a shared-app task is reported. UserUpdateEvent reloads all four
 * sources.
 */
package app.home.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.umeng.analytics.MobclickAgent
import com.belnorex.fast.App
import com.belnorex.fast.R
import com.belnorex.fast.bean.NoticeBean
import com.belnorex.fast.bus.FinishTaskEvent
import com.belnorex.fast.bus.TaskShareAppEvent
import com.belnorex.fast.bus.UserUpdateEvent
import com.belnorex.fast.view.AutoScrollTextView
import com.belnorex.fast.view.MineFishCoinActivity
import com.belnorex.fast.viewmodel.TaskVM
import app.share.Logger
import com.blankj.utilcode.util.BarUtils
import app.share.ActivityResultHelper
import app.common.AppHelper
import app.media.MediaUtils
import app.media.ShareDialog
import app.media.showToast
import kotlinx.android.synthetic.main.task_fragment.view.*
import kotlinx.android.synthetic.main.view_task_header.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TaskFragment : LazyFragment() {

    /**
     * Created in initViewModel. Every fetch and observer goes through it, so it must exist before
     * initView, loadLazyData or onResume use it.
     */
    private lateinit var taskVM: TaskVM
    /**
     * Inflated in initView and added to the integral list as its header row. Notice, statistics
     * and banner results are all written into it.
     */
    private lateinit var headView: View
    /**
     * Kept from initView so the integral observer and the header can reach views outside the
     * header.
     */
    private lateinit var rootView: View

    override fun getLayoutRes(): Int {
        return R.layout.task_fragment
    }

    override fun initViewModel() {
        // TaskVM() is passed as the factory argument, and the provider is scoped to this fragment,
        // so the same TaskVM is returned while the fragment lives.
        taskVM = ViewModelProvider(this, TaskVM()).get(TaskVM::class.java)
    }

    override fun loadLazyData() {
        // The four fetches fire back to back. Each result arrives through its own LiveData in
        // observeData, so no order between them is relied on.
        taskVM.fetchNotice()
        taskVM.fetchTaskStatistical()
        taskVM.fetchTaskBanner()
        taskVM.fetchTaskIntegral()
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        this.rootView = rootView
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        rootView.toolbar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        rootView.integral_list.adapter.apply {
            // The header is the list adapter's header row, so it scrolls together with the
            // integral items.
            headView = LayoutInflater.from(requireActivity()).inflate(R.layout.view_task_header, null)
            addHeaderView(headView)
            headView.findViewById<View>(R.id.withdraw).setOnClickListener {
                // MineFishCoinActivity opens only when checkLoginAndNotify returns true; otherwise
                // the tap does nothing here.
                if (AppHelper.checkLoginAndNotify()) {
                    MobclickAgent.onEvent(requireContext(), "B1_tixian", "做任务-提现")
                    startActivity(Intent(requireActivity(), MineFishCoinActivity::class.java))
                }
            }
        }
        // Observers are attached only after headView exists, because three of them write into it.
        observeData()
    }

    @SuppressLint("SetTextI18n")
    fun observeData() {
        taskVM.getNoticeData().observe(viewLifecycleOwner, Observer {
            if (it.success) {
                val newsView = headView.findViewById<AutoScrollTextView>(R.id.tv_news)
                val tempNotice: ArrayList<String> = ArrayList()
                // A null data list is treated as empty. Each notice becomes one line of nickname
                // plus an amount passed through roundTwoDecimals.
                for (notice in it.data ?: emptyList<NoticeBean>()) {
                    tempNotice.add("${notice.nickName}已经提现${MediaUtils.roundTwoDecimals(notice.withDrawMoney)}元")
                }
                // With no lines the whole notice layout is hidden. Otherwise the lines are set,
                // scrolling starts and item taps go to a no-op listener.
                if (tempNotice.isEmpty()) {
                    headView.findViewById<View>(R.id.notice_layout).visibility = View.GONE
                } else {
                    headView.findViewById<View>(R.id.notice_layout).visibility = View.VISIBLE
                    newsView.setTextList(tempNotice)
                    newsView.startScrolling()
                    newsView.setOnItemClickListener(EmptyNoticeClickListener)
                }
            } else {
                showToast(this@TaskFragment, it.message)
            }
        })
        taskVM.getStatisticalData().observe(viewLifecycleOwner, Observer {
            if (it.success) {
                // A successful response with null data leaves the previously shown numbers
                // untouched.
                it.data?.apply {
                    headView.curr_total_integral.text = amount.toString()
                    headView.today_integral.text = todayAmount.toString()
                    headView.week_integral.text = weekAmount.toString()
                    headView.total_integral.text = totalAmount.toString()
                    // withDrawMoney passes through roundTwoDecimals before display, while
                    // exchangeRate is shown exactly as received.
                    headView.withdraw_desc.text ="可提现${MediaUtils.roundTwoDecimals(withDrawMoney)}元，当前汇率${exchangeRate}鱼币=1元"
                }
            } else {
                // On failure the header falls back to zeros rather than keeping older totals.
                showToast(this@TaskFragment, it.message)
                headView.curr_total_integral.text = "0"
                headView.today_integral.text = "0"
                headView.week_integral.text = "0"
                headView.total_integral.text = "0"
                headView.withdraw_desc.text ="可提现0元"
            }
        })
        taskVM.getBannerData().observe(viewLifecycleOwner, Observer {
            if (it.success) {
                headView.ad_banner.setData(it.data, "task_banner")
            } else {
                showToast(this@TaskFragment, it.message)
            }
        })
        taskVM.getIntegralData().observe(viewLifecycleOwner, Observer {
            if (it.success) {
                rootView.integral_list.setData(it.data, "task_integral")
            } else {
                showToast(this@TaskFragment, it.message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The callback reports a result constant. Success refreshes points and the integral list,
        // cancel and error only show a toast, and any other value is just logged.
        ActivityResultHelper.handleResult(requestCode, resultCode, data, object : ActivityResultHelper.ActivityResultCallback {
            override fun onResult(type: Int, result: Int) {
                // Only success refreshes points, since only a completed share can change them.
                when (result) {
                    ActivityResultHelper.RESULT_SUCCESS -> {
                        showToast(this@TaskFragment, "分享成功")
                        taskVM.fetchTaskStatistical()
                        taskVM.fetchTaskIntegral()
                    }
                    ActivityResultHelper.RESULT_CANCELED -> {
                        showToast(this@TaskFragment, "分享取消")
                    }
                    ActivityResultHelper.RESULT_ERROR -> {
                        showToast(this@TaskFragment, "分享出错")
                    }
                    else -> {
                        Logger.log("share", "???????")
                    }
                }
            }
        })
        // super runs after the share result has been handled.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // On each resume only points and the integral list are refreshed; notices and banner keep
        // their last values.
        taskVM.fetchTaskStatistical()
        taskVM.fetchTaskIntegral()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskShareAppEvent(event: TaskShareAppEvent) {
        // The share image is saved to cache from a drawable, and the returned value is handed to
        // ShareDialog as the content to share.
        MediaUtils.saveDrawableToCache(hostContext, R.drawable.bg_share_app, "bg_share_app").apply {
            val shareDialog = ShareDialog(hostContext, this, object : ShareDialog.ShareListener {
                override fun onShare(platform: Int) {
                    // After a platform is picked, the task is reported one second later. The
                    // refresh runs only when doTask's LiveData emits true.
                    App.mainHandle.postDelayed(object : Runnable {
                        override fun run() {
                            taskVM.doTask(event.whseId).observe(this@TaskFragment, Observer {
                                if (it) {//刷新数据
                                    taskVM.fetchTaskStatistical()
                                    taskVM.fetchTaskIntegral()
                                }
                            })
                        }
                    }, 1000)
                }
            })
            // The dialog is shown right away; doTask runs only from onShare, never from simply
            // opening the dialog.
            shareDialog.showForFragment(this@TaskFragment)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishTaskEvent(event: FinishTaskEvent) {
        // A task finished elsewhere, such as a rewarded video, refreshes only points and the
        // integral list.
        taskVM.fetchTaskStatistical()
        taskVM.fetchTaskIntegral()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserUpdateEvent(userUpdateEvent: UserUpdateEvent) {
        // A user change reloads all four sources, notices and banner included.
        loadLazyData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Item click listener with an empty body, so tapping a notice line does nothing.
     */
    object EmptyNoticeClickListener : AutoScrollTextView.OnItemClickListener {
        override fun onItemClick(position: Int) {
        }
    }
}
