/*
 * Pages trades into a load-more adapter and shows income and expense totals for the month of the
 * topmost visible row. loadData asks the view model for page currentPage and for all monthly
 * totals. The two observers then append the page and advance currentPage, and cache the monthly
 * summaries in monthInOuts. When scrolling stops, the scroll listener looks up that cache by the
 * first visible row's year-month. A TradeEvent clears the adapter, resets to page 1 and runs
 * loadData again.
 */
package com.belnorex.fast.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belnorex.fast.R
import com.belnorex.fast.adapter.TradeListAdapter
import com.belnorex.fast.bean.MonthInOut
import com.belnorex.fast.bean.Trade
import com.belnorex.fast.bean.TradeListData
import com.belnorex.fast.bus.TradeEvent
import com.belnorex.fast.viewmodel.TradeListVM
import app.media.DateUtil
import app.media.MediaUtils
import app.media.showToast
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Date

class TradeListActivity : BaseActivity() {

    private var viewModel: TradeListVM? = null

    /**
     * Set by onTradeEvent so the next loadData re-registers the load-more listener before
     * requesting page 1 again.
     */
    private var needsReload = false

    private val tradeListAdapter: TradeListAdapter by lazy { TradeListAdapter() }

    /**
     * Next page to request. It starts at 1, advances only after a page below totalPage arrives,
     * and is reset to 1 on TradeEvent.
     */
    private var currentPage = 1

    /**
     * Last non-empty list of monthly summaries. An empty or failed response leaves it unchanged.
     */
    private val monthInOuts = ArrayList<MonthInOut>()

    /**
     * Kept in "yyyy-MM" form so plain string equality matches MonthInOut.month and the first seven
     * characters of a billDate.
     */
    private var currentMonth = DateUtil.formatDate(Date(), "yyyy-MM")

    private fun observeData() {
        viewModel?.tradeListLiveData?.observe(this, Observer { result ->
            if (result.isSuccess) {
                val data = result.data
                // A successful result with null data changes nothing and leaves load-more in its
                // loading state.
                if (data != null) {
                    val totalPage = data.totalPage
                    tradeListAdapter.addData(data.trades)
                    // When the page just loaded reaches totalPage, load-more is ended. Otherwise
                    // currentPage moves on. With totalPage 3, pages 1 and 2 advance it, and page 3
                    // ends it.
                    if (currentPage >= totalPage) {
                        tradeListAdapter.loadMoreEnd(true)
                    } else {
                        ++currentPage
                        tradeListAdapter.loadMoreComplete()
                    }
                }
            } else {
                showToast(this, result.message)
            }
        })

        viewModel?.monthInOutLiveData?.observe(this, Observer {
            if (it.isSuccess) {
                val data = it.data
                if (data != null) {
                    // A non-empty list replaces the cache and binds the entry for currentMonth. If
                    // no entry matches, the header keeps whatever it showed before. An empty list
                    // shows zeros instead.
                    if (data.isNotEmpty()) {
                        monthInOuts.clear()
                        monthInOuts.addAll(data)
                        for (monthInOut in monthInOuts) {
                            if (currentMonth == monthInOut.month) {
                                bindMonthSummary(currentMonth, monthInOut)
                            }
                        }
                    } else {
                        bindMonthSummary(currentMonth, MonthInOut(currentMonth, 0.0, 0.0))
                    }
                }
            } else {
                showToast(this, it.message)
                // Shows zeros for the current month but keeps the previously cached summaries for
                // later scrolling.
                bindMonthSummary(currentMonth, MonthInOut(currentMonth, 0.0, 0.0))
            }
        })
    }

