/*
 * Supplies a Result<TotalCoin> from the totalCoin API call, wrapped by executeResponse and
 * safeApiCall, through one lazily built shared instance.
 */
package com.belnorex.fast.repository

import com.belnorex.fast.App
import com.belnorex.fast.bean.TotalCoin
import com.belnorex.fast.http.Result

class MineFishCoinRepository : BaseRepository() {


    suspend fun getTotalCoin(): Result<TotalCoin> {
        return safeApiCall { executeResponse(App.apiService.totalCoin()) }
    }

    companion object {
        @Volatile
        private var instance: MineFishCoinRepository? = null
        fun getInstance(): MineFishCoinRepository {
            if (instance == null) {
                synchronized(this) {
                    // The second null test under the lock stops two racing threads from each
                    // building an instance.
                    if (instance == null)
                        instance =
                            MineFishCoinRepository()
                }
            }
            return instance!!
        }
    }



}
