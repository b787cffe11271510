/*
 * Loads the reward video ad's position id for observers. loadAdAppPosId reads it from the app
 * config repository on the IO dispatcher inside viewModelScope and posts it into a private
 * MutableLiveData, which callers see only through the read-only adAppPosId. The adLoaded stream is
 * exposed the same way.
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

class RewardVideoAdVM : BaseViewModel() {

    /**
     * Lazy, so the shared config repository instance is fetched on first use, not at construction.
     */
    private val fileRepository by lazy { AppConfigRepository.getInstance() }
    private val commonRepository by lazy { CommonRepository.getInstance() }

    /**
     * 广告Id
     */
    private val adAppPosIdLiveData: MutableLiveData<AdAppPosId> = MutableLiveData()
    /**
     * 广告加载完成
     */
    private val adLoadedLiveData: MutableLiveData<Boolean> = MutableLiveData()

    val adAppPosId: LiveData<AdAppPosId> get() = adAppPosIdLiveData
    val adLoaded: LiveData<Boolean> get() = adLoadedLiveData

    /**
     * Returns a fresh view model, so no posted values carry over.
     */
    override fun newInstance(): BaseViewModel {
        return RewardVideoAdVM()
    }

    fun loadAdAppPosId() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // postValue is used because this runs off the main thread, where setValue is not
                // allowed.
                adAppPosIdLiveData.postValue(fileRepository.getAppPosId())
            }
        }
    }

}
