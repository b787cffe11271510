/*
 * Reports a video-watch callback to the server with a sign and timestamp, and returns the reply as
 * a Result of WatchVideoCallBackBean via safeApiCall and executeResponse.
 */
package com.belnorex.fast.repository

import com.belnorex.fast.App
import com.belnorex.fast.bean.WatchVideoCallBackBean
import com.belnorex.fast.http.Result

class VideoRepository : BaseRepository() {

    companion object {
        @Volatile
        private var instance: VideoRepository? = null

        fun getInstance(): VideoRepository =
            instance ?: synchronized(this) {
                // The second check inside the lock stops racing callers from creating a second
                // instance.
                instance ?: VideoRepository().also { instance = it }
            }
    }


    /**
     * sign and timestamp are forwarded unchanged. Nothing here builds or checks
     * them.
     */
    suspend fun watchVideoCallBack(
        sign: String,
        timestamp: String
    ): Result<WatchVideoCallBackBean> =
        safeApiCall {
            executeResponse(
                App.getApiService().watchVideoCallBack(
                    sign,
                    timestamp
                )
            )
        }

}
