/*
 * Runs the two network steps of a withdrawal, asking for an SMS code and then submitting the
 * withdrawal with it, and reports each outcome through its own LiveData as a Resource. Each call
 * starts a coroutine in viewModelScope, makes the repository call on the IO dispatcher and posts a
 * success or error result back.
 */
package com.belnorex.fast.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.media.core.viewmodel.BaseViewModel
import app.media.core.viewmodel.Resource
import com.belnorex.fast.repository.WithdrawRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WithdrawVM(private val repository: WithdrawRepository =  WithdrawRepository.getInstance()) : BaseViewModel() {
    private val _smsResult = MutableLiveData<Resource<Boolean>>()
    val smsResult: LiveData<Resource<Boolean>>
        get() = _smsResult

    private val _withdrawResult = MutableLiveData<Resource<Boolean>>()
    val withdrawResult: LiveData<Resource<Boolean>>
        get() = _withdrawResult

    /**
     * Repeated calls are not deduplicated; each launches its own request, and whichever finishes
     * last sets smsResult.
     */
    fun sendSms(smsType:Int) {
        viewModelScope.launch {

            val result = withContext(Dispatchers.IO) {
                 repository.sendSms(smsType)
            }

            // On failure the posted Resource carries null in place of true, plus the result's
            // error.
            if (result.isResultOk()) {
                _smsResult.postValue(Resource(true, true))
            } else {
                _smsResult.postValue(Resource(null, false, result.error()))
            }
        }
    }

    fun withdraw(accountName: String, money: Int, smsCode: String, toAccount: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                repository.fishCoinWithdraw(accountName,money,smsCode,toAccount)
            }

            if (result.isResultOk()) {
                _withdrawResult.postValue(Resource(true, true))
            } else {
                _withdrawResult.postValue(Resource(null, false, result.error()))
            }
        }
    }

    override fun newInstance(): BaseViewModel {
        return WithdrawVM(WithdrawRepository.getInstance())
    }
}
