package com.belnorex.fast.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import lib.common.core.viewmodel.BaseViewModel
import lib.common.core.viewmodel.Resource
import com.belnorex.fast.repository.TradeDetailRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TradeDetailVM(
    val repository: TradeDetailRepository = TradeDetailRepository.instance
) : BaseViewModel() {

    private val _resultLiveData = MutableLiveData<Resource<Boolean>>()
    val resultLiveData: LiveData<Resource<Boolean>> get() = _resultLiveData

    /**
     * Always rebuilds with the shared repository, ignoring any repository passed to the
     * constructor.
     */
    override fun createInstance(): BaseViewModel = TradeDetailVM(TradeDetailRepository.instance)

    fun deleteTrade(tradeId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = repository.deleteTrade(tradeId)
                if (result.isResultOk()) {
                    // postValue is used because this runs on an IO thread; two quick deletes may
                    // collapse into one delivered value.
                    _resultLiveData.postValue(Resource(null, true))
                } else {
                    _resultLiveData.postValue(Resource(null, false, result.error()))
                }
            }
        }
    }
}
