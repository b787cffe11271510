/*
 * Lets the user add a new bill or edit an existing one, choosing between expense and income
 * categories, an amount, a memo and a date. The intent sets the mode and the starting trade. The
 * tab reloads categories from the view model, and the calculator keyboard starts validation and
 * saving. The trade, modifyMode, type and resetAfterSave fields are shared by the view setup, the
 * two view model observers and the save path. A successful save either closes the screen or clears
 * the inputs for the next entry, depending on which keyboard action started it.
 */
package com.belnorex.fast.view

import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.umeng.analytics.MobclickAgent
import com.belnorex.fast.App
import com.belnorex.fast.R
import com.belnorex.fast.Type
import com.belnorex.fast.adapter.BillTypeListAdapter
import com.belnorex.fast.bean.Trade
import com.belnorex.fast.bus.TradeEvent
import com.belnorex.fast.view.calculator.NumEquationView
import com.belnorex.fast.view.calculator.NumInputView
import com.belnorex.fast.view.calculator.NumKeyboardView
import com.belnorex.fast.viewmodel.TradeVM
import com.belnorex.tablayout.QMUITabSegment

import app.media.DateUtil
import app.media.DatePicker
import app.media.MediaUtils
import app.media.showToast
import app.statusbar.StatusBarHelper
import app.tab.TabSelectedListener

import org.greenrobot.eventbus.EventBus

import java.util.Date

/**
 * Implements DatePicker.Callback so the picker reports the chosen day through onDateSelected.
 */
class TradeActivity : BaseActivity(), DatePicker.Callback {

    /**
     * The bill being built. In add mode initFromIntent creates it with today's date, in edit mode
     * it comes from the intent, and resetInput replaces it after a save-and-continue.
     */
    private var trade: Trade? = null
    /**
     * Read from the "isModify" extra and cleared by resetInput, so that the next save after a
     * reset counts as a new bill.
     */
    private var modifyMode: Boolean = false
    private var resetAfterSave: Boolean = false  // 记录是否需要重置
    /**
     * Assigned near the end of initView; the click and touch handlers set up earlier only read it
     * once the user interacts.
     */
    private lateinit var mBottomBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * Created on the first date tap and reused afterwards.
     */
    private var datePicker: DatePicker? = null
    /**
     * TYPE_OUT for tab 0 and TYPE_IN for tab 1; its type value is passed to getBillTypes.
     */
    private var type: Type = Type.TYPE_OUT

    private val billTypeListAdapter by lazy { BillTypeListAdapter(R.layout.item_bill_type) }

    private var viewModel: TradeVM? = null

    companion object {
        private val appContext: Application = App.appContext
        fun getAppContext() = appContext

        /**
         * Carries no trade extra, so initFromIntent builds a fresh one.
         */
        fun newAddIntent(): Intent {
            return Intent(getAppContext(), TradeActivity::class.java).apply {
                putExtra("isModify", false)
            }
        }

        /**
         * Passes the trade as a parcelable together with the edit flag.
         */
        fun newEditIntent(trade: Trade): Intent {
            return Intent(getAppContext(), TradeActivity::class.java).apply {
                putExtra("trade", trade)
                putExtra("isModify", true)
            }
        }
    }

    override fun initViewModel() {
        // A new TradeVM is passed as the factory; get returns the instance already stored for this
        // activity if there is one.
        viewModel = ViewModelProvider(this, TradeVM()).get(TradeVM::class.java)
    }

