/*
 * Loads the coin detail list and turns it into one flat list in which a date header item comes
 * before the entries of each day, for observers of data. The day key is the first ten characters
 * of createTime. Work runs on the IO dispatcher, and the outcome is posted wrapped in a Resource
 * that carries either the list or the repository error.
 */
package com.belnorex.fast.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belnorex.fast.bean.FishCoinItem
import com.belnorex.fast.bean.Type
import com.belnorex.fast.repository.FishCoinDetailRepository
import app.media.core.viewmodel.BaseViewModel
import app.media.core.viewmodel.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FishCoinDetailVM(private val repository: FishCoinDetailRepository = FishCoinDetailRepository.getInstance()) :
    BaseViewModel() {

    private val fishCoinData = MutableLiveData<Resource<List<FishCoinItem>>>()
    val data: LiveData<Resource<List<FishCoinItem>>>
        get() = fishCoinData

    /**
     * Always builds the new instance with the repository singleton, not with this instance's
     * constructor argument.
     */
    override fun newInstance(): BaseViewModel = FishCoinDetailVM(FishCoinDetailRepository.getInstance())

    fun loadFishCoinData() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                repository.getFishCoinDetail().also {
                    if (it.isResultOk()) {
                        val list = it.data()
                        // Days that already have a header; a null createTime gives a null key, so
                        // all such items share one null-dated header.
                        val dateSet = hashSetOf<String?>()
                        val data = arrayListOf<FishCoinItem>()
                        // Input order is kept: entries A and B from one day, then C from another,
                        // become [header, A, B, header, C].
                        list?.forEach { item ->
                            val date = item.createTime?.substring(0, 10)
                            // A date header goes before the first entry of each day
                            if (!dateSet.contains(date)) {
                                dateSet.add(date)
                                data.add(FishCoinItem(Type.TYPE_DATE, date = date))
                                data.add(FishCoinItem(Type.TYPE_DATA, data = item, date = date))
                            } else {
                                data.add(FishCoinItem(Type.TYPE_DATA, data = item, date = date))
                            }
                        }
                        // A null or empty list still posts success, with an empty list.
                        fishCoinData.postValue(Resource(data, true))
                    } else {
                        fishCoinData.postValue(Resource(success = false, error = it.error()))
                    }
                }
            }
        }
    }
}
