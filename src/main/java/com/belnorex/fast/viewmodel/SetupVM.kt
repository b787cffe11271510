/*
 * Runs the SMS and logout requests and publishes each outcome as a Resource through LiveData.
 * logoutSms fills the SMS-code stream and logout(code) fills the logout stream. Both run the
 * repository call on the IO dispatcher inside viewModelScope, so work still pending is cancelled
 * when the view model is cleared. Callers observe the read-only views returned by the two getters.
 */
package com.belnorex.fast.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.prefs.AppConfigRepository
import com.belnorex.fast.repository.SetupRepository
import app.media.core.viewmodel.BaseViewModel
import app.media.core.viewmodel.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Uses the shared SetupRepository unless another one is passed in.
 */
class SetupVM(
    private val setupRepository: SetupRepository = SetupRepository.getInstance()
) : BaseViewModel() {

    private val smsCodeResult: MutableLiveData<Resource<String>> = MutableLiveData()
    private val logoutResult: MutableLiveData<Resource<Boolean>> = MutableLiveData()

    private val fileRepository by lazy { AppConfigRepository.getInstance() }


    /**
     * Builds with the default repository, so a repository passed to this instance is not carried
     * over.
     */
    override fun newInstance(): BaseViewModel {
        return SetupVM()
    }

    fun getSmsCodeResult(): LiveData<Resource<String>> {
        return smsCodeResult
    }

    fun getLogoutResult(): LiveData<Resource<Boolean>> {
        return logoutResult
    }

    fun logoutSms() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val smsResult = setupRepository.logoutSms()

                // On success the Resource holds the repository's data with the flag true. On
                // failure the data is null and the error is passed along.
                if (smsResult.isResultOk()) {
                    smsCodeResult.postValue(Resource(smsResult.data(), true))
                } else {
                    smsCodeResult.postValue(Resource(null, false, smsResult.error()))
                }
            }
        }
    }

    /**
     * The code goes to the repository unchanged. It is not checked here.
     */
    fun logout(code: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = setupRepository.logout(code)
                if (result.isResultOk()) {
                    // Success posts a literal true rather than any data from the result.
                    logoutResult.postValue(Resource(true, true))
                } else {
                    logoutResult.postValue(Resource(null, false, result.error()))
                }
            }
        }
    }
}
