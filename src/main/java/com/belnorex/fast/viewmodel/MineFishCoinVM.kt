/*
 * Fetches the total coin balance from MineFishCoinRepository off the main thread and publishes the
 * outcome to observers as a Resource. Each call to getTotalCoin starts a new request, and each
 * request posts its own result.
 */
package com.belnorex.fast.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belnorex.fast.bean.TotalCoin
import com.belnorex.fast.repository.MineFishCoinRepository
import app.media.core.viewmodel.BaseViewModel
import app.media.core.viewmodel.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineFishCoinVM(private val repository: MineFishCoinRepository = MineFishCoinRepository.getInstance()) : BaseViewModel() {

    /**
     * Written only by getTotalCoin, and exposed read-only through getTotalCoinLiveData.
     */
    private val totalCoinLiveData = MutableLiveData<Resource<TotalCoin>>()

    fun getTotalCoinLiveData(): LiveData<Resource<TotalCoin>> {
        return totalCoinLiveData
    }

    fun getTotalCoin() {
        viewModelScope.launch {
            // The IO context keeps the repository call off the main thread, which is why the
            // result is delivered with postValue.
            withContext(Dispatchers.IO) {
                val result = repository.getTotalCoin()
                if (result.isResultOk) {
                    totalCoinLiveData.postValue(Resource(result.data(), true))
                } else {
                    totalCoinLiveData.postValue(
                        Resource<TotalCoin>(
                            success = false,
                            error = result.error()
                        )
                    )
                }
            }
        }
    }

    /**
     * Builds a fresh MineFishCoinVM wired to MineFishCoinRepository.getInstance().
     */
    override fun newInstance(): BaseViewModel {
        return MineFishCoinVM(MineFishCoinRepository.getInstance())
    }
}