    private fun initView() {
        val toolbar = findViewById<RelativeLayout>(R.id.toolbar)
        setTitle(toolbar, "记账", transparentStatusBar = false)
        findViewById<RecyclerView>(R.id.trade_list).let {
            it.adapter = this.tradeListAdapter
            it.setHasFixedSize(true)
        }
        this.tradeListAdapter.setOnItemClickListener { adapter, view, position ->
            val trade = this@TradeListActivity.tradeListAdapter.getItem(position)
            if (trade != null) {
                val data = Trade(
                    trade.tradeId,
                    trade.billId,
                    trade.money,
                    trade.billDate,
                    trade.remark
                )
                startActivity(TradeActivity.newEditIntent(data))
            }
        }
        this.tradeListAdapter.setEnableLoadMore(true)
        this.tradeListAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Requests currentPage, which the tradeList observer has already advanced past the
            // last page it appended.
            viewModel?.loadTradeList(currentPage)
        }, findViewById(R.id.trade_list))
        // Hands the whole list row to the detail screen, which builds the Trade for editing
        // itself.
        tradeListAdapter.setOnItemClickListener { _, _, position ->
            val trade: TradeListData? = tradeListAdapter.getItem(position)
            if (trade != null) {
                startActivity(TradeDetailActivity.createIntent(trade))
            }
        }

        findViewById<RecyclerView>(R.id.trade_list)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                private val layoutManager =
                    findViewById<RecyclerView>(R.id.trade_list).layoutManager as LinearLayoutManager

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                        val position = layoutManager.findFirstVisibleItemPosition()
                        // Null when no row sits at that position, for example when the list is
                        // empty, and then the header is left alone.
                        val tradeListData = tradeListAdapter.getItem(position)
                        if (tradeListData != null) {
                            val billDate = tradeListData.billDate
                            if (billDate != null) {
                                // Takes the year-month prefix of billDate. currentMonth changes
                                // even when no cached summary matches, so the header then keeps
                                // the older month's figures.
                                currentMonth = billDate.substring(0, 7)
                                for (monthInOut in monthInOuts) {
                                    if (currentMonth == monthInOut.month) {
                                        bindMonthSummary(currentMonth, monthInOut)
                                    }
                                }
                            }
                        }
                    }
                }
            })

        findViewById<RelativeLayout>(R.id.take_account_layout).setOnClickListener {
            startActivity(TradeActivity.newAddIntent())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_list)
        initView()
        // Views and adapter are set up before the observers write into them, and both before
        // loadData starts the first requests.
        observeData()
        loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTradeEvent(event: TradeEvent) {
        needsReload = true
        // Clears the adapter's backing list in place and redraws before the new page 1 arrives, so
        // nothing is appended to stale rows.
        tradeListAdapter.data.clear()
        tradeListAdapter.notifyDataSetChanged()
        currentPage = 1
        loadData()
    }

    private fun loadData() {
        if (needsReload) {
            // Registers the same load-more listener as initView, but only on the first load after
            // a TradeEvent.
            tradeListAdapter.setOnLoadMoreListener(
                BaseQuickAdapter.RequestLoadMoreListener { viewModel?.loadTradeList(currentPage) },
                findViewById(R.id.trade_list)
            )
            needsReload = false
        }
        // Both requests go out together, and their results arrive independently through the two
        // observers in observeData.
        viewModel?.loadTradeList(currentPage)
        viewModel?.getMonthInOutData()
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this, TradeListVM()).get(TradeListVM::class.java)
    }

    @SuppressLint("SetTextI18n")
    private fun bindMonthSummary(month: String, monthInOut: MonthInOut) {
        // Also updates currentMonth, so whichever month is bound becomes the one later responses
        // match against.
        currentMonth = month
        val date = DateUtil.parseDate(month, "yyyy-MM")
        val monthIncome = findViewById<TextView>(R.id.month_income)
        monthIncome.text = DateUtil.getMonth(date) + "月收入"
        val monthSpend = findViewById<TextView>(R.id.month_spend)
        monthSpend.text = DateUtil.getMonth(date) + "月支出"
        val incomeMoney = findViewById<TextView>(R.id.income_money)
        // Both amounts are formatted by MediaUtils.formatPrice, the same formatter the detail
        // screen uses.
        incomeMoney.text = MediaUtils.formatPrice(monthInOut.incomeMoney)
        val spendMoney = findViewById<TextView>(R.id.spend_money)
        spendMoney.text = MediaUtils.formatPrice(monthInOut.expenseMoney)
    }
}
