/*
 * Shows one trade that arrives as a parcelable extra, and lets the user delete it after a
 * confirmation dialog or open it for editing. onCreate reads the extra first and returns early if
 * it is missing, because setupViews and the delete path dereference trade. Only after that does it
 * bind the views and observe the view model's delete result. A successful delete posts TradeEvent
 * and finishes. Any TradeEvent this activity receives also finishes it, including one posted by
 * another screen.
 */
package com.belnorex.fast.view

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.listeners.SelectCallback
import app.media.MediaUtils
import app.media.TwoButtonDialog
import app.media.showToast
import com.bumptech.glide.Glide
import com.belnorex.fast.App
import com.belnorex.fast.R
import com.belnorex.fast.Type
import com.belnorex.fast.bean.Trade
import com.belnorex.fast.bean.TradeListData
import com.belnorex.fast.bus.TradeEvent
import com.belnorex.fast.viewmodel.TradeDetailVM
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TradeDetailActivity : BaseActivity() {

    private var viewModel: TradeDetailVM? = null

    /**
     * Null until loadTradeData runs; the later `!!` dereferences rely on onCreate having returned
     * when it stayed null.
     */
    private var trade: TradeListData? = null

    companion object Launcher {
        fun createIntent(tradeData: TradeListData): Intent {
            val intent = Intent(App.getAppContext(), TradeDetailActivity::class.java)
            // The key "trade" must match the one read back in loadTradeData.
            intent.putExtra("trade", tradeData)
            return intent
        }
    }

    private fun loadTradeData() {
        trade = intent.getParcelableExtra<TradeListData>("trade")
        if (trade == null) {
            showToast(this, "数据异常")
            // finish() does not stop onCreate from continuing, which is why onCreate checks trade
            // again and returns.
            finish()
        }
    }

    private fun setupViews() {
        val toolbar = findViewById<RelativeLayout>(R.id.toolbar)
        setTitle(
            toolbar = toolbar,
            title = "详情",
            selectCallback = object : SelectCallback {
                override fun onSelect() {
                    val dialog = TwoButtonDialog(this@TradeDetailActivity)
                    dialog.setMessageText("确定删除该条记录吗")
                    dialog.setPositiveButton("删除", DialogInterface.OnClickListener { dialog, which ->
                        viewModel?.deleteTrade(trade?.tradeId!!)
                        dialog.dismiss()
                    })
                    dialog.setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    })
                    dialog.show()
                }
            },
            transparentStatusBar = true
        )
        val iconView = findViewById<JZImageView>(R.id.bt_img)
        Glide.with(iconView).load(trade?.icon).into(iconView)
        // The image state carries the trade's color alongside the icon loaded by Glide.
        iconView.imageState = JZImageView.ImageState().apply {
            setColor(trade?.color)
        }

        val btName = findViewById<TextView>(R.id.bt_name)
        btName.text = trade?.name

        val tradeType = findViewById<TextView>(R.id.trade_type)
        // Any type value other than TYPE_IN gets the expense label.
        tradeType.text = if (trade?.type == Type.TYPE_IN.type) "收入" else "支出"

        val tradeMoney = findViewById<TextView>(R.id.trade_money)
        tradeMoney.text = MediaUtils.formatPrice(trade?.money!!)

        val tradeDate = findViewById<TextView>(R.id.trade_date)
        tradeDate.text = trade?.billDate

        val tradeMemo = findViewById<TextView>(R.id.trade_memo)
        // Only a null remark gets the placeholder text.
        tradeMemo.text = trade?.remark ?: "暂无备注"

        findViewById<TextView>(R.id.edit_submit).setOnClickListener {
            // Copies the list row's fields into a Trade for the edit screen; billId and money must
            // be non-null here or this throws.
            val editedTrade = Trade(
                trade?.tradeId,
                trade?.billId!!,
                trade?.money!!,
                trade?.billDate,
                trade?.remark
            )
            startActivity(TradeActivity.newEditIntent(editedTrade))
        }
    }

    private fun observeDeleteResult() {
        viewModel?.resultLiveData?.observe(this, Observer {
            if (it.isSuccess) {
                showToast(this, "删除成功")
                // TradeListActivity handles this event by clearing its list and reloading from
                // page 1.
                EventBus.getDefault().post(TradeEvent())
                finish()
            } else {
                // On failure the screen stays open, so the user can retry the delete.
                showToast(this, it.message)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_detail)
        loadTradeData()
        if (trade == null) return
        setupViews()
        observeDeleteResult()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTradeEvent(event: TradeEvent) {
        finish()
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this, TradeDetailVM()).get(TradeDetailVM::class.java)
    }
}
