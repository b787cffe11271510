/*
 * Deletes a trade through TradeDetailRepository and reports the outcome as a Resource<Boolean> on
 * resultLiveData, which observers read for success or for the repository's error.
 */
package com.belnorex.fast.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.media.core.viewmodel.BaseViewModel
import app.media.core.viewmodel.Resource
import com.belnorex.fast.repository.TradeDetailRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TradeDetailVM(
    val repository: TradeDetailRepository = TradeDetailRepository.getInstance()
) : BaseViewModel() {

    private val _resultLiveData = MutableLiveData<Resource<Boolean>>()
    val resultLiveData: LiveData<Resource<Boolean>> get() = _resultLiveData

    override fun newInstance(): BaseViewModel = TradeDetailVM(TradeDetailRepository.getInstance())

    fun deleteTrade(tradeId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = repository.deleteTrade(tradeId)
                if (result.isResultOk()) {
                    // postValue is used because this block runs on an IO thread; the Resource
                    // carries null data with true, or false plus the error below, so observers
                    // check the flag rather than the data.
                    _resultLiveData.postValue(Resource(null, true))
                } else {
                    _resultLiveData.postValue(Resource(null, false, result.error()))
                }
            }
        }
    }
}
