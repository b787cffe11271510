/*
 * Backs the main screen. Tab definitions are read synchronously from a JSON file through
 * AppConfigRepository. Gift claiming and the advert position config request run as coroutines on
 * the IO dispatcher. Gift outcomes reach observers only through receiveGiftLiveData as a Resource.
 * The advert config is written to a file in the app's files directory and is not published to
 * observers.
 */
package com.belnorex.fast.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belnorex.fast.App
import com.belnorex.fast.bean.AdAppPosId
import com.belnorex.fast.bean.MainTabBean
import com.belnorex.fast.repository.MainRepository
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import app.media.core.viewmodel.BaseViewModel
import app.media.core.viewmodel.Resource
import app.prefs.AppConfigRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainVM(private val mainRepository: MainRepository = MainRepository.getInstance()) : BaseViewModel() {
    /**
     * AppConfigRepository is fetched on first use, so building this view model does not touch it.
     */
    private val fileRepository by lazy { AppConfigRepository.getInstance() }
    /**
     * Written only by receiveGift, and exposed read-only through getReceiveGiftLiveData.
     */
    private val receiveGiftLiveData = MutableLiveData<Resource<Boolean>>()

    /**
     * 主界面tab
     */
    fun loadMainTabs(): List<MainTabBean>? {
        // Runs on the caller's thread. GsonUtils.getListType builds a parameterized
        // List<MainTabBean> type, so Gson can create the element type despite erasure. The result
        // may be null.
        return fileRepository.loadJson<List<MainTabBean>>(
            GsonUtils.getListType(MainTabBean::class.java),
            "mainTab.json"
        )
    }

    fun getReceiveGiftLiveData(): LiveData<Resource<Boolean>> {
        return receiveGiftLiveData
    }

    fun receiveGift() {
        viewModelScope.launch {
            // postValue is used because this block runs on an IO thread. LiveData hands the value
            // to the main thread, and if several posts arrive before it runs, only the last one is
            // delivered.
            withContext(Dispatchers.IO) {
                val result = mainRepository.receiveGift()
                if (result.isResultOk) {
                    receiveGiftLiveData.postValue(Resource(result.data(), true))
                } else {
                    receiveGiftLiveData.postValue(
                        Resource<Boolean>(
                            success = false,
                            error = result.error()
                        )
                    )
                }
            }
        }
    }

    fun saveAdAppPosId() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = mainRepository.queryAdvertPositionConfig()
                if (result.isResultOk) {
                    // If the request fails or returns null data, nothing is written and nothing is
                    // posted, so any earlier appPosId.json stays in place.
                    result.data()?.let {
                        with(fileRepository) {
                            val file = File(
                                App.getAppContext().filesDir,
                                "appPosId.json"
                            )
                            LogUtils.dTag("t--->", GsonUtils.toJson(it, AdAppPosId::class.java));
                            // writeFileFromString without an append flag replaces the file's
                            // earlier contents.
                            FileIOUtils.writeFileFromString(file, GsonUtils.toJson(it, AdAppPosId::class.java))
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh MainVM wired to the repository from MainRepository.getInstance().
     */
    override fun newInstance(): BaseViewModel {
        return MainVM(MainRepository.getInstance())
    }
}
