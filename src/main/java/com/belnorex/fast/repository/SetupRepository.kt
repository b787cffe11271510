/*
 * Turns the two logout API calls into Result values through executeResponse inside safeApiCall,
 * and serves them from one lazily built shared instance.
 */
package com.belnorex.fast.repository

import com.belnorex.fast.App
import com.belnorex.fast.http.Result

class SetupRepository : BaseRepository() {


    suspend fun logoutSms(): Result<String> {
        return safeApiCall { executeResponse(App.apiService.logoutSms()) }
    }

    /**
     * The code given here goes unchanged to apiService.logout, while logoutSms takes no input and
     * returns a Result<String>.
     */
    suspend fun logout(code: String): Result<Any> {
        return safeApiCall { executeResponse(App.apiService.logout(code)) }
    }

    companion object {
        @Volatile
        private var instance: SetupRepository? = null
        fun getInstance(): SetupRepository {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null)
                        instance =
                            SetupRepository()
                }
            }
            return instance!!
        }
    }

}
