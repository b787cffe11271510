/*
 * Shows the user's coin total, withdrawable money, banner and entry grid. initView subscribes to
 * three MineVM streams, and loadLazyData starts the three requests whose answers come back through
 * those observers. The observers must be in place before loadLazyData runs; LazyFragment ensures
 * this by calling initView before loadIfShown. A coin update event refetches only the coin data,
 * while a user update event refetches all three.
 */
package app.home.ui

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.media.showToast
import com.belnorex.fast.R
import com.belnorex.fast.ad.view.AdBannerView
import com.belnorex.fast.ad.view.AdGridView
import com.belnorex.fast.bus.FishCoinUpdateEvent
import com.belnorex.fast.bus.UserUpdateEvent
import com.belnorex.fast.viewmodel.MineVM
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * "我的": the coin total and withdrawable money, the banner (mine_banner) and the entry grid
 * (mine_grid), whose cells open their own targets.
 */
class MineFragment : LazyFragment() {
    private lateinit var mineVM: MineVM

    override fun getLayoutRes(): Int = R.layout.fragment_mine

    override fun initViewModel() {
        // MineVM is its own ViewModelProvider.Factory. The MineVM() passed here only serves as the
        // factory, and the provider builds the kept instance through its newInstance().
        mineVM = ViewModelProvider(this, MineVM()).get(MineVM::class.java)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Bound to viewLifecycleOwner, so these observers go away in onDestroyView and a recreated
        // view registers fresh ones instead of stacking duplicates.
        mineVM.getCoinData().observe(viewLifecycleOwner, Observer {
            val coin = it.data()
            // Success with null data also takes the toast branch, and then the toast text is
            // empty, because message is error ?: "".
            if (it.isSuccess() && coin != null) {
                rootView.findViewById<TextView>(R.id.text_yubi).text = coin.totalAmount.toString()
                rootView.findViewById<TextView>(R.id.text_money_tixian).text =
                    getString(R.string.start_mine_withdraw, coin.withDrawMoney.toString())
            } else {
                showToast(it.message())
            }
        })
        mineVM.getBannerData().observe(viewLifecycleOwner, Observer {
            // The event id matches the position requested in loadLazyData. it.data() is passed on
            // unchanged, null included.
            rootView.findViewById<AdBannerView>(R.id.ad_banner).setData(it.data(), "mine_banner")
        })
        mineVM.getGridData().observe(viewLifecycleOwner, Observer {
            rootView.findViewById<AdGridView>(R.id.ad_grid).setData(it.data(), "mine_grid")
        })
    }

    override fun loadLazyData() {
        mineVM.getWithdrawMoney()
        mineVM.getMineBanner("mine_banner")
        mineVM.getMineGrid("mine_grid")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFishCoinUpdateEvent(event: FishCoinUpdateEvent) {
        mineVM.getWithdrawMoney()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserUpdateEvent(event: UserUpdateEvent) {
        // Calls loadLazyData directly, so the refetch happens on every event regardless of
        // LazyFragment's once-only loaded flag.
        loadLazyData()
    }
}
