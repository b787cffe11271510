/*
 * Shows the user's coin balance. onCreate sets up the screen, asks the view model for the total
 * and observes the LiveData it fills. A successful result fills the rate, balance and
 * withdrawable-money texts and is kept in totalCoin, which the withdraw button hands to
 * WithdrawActivity. A failed result only shows its message as a toast. The screen closes itself
 * when a FishCoinUpdateEvent arrives.
 */
package com.belnorex.fast.view

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.media.showToast
import com.umeng.analytics.MobclickAgent
import com.belnorex.fast.R
import com.belnorex.fast.bean.TotalCoin
import com.belnorex.fast.bus.FishCoinUpdateEvent
import com.belnorex.fast.viewmodel.MineFishCoinVM
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFishCoinActivity : BaseActivity() {

    /**
     * Assigned only in initViewModel, and it must be assigned before onCreate calls loadCoinData,
     * or the lateinit access throws.
     */
    private lateinit var mineFishCoinVM: MineFishCoinVM
    /**
     * Holds the last successful coin result. It stays null until the first success, and a later
     * failure keeps the previous value.
     */
    private var totalCoin: TotalCoin? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_fish_coin)
        initView()

        // Requesting before observing still works, since LiveData hands its latest value to an
        // observer once it becomes active.
        loadCoinData()
        observeCoinData()
    }

    private fun loadCoinData() {
        mineFishCoinVM.getTotalCoin()
    }

    @SuppressLint("SetTextI18n")
    private fun observeCoinData() {
        mineFishCoinVM.getTotalCoinLiveData().observe(this) {
            if (it.isSuccess()) {
                val latestCoin = it.data
                val currRate = findViewById<TextView>(R.id.curr_rate)
                currRate.text =
                    "今日汇率：${latestCoin?.exchangeRate}鱼币=1元 每日${latestCoin?.rateUpdateTime}更新"
                val fishCoin = findViewById<TextView>(R.id.fish_coin)
                fishCoin.text = latestCoin?.totalAmount?.toString()
                val fishCoinMoney = findViewById<TextView>(R.id.fish_coin_money)
                fishCoinMoney.text = "可提现${latestCoin?.withDrawMoney}元"
                this.totalCoin = latestCoin
            } else {
                showToast(this, it.message)
            }
        }
    }

    private fun initView() {
        val toolbar = findViewById<RelativeLayout>(R.id.toolbar)
        setTitle(toolbar, "我的鱼币", showDivider = false)
        findViewById<TextView>(R.id.withdraw).setOnClickListener {
            // The analytics event is logged on every tap, even while totalCoin is still null and
            // nothing opens.
            MobclickAgent.onEvent(this, "A2_yubi_tixian", "首页-鱼币-提现" )
            // Nothing to hand on until the coin data has arrived.
            val coin = totalCoin ?: return@setOnClickListener
            startActivity(
                WithdrawActivity.newIntent(
                    coin
                )
            )
        }
        findViewById<TextView>(R.id.fish_coin_detail).setOnClickListener {
            startActivity(Intent(this, FishCoinDetailActivity::class.java))
        }
    }

    override fun initViewModel() {
        mineFishCoinVM = ViewModelProvider(this, MineFishCoinVM()).get(MineFishCoinVM::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onFishCoinUpdateEvent(fishCoinUpdateEvent: FishCoinUpdateEvent) {
        finish()
    }
}