    fun initView() {
        // 适配状态栏
        (findViewById<RelativeLayout>(R.id.toolbar)).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        StatusBarHelper.setup(this)

        // 配置TabLayout
        findViewById<QMUITabSegment>(R.id.tab_layout).apply {
            // Tab order matters: onTabSelected maps index 0 to expense and every other index to
            // income.
            addTab(QMUITabSegment.Tab("支出"))
            addTab(QMUITabSegment.Tab("收入"))
            setDefaultSelectedColor(ColorUtils.getColor(R.color.app_primary_color))
            setDefaultNormalColor(ColorUtils.getColor(R.color.text_color_normal))
            setTabTextSize(resources.getDimension(R.dimen.tab_text_size).toInt())
            setItemSpaceInScrollMode(100)
            // Selected before the listener is added, so this does not trigger loadBillTypes;
            // onCreate loads the first list explicitly.
            selectTab(0)
            addOnTabSelectedListener(object : TabSelectedListener {
                override fun onTabSelected(index: Int) {
                    // Switching tabs reloads the categories, and the billTypes observer then
                    // replaces the list and resets the selection.
                    this@TradeActivity.type = if (index == 0) Type.TYPE_OUT else Type.TYPE_IN
                    loadBillTypes()
                }
            })
            notifyDataChanged()
        }

        findViewById<RecyclerView>(R.id.bill_types).apply {
            adapter = billTypeListAdapter
            billTypeListAdapter.enableSwipeItem()
            // Marks the tapped category, copies its billId into the trade and opens the keypad
            // panel.
            billTypeListAdapter.setOnItemClickListener { adapter, view, position ->
                val billType = billTypeListAdapter.getItem(position)
                if (billType != null) {
                    billTypeListAdapter.setSelectedBillId(billType.billId)
                    trade?.billId = billType.billId

                    // 选择分类后展开底部面板
                    if (mBottomBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                        mBottomBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        }

        // 设置触摸监听，防止冲突并处理滑动手势
        findViewById<RecyclerView>(R.id.bill_types).setOnTouchListener(object : View.OnTouchListener {
            // Per-gesture state: the Y of the previous event, and whether this gesture has already
            // moved the sheet.
            var lastY = 0f
            var isHandling = false
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isHandling = false
                        lastY = event.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Only the first move event of each gesture acts. ACTION_DOWN, ACTION_UP
                        // and ACTION_CANCEL clear isHandling again.
                        if (!isHandling) {
                            // 根据手指移动的方向展开、收起
                            val movingDown = event.y - lastY > 0
                            lastY = event.y
                            val scrollBottom = v.canScrollVertically(1)
                            val scrollTop = v.canScrollVertically(-1)
                            // When the list can scroll, a move toward content that is still hidden
                            // collapses the sheet; for example, dragging down while
                            // canScrollVertically(1) is true collapses it. Any other move toggles
                            // the sheet, and when the list fits entirely, every first move toggles
                            // it.
                            if (scrollTop || scrollBottom) {
                                if (movingDown && scrollBottom || !movingDown && scrollTop) {
                                    mBottomBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                                } else {
                                    toggleBottomSheet()
                                }
                            } else {
                                toggleBottomSheet()
                            }
                            isHandling = true
                        }
                        // Returning false lets the RecyclerView still scroll with the same
                        // gesture.
                        return false
                    }
                    MotionEvent.ACTION_UP -> {
                        isHandling = false
                        return false
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        isHandling = false
                        return false
                    }
                }
                return false
            }
        })

        findViewById<NumKeyboardView>(R.id.numKeyboard).apply {
            setInputView(
                this@TradeActivity.findViewById<NumInputView>(R.id.money_input),
                this@TradeActivity.findViewById<NumEquationView>(R.id.money_equation)
            )
            this@TradeActivity.findViewById<NumInputView>(R.id.money_input).moveCursorToEnd()
            setKeyboardListener(object : NumKeyboardView.KeyboardListener {
                override fun onConfirm() {
                    // A plain confirm clears the flag, so a successful save finishes the screen.
                    resetAfterSave = false
                    validateAndSave()
                }

                override fun onConfirmAndContinue() {
                    // Saves and then, on success, keeps the screen open with cleared inputs.
                    submitAndReset()
                }
            })
        }

        (findViewById<LinearLayout>(R.id.bottom_sheet).layoutParams as CoordinatorLayout.LayoutParams)
            .setBehavior(BottomSheetBehavior<LinearLayout>())
        // from() needs the view's layout params to carry a BottomSheetBehavior, which the line
        // above attaches.
        mBottomBehavior = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.bottom_sheet))
        // The panel starts expanded so the keypad is visible.
        mBottomBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        findViewById<NumInputView>(R.id.money_input).setOnClickListener {
            if (mBottomBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                mBottomBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        findViewById<LinearLayout>(R.id.date_layout).setOnClickListener {
            showDatePicker()
        }

        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
    }

    private fun showDatePicker() {
        if (datePicker == null) {
            datePicker = DatePicker(this, this)
        }
        datePicker?.show()
    }

    /**
     * Shows a short confirmation that App.mainHandle dismisses after 1000 ms.
     */
    private fun showTimedDialog() {
        val dialog = Dialog(this@TradeActivity, R.style.TradeSavedDialog)
        dialog.setContentView(R.layout.dialog_trade_saved)
        dialog.show()
        App.mainHandle.postDelayed({ dialog.dismiss() }, 1000)
    }

    fun observeViewModel() {
        // Fills the category list. Edit mode keeps the trade's own category, while add mode
        // defaults to the first one.
        viewModel?.billTypes?.observe(this, Observer { resource ->
            val billTypes = resource.data
            if (billTypes != null && billTypes.isNotEmpty()) {
                // An edited bill whose category is not an expense one is an income bill.
                if (modifyMode && type == Type.TYPE_OUT && billTypes.none { it.billId == trade!!.billId }) {
                    // Selecting tab 1 reloads with TYPE_IN. The return skips filling the expense
                    // list, and because type is then TYPE_IN this branch does not repeat.
                    findViewById<QMUITabSegment>(R.id.tab_layout).selectTab(1)
                    return@Observer
                }
                // 加载分类并mark编辑模式下选中的分类
                billTypeListAdapter.setNewData(billTypes)
                // For example, after switching tabs in add mode, both the highlight and the trade
                // move to the first income category.
                billTypeListAdapter.selectedBillId = if (modifyMode) {
                    trade!!.billId
                } else {
                    billTypes[0].billId
                }
                // Keeps the trade's billId in step with the highlighted category.
                trade?.billId = if (modifyMode) {
                    trade!!.billId
                } else {
                    billTypes[0].billId
                }
            }
        })

        // Handles the outcome of saveTrade.
        viewModel?.saveTradeResult?.observe(this, Observer { resource ->
            if (resource.isSuccess()) {
                showToast(this, if (modifyMode) "修改成功" else "添加成功")
                // resetAfterSave is set only by submitAndReset and cleared by onConfirm and
                // resetInput. A plain confirm therefore finishes the screen, while
                // confirm-and-continue stays open for the next entry.
                if (resetAfterSave) {
                    // 重置模式：保持界面，清空输入
                    showTimedDialog()
                    resetInput()
                } else {
                    // 普通保存：关闭页面
                    finish()
                }

                // Posted after both kinds of successful save, including after finish().
                EventBus.getDefault().post(TradeEvent())
            } else {
                // On failure the inputs and the trade are kept so the user can retry.
                showToast(this, resource.message)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must exist before initFromIntent, because fillFromTrade and onDateSelected
        // look up views.
        setContentView(R.layout.activity_trade)

        // 从 Intent 中获取编辑模式参数
        initFromIntent()

        initView()
        observeViewModel()

        // Loads the expense categories once, since the initial tab selection fires no listener.
        loadBillTypes()
    }

    /**
     * Any state other than expanded, including collapsed or dragging, becomes expanded.
     */
    private fun toggleBottomSheet() {
        if (mBottomBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            mBottomBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    fun initFromIntent() {
        modifyMode = intent.getBooleanExtra("isModify", false)
        if (modifyMode) {
            trade = intent.getParcelableExtra("trade")
        } else {
            // The billId is filled in later by the billTypes observer.
            trade = Trade(billDate = DateUtil.format(Date()))
        }

        // 编辑模式：填充数据
        if (modifyMode) {
            fillFromTrade()
        } else {
            // 新增模式：默认日期为今日
            setDefaultDate()
        }
    }

    /**
     * Sets both the trade's billDate and the date label to today.
     */
    fun setDefaultDate() {
        onDateSelected(Date())
    }

    fun fillFromTrade() {
        // Shows the stored amount formatted as a price, or 0.0 when the trade has none.
        findViewById<NumInputView>(R.id.money_input).setText(MediaUtils.formatPrice(trade?.money ?: 0.0))
        findViewById<NumInputView>(R.id.money_input).moveCursorToEnd()
        findViewById<EditText>(R.id.memo).setText(trade?.remark)

        // 编辑模式：显示交易日期
        onDateSelected(DateUtil.parse(trade!!.billDate))
    }

    private fun loadBillTypes() {
        // The result arrives asynchronously through the billTypes observer.
        viewModel?.getBillTypes(type.type)
    }

    /**
     * Checks run in order: non-empty text, then an amount above zero after rounding, then a date.
     * The money and memo are written to the trade before the date check, so they stay on it even
     * if that check fails.
     */
    private fun validateAndSave() {
        val rawMoney = findViewById<NumInputView>(R.id.money_input).text.toString().trim()

        if (TextUtils.isEmpty(rawMoney)) {
            showToast(this, "金额不能为空")
            return
        }

        // An amount that rounds to zero or below is rejected before the trade is changed.
        val roundedMoney = MediaUtils.roundTwoDecimals(rawMoney.toDouble())
        if (roundedMoney <= 0) {
            showToast(this, "请输入正确的金额")
            return
        }

        trade?.money = roundedMoney
        trade?.let { t ->
            t.remark = findViewById<EditText>(R.id.memo).text.toString()
        }

        if (TextUtils.isEmpty(trade?.billDate)) {
            showToast(this, "请选择日期")
            return
        }

        // The analytics event is sent only after every check has passed.
        MobclickAgent.onEvent(this, "A2_jiyibi_done", "首页-记一笔完成")

        submitTrade()
    }

    private fun resetInput() {
        // 重置 trade 数据为初始状态: today, the highlighted category kept
        trade = Trade(billId = billTypeListAdapter.selectedBillId)
        setDefaultDate()
        // the next trade is a new one, also after editing
        modifyMode = false

        // 清空键盘输入
        findViewById<NumKeyboardView>(R.id.numKeyboard).clearInput()

        // 清空备注输入框
        findViewById<EditText>(R.id.memo).text.clear()

        // Makes the next plain confirm finish the screen again.
        resetAfterSave = false
    }

    private fun submitAndReset() {
        // Set before validation runs; if a check fails, it stays true until the next onConfirm or
        // a successful reset.
        resetAfterSave = true
        // the same checks, amount and memo as a plain confirm
        validateAndSave()
    }

    /**
     * Saves asynchronously; the outcome is reported through saveTradeResult.
     */
    fun submitTrade() {
        trade?.let { t ->
            viewModel?.saveTrade(t)
        }
    }

    override fun onDateSelected(date: Date) {
        // The trade and the label both use DateUtil.format, so the stored date and the shown date
        // always match.
        trade?.billDate = DateUtil.format(date)

        findViewById<TextView>(R.id.trade_date).apply {
            text = DateUtil.format(date)
        }
    }
}
