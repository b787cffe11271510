/*
 * Exposes bill types and trade-save outcomes as LiveData wrapped in Resource. Each public method
 * launches a coroutine in viewModelScope, calls the repository on the IO dispatcher, and posts
 * either the data with a true flag or the repository's error with a false flag.
 */
package com.belnorex.fast.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.media.core.viewmodel.BaseViewModel
import app.media.core.viewmodel.Resource
import com.belnorex.fast.bean.BillType
import com.belnorex.fast.bean.Trade
import com.belnorex.fast.repository.TradeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TradeVM(
    private val tradeRepository: TradeRepository = TradeRepository.getInstance()
) : BaseViewModel() {

    /**
     * Builds a fresh instance from the repository singleton, not from the constructor argument, so
     * an injected repository is not carried over.
     */
    override fun newInstance(): BaseViewModel {
        return TradeVM(TradeRepository.getInstance())
    }

    private val _billTypes = MutableLiveData<Resource<List<BillType>>>()
    val billTypes: LiveData<Resource<List<BillType>>>
        get() = _billTypes

    private val _saveTradeResult = MutableLiveData<Resource<Boolean>>()
    val saveTradeResult: LiveData<Resource<Boolean>>
        get() = _saveTradeResult

    /**
     * The type is passed unchanged to the repository; every call posts a new value, so observers
     * see only the outcome of the latest one.
     */
    fun getBillTypes(type: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = tradeRepository.getBillTypes(type)
                if (result.isResultOk) {
                    // postValue is required here because this block runs on an IO thread, and
                    // rapid posts may merge into the last value.
                    _billTypes.postValue(Resource(result.data(), true, null))
                } else {
                    _billTypes.postValue(Resource(null, false, result.error()))
                }
            }
        }
    }

    fun saveTrade(trade: Trade) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = tradeRepository.addModifyTrade(trade)
                if (result.isResultOk) {
                    // A successful save carries no payload, only the true flag, so observers must
                    // read the flag rather than the data.
                    _saveTradeResult.postValue(Resource(null, true, null))
                } else {
                    _saveTradeResult.postValue(Resource(null, false, result.error()))
                }
            }
        }
    }
}
