/*
 * Exposes two read-only LiveData values: an ad position id read from the shared app config
 * repository, and a coin count returned by a task call on the common repository. Each load runs on
 * the IO dispatcher and posts its result, so observers receive it on the main thread. The two
 * loads are independent and can be called in any order.
 */
package com.belnorex.fast.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belnorex.fast.bean.AdAppPosId
import com.belnorex.fast.repository.CommonRepository
import app.media.core.viewmodel.BaseViewModel
import app.prefs.AppConfigRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DialogAdVM : BaseViewModel() {
    private val fileRepository: AppConfigRepository by lazy { AppConfigRepository.shared }
    private val commonRepository: CommonRepository by lazy { CommonRepository.getInstance() }
    private val adAppPosIdData = MutableLiveData<AdAppPosId>()
    private val fishCoinNumberData = MutableLiveData<Int>()
    val adAppPosId: LiveData<AdAppPosId>
        get() = adAppPosIdData
    val fishCoinNumber: LiveData<Int>
        get() = fishCoinNumberData

    override fun newInstance(): BaseViewModel = DialogAdVM()

    fun loadAdAppPosId() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // postValue is needed because this runs on an IO thread, where setValue would
                // throw.
                adAppPosIdData.postValue(fileRepository.getAppPosId())
            }
        }
    }

    fun doTask(whseId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                commonRepository.doTask(whseId).also {
                    // On a failed result nothing is posted, so observers keep the previous count
                    // and get no error signal; a successful result with no data posts null.
                    if (it.isResultOk()) {
                        fishCoinNumberData.postValue(it.data()?.fishCoinNumber)
                    }
                }
            }
        }
    }
}
