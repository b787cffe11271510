/*
 * Reports the coin count earned from a watched video. watchVideoCallBack forwards its two strings
 * to the repository on the IO dispatcher and posts the count or the error to watchResult.
 */
package com.belnorex.fast.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.media.core.viewmodel.BaseViewModel
import app.media.core.viewmodel.Resource
import com.belnorex.fast.repository.VideoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoVM(
    private val repository: VideoRepository = VideoRepository.getInstance()
) : BaseViewModel() {
    /**
     * Uses the repository singleton, so an injected repository is not copied into the new
     * instance.
     */
    override fun newInstance(): BaseViewModel {
        return VideoVM(VideoRepository.getInstance())
    }

    private val _watchResult = MutableLiveData<Resource<Int>>()
    val watchResult: LiveData<Resource<Int>> get() = _watchResult
    /**
     * Sign and timestamp are forwarded unchanged, with no check here for empty values.
     */
    fun watchVideoCallBack(sign: String, timestamp: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = repository.watchVideoCallBack(sign, timestamp)
                if (result.isResultOk) {
                    // A null payload still counts as success and gives a null coin count.
                    val watchBean = result.data()
                    _watchResult.postValue(
                        Resource(
                            watchBean?.fishCoinNumber,
                            true,
                            null
                        )
                    )
                } else {
                    // On failure the count is null and the flag false, so observers can tell a
                    // failure from a successful null count.
                    _watchResult.postValue(Resource(null, false, result.error()))
                }
            }
        }
    }

}
