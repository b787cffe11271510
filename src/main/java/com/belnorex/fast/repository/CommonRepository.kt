package com.belnorex.fast.repository

import com.belnorex.fast.App
import com.belnorex.fast.bean.DoTaskBean
import com.belnorex.fast.http.Result

class CommonRepository : BaseRepository() {

    companion object {
        @Volatile
        private var instance: CommonRepository? = null
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: CommonRepository().also { instance = it }
            }
    }

    /**
     * Reports the task whseId as done; the answer carries the coins it earned.
     */
    suspend fun doTask(whseId: String): Result<DoTaskBean> = safeApiCall {
        executeResponse(App.apiService.doTask(whseId))
    }
}
