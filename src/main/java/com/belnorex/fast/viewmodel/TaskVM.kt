/*
 * Loads task data (notices, a banner list, an integral list and task statistics) from repositories
 * on the IO dispatcher, and exposes each one through a read-only LiveData getter. Each fetch
 * method launches a coroutine in viewModelScope and calls one repository method. It then posts a
 * Resource that holds either the data with a true flag, or null, false and the error. Observers
 * attached after a fetch still receive the last posted value. doTask works differently: it returns
 * a new LiveData on each call, carrying only a success flag.
 */
package com.belnorex.fast.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.AppHelper
import app.media.core.viewmodel.BaseViewModel
import app.media.core.viewmodel.Resource
import com.belnorex.fast.ad.AdRepository
import com.belnorex.fast.ad.bean.AdBanner
import com.belnorex.fast.ad.bean.AdIntegral
import com.belnorex.fast.bean.NoticeBean
import com.belnorex.fast.bean.TaskStatistical
import com.belnorex.fast.repository.CommonRepository
import com.belnorex.fast.repository.TaskRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The default argument gives callers a no-argument constructor that uses the shared TaskRepository
 * instance.
 */
class TaskVM(
    private val taskRepository: TaskRepository = TaskRepository.getInstance()
) : BaseViewModel() {
    /**
     * Both repositories are resolved on first use, so AdRepository.getInstance() runs only once
     * fetchTaskBanner is called.
     */
    private val adRepository by lazy { AdRepository.getInstance() }
    private val commonRepository by lazy { CommonRepository.getInstance() }

    private val noticeData = MutableLiveData<Resource<List<NoticeBean>>>()
    fun getNoticeData(): LiveData<Resource<List<NoticeBean>>> = noticeData

    private val statisticalData = MutableLiveData<Resource<TaskStatistical>>()

    private val bannerData = MutableLiveData<Resource<List<AdBanner>>>()
    private val integralData = MutableLiveData<Resource<List<AdIntegral>>>()

    fun fetchNotice() {
        viewModelScope.launch {
            // postValue is required because this block runs on an IO thread, and setValue must run
            // on the main thread. If several results are posted before the main thread handles
            // them, observers see only the last one.
            withContext(Dispatchers.IO) {
                val result = taskRepository.getNotice()
                if (result.isResultOk()) {
                    noticeData.postValue(Resource(result.data(), true))
                } else {
                    noticeData.postValue(Resource(null, false, result.error()))
                }
            }
        }
    }

    fun fetchTaskBanner() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val bannerResult = adRepository.getAdBanners("task_banner")
                if (bannerResult.isResultOk()) {
                    bannerData.postValue(Resource(bannerResult.data(), true))
                } else {
                    bannerData.postValue(Resource(null, false, bannerResult.error()))
                }
            }
        }
    }

    fun fetchTaskIntegral() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The user-agent string and the "task_integral" key are passed together to
                // queryIntegralList.
                val integralResult = taskRepository.queryIntegralList(AppHelper.getUserAgent(), "task_integral")
                if (integralResult.isResultOk()) {
                    integralData.postValue(Resource(integralResult.data(), true))
                } else {
                    integralData.postValue(Resource(null, false, integralResult.error()))
                }
            }
        }
    }

    fun getBannerData(): LiveData<Resource<List<AdBanner>>> = bannerData

    fun getIntegralData(): LiveData<Resource<List<AdIntegral>>> = integralData

    fun getStatisticalData(): LiveData<Resource<TaskStatistical>> = statisticalData

    /**
     * Each call has its own LiveData, which gets this call's outcome only.
     */
    fun doTask(whseId: String): LiveData<Boolean> {
        val doTaskResult = MutableLiveData<Boolean>()
        // Unlike the fetch methods, this coroutine starts directly on Dispatchers.IO. A failed
        // result posts false with no error detail.
        viewModelScope.launch(Dispatchers.IO) {
            val result = commonRepository.doTask(whseId)
            doTaskResult.postValue(result.isResultOk())
        }
        return doTaskResult
    }

    fun fetchTaskStatistical() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val statisticalResult = taskRepository.getTaskStatistical()
                if (statisticalResult.isResultOk()) {
                    statisticalData.postValue(Resource(statisticalResult.data(), true))
                } else {
                    statisticalData.postValue(Resource(null, false, statisticalResult.error()))
                }
            }
        }
    }

    // Creates a fresh instance backed by the shared task repository.
    override fun newInstance(): BaseViewModel {
        return TaskVM(TaskRepository.getInstance())
    }
}
