/*
 * Makes the same totalCoin request as MineFishCoinRepository and returns it as a
 * Result<TotalCoin>, from a single lazily created instance.
 */
package com.belnorex.fast.repository

import com.belnorex.fast.App
import com.belnorex.fast.bean.TotalCoin
import com.belnorex.fast.http.Result

class MineRepository : BaseRepository() {


    suspend fun getTotalCoin(): Result<TotalCoin> {
        return safeApiCall { executeResponse(App.apiService.totalCoin()) }
    }

    companion object {
        @Volatile
        private var instance: MineRepository? = null
        fun getInstance(): MineRepository {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null)
                        instance = MineRepository()
                }
            }
            return instance!!
        }
    }
}
