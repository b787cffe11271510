/*
 * Loads three independent pieces of data for a screen (the total coin balance, a list of ad
 * banners and a list of ad grid items) and publishes each one through its own LiveData. Each
 * loader runs its repository call on the IO dispatcher inside viewModelScope and wraps the outcome
 * in a Resource carrying the data, a success flag and, on failure, the error. Observers subscribe
 * through the read-only getters, and the loaders can be triggered in any order.
 */
package com.belnorex.fast.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belnorex.fast.ad.AdRepository
import com.belnorex.fast.ad.bean.AdBanner
import com.belnorex.fast.ad.bean.AdGrid
import com.belnorex.fast.bean.TotalCoin
import com.belnorex.fast.http.Result
import com.belnorex.fast.repository.MineRepository
import com.belnorex.fast.repository.TaskRepository
import app.media.core.viewmodel.BaseViewModel
import app.media.core.viewmodel.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 我的
 *
 **/
class MineVM(private val mineRepository: MineRepository = MineRepository.getInstance()): BaseViewModel() {

    /**
     * Built lazily, so the ad repository is only obtained once a banner or grid load runs.
     */
    private val adRepository by lazy { AdRepository.getInstance() }

    private val taskRepository by lazy { TaskRepository.getInstance() }

    /**
     * Each holder keeps only the latest Resource, so a repeated load replaces the previous result
     * for its observers.
     */
    private val bannerData = MutableLiveData<Resource<List<AdBanner>>>()

    private val gridData = MutableLiveData<Resource<List<AdGrid>>>()

    private val coinData = MutableLiveData<Resource<TotalCoin>>()

    /**
     * Exposed as read-only LiveData so that only this ViewModel can post values.
     */
    fun getBannerData(): LiveData<Resource<List<AdBanner>>> = bannerData

    fun getGridData(): LiveData<Resource<List<AdGrid>>> = gridData

    fun getCoinData(): LiveData<Resource<TotalCoin>> = coinData

    /**
     * 查询总的金币
     */
    fun getWithdrawMoney() {
        // Runs in viewModelScope, so the work is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = mineRepository.getTotalCoin()
                if(result.isResultOk()){
                    // postValue is needed because this runs on an IO thread, and setValue may only
                    // be called from the main thread.
                    coinData.postValue(Resource(result.data(),true))
                }else{
                    // On failure, data is null and the flag is false, so observers should check
                    // the flag before reading the data.
                    coinData.postValue(Resource(null,false,result.error()))
                }
            }
        }
    }

    fun getMineBanner(adPos: String){
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = adRepository.getAdBanners(adPos)
                if(result.isResultOk()){
                    bannerData.postValue(Resource(result.data(),true))
                }else{
                    bannerData.postValue(Resource(null,false,result.error()))
                }
            }
        }
    }

    fun getMineGrid(adPos: String){
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = adRepository.getAdGrids(adPos)
                if(result.isResultOk()){
                    gridData.postValue(Resource(result.data(),true))
                }else{
                    gridData.postValue(Resource(null,false,result.error()))
                }
            }
        }
    }

    /**
     * Creates a fresh MineVM wired to the shared MineRepository instance.
     */
    override fun newInstance(): BaseViewModel = MineVM(MineRepository.getInstance())

}
