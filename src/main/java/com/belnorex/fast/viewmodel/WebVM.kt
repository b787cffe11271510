/*
 * Serves a web screen: it reads the stored ad position ids synchronously and runs a task on the IO
 * dispatcher, posting only whether the call succeeded.
 */
package com.belnorex.fast.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.media.core.viewmodel.BaseViewModel
import app.prefs.AppConfigRepository
import com.belnorex.fast.bean.AdAppPosId
import com.belnorex.fast.repository.CommonRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WebVM : BaseViewModel() {
    override fun newInstance(): BaseViewModel {
        return WebVM()
    }

    /**
     * Both repositories are created lazily on first use.
     */
    private val commonRepository by lazy {
        CommonRepository.getInstance()
    }
    private val fileRepository by lazy {
        AppConfigRepository.getInstance()
    }

    private val _taskResult = MutableLiveData<Boolean>()
    val taskResult: LiveData<Boolean>
        get() = _taskResult

    fun getAdAppPosId(): AdAppPosId? {
        return fileRepository.getAppPosId()
    }

    fun doTask(whseId: String) {
        // Only the success flag is posted, so a failed task gives false and its error is dropped.
        viewModelScope.launch(Dispatchers.IO) {
            _taskResult.postValue(commonRepository.doTask(whseId).isResultOk)
        }
    }
}
