/*
 * Exposes sign-in server calls as suspend functions. Each one forwards to one App.apiService
 * endpoint through executeResponse inside safeApiCall and returns a typed Result. One instance is
 * shared through getInstance.
 */
package com.belnorex.fast.repository

import com.belnorex.fast.App
import com.belnorex.fast.bean.LoginBean
import com.belnorex.fast.bean.NewUserBean
import com.belnorex.fast.http.Result

class LoginRepository : BaseRepository() {

    companion object {
        @Volatile
        private var instance: LoginRepository? = null
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: LoginRepository().also { instance = it }
            }
    }

    /**
     * All three arguments go to the login endpoint unchanged and in this order.
     */
    suspend fun login(mobile: String, smsCode: String, userId: String): Result<LoginBean> =
        safeApiCall {
            executeResponse(App.apiService.login(mobile, smsCode, userId))
        }

    suspend fun sms(phone: String): Result<String> = safeApiCall {
        executeResponse(App.apiService.sms(phone))
    }

    /**
     * A nullable payload means success does not guarantee user data.
     */
    suspend fun queryUserIsNew(): Result<NewUserBean?> = safeApiCall {
        executeResponse(App.apiService.queryUserIsNew())
    }

}
