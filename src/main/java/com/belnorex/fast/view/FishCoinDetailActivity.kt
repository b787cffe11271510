package com.belnorex.fast.view

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.showToast
import com.belnorex.fast.R
import com.belnorex.fast.adapter.FishCoinListAdapter
import com.belnorex.fast.viewmodel.FishCoinDetailVM

/**
 * The coin records, newest first, under a date row for each day.
 */
class FishCoinDetailActivity : BaseActivity() {

    private lateinit var viewModel: FishCoinDetailVM
    private val adapter = FishCoinListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fish_coin_detail)
        setTitle(findViewById<RelativeLayout>(R.id.toolbar), "鱼币明细")
        val list = findViewById<RecyclerView>(R.id.fish_coin_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        viewModel.data.observe(this, Observer {
            if (it.isSuccess()) adapter.setNewData(it.data) else showToast(it.message)
        })
        viewModel.loadFishCoinData()
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this, FishCoinDetailVM()).get(FishCoinDetailVM::class.java)
    }
}
