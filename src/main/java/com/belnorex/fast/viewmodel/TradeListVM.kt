/*
 * Loads paged trade lists and per-month income and expense totals from TradeListRepository, each
 * on the IO dispatcher, and exposes them as read-only LiveData of Resource. The two loaders are
 * independent: each call starts its own coroutine and posts either the repository's data with true
 * or null with false and the error, so observers branch on the flag.
 */
package com.belnorex.fast.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.media.core.viewmodel.BaseViewModel
import app.media.core.viewmodel.Resource
import com.belnorex.fast.bean.MonthInOut
import com.belnorex.fast.bean.TradeListBean
import com.belnorex.fast.repository.TradeListRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TradeListVM(
    private val repository: TradeListRepository = TradeListRepository.getInstance()
) : BaseViewModel() {

    private val _tradeListLiveData = MutableLiveData<Resource<TradeListBean>>()
    val tradeListLiveData: LiveData<Resource<TradeListBean>> get() = _tradeListLiveData

    private val _monthInOutLiveData = MutableLiveData<Resource<List<MonthInOut>>>()
    val monthInOutLiveData: LiveData<Resource<List<MonthInOut>>> get() = _monthInOutLiveData

    override fun newInstance(): BaseViewModel = TradeListVM(TradeListRepository.getInstance())

    fun getMonthInOutData() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = repository.getTotalMonthInOut()
                if (result.isResultOk()) {
                    _monthInOutLiveData.postValue(Resource(result.data(), true))
                } else {
                    _monthInOutLiveData.postValue(Resource(null, false, result.error()))
                }
            }
        }
    }

    /**
     * currentPage and pageSize pass to the repository unchanged; earlier loads are not cancelled,
     * so overlapping calls for pages 2 and 3 leave whichever posts last in tradeListLiveData.
     */
    fun loadTradeList(currentPage: Int, pageSize: Int = 20) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = repository.getTradeList(currentPage, pageSize)
                if (result.isResultOk()) {
                    _tradeListLiveData.postValue(Resource(result.data(), true))
                } else {
                    _tradeListLiveData.postValue(Resource(null, false, result.error()))
                }
            }
        }
    }

}
