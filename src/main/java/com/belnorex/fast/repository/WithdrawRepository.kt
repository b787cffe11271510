/*
 * Requests an SMS code and submits a fish-coin withdrawal, each as a suspend call on the shared
 * API service wrapped by safeApiCall and executeResponse; both return Result<Any>, so callers get
 * no typed payload.
 */
package com.belnorex.fast.repository

import com.belnorex.fast.App
import com.belnorex.fast.http.Result

class WithdrawRepository : BaseRepository() {

    companion object {
        @Volatile
        private var instance: WithdrawRepository? = null

        fun getInstance(): WithdrawRepository =
            instance ?: synchronized(this) {
                // The lock is taken only while instance is still null, and the check is repeated
                // inside it.
                instance ?: WithdrawRepository().also { instance = it }
            }
    }


    /**
     * smsType is forwarded as is, with no check of its value here.
     */
    suspend fun sendSms(
        smsType: Int
    ): Result<Any> {
        return safeApiCall {
            executeResponse(
                App.getApiService().sendSms(
                    smsType
                )
            )
        }
    }

    /**
     * money is passed through unchanged, with no sign or range check. accountName, smsCode and
     * toAccount are not checked here.
     */
    suspend fun fishCoinWithdraw(
        accountName: String,
        money: Int,
        smsCode: String,
        toAccount: String
    ): Result<Any> {
        return safeApiCall {
            executeResponse(
                App.getApiService().fishCoinWithdraw(
                    accountName,
                    money,
                    smsCode,
                    toAccount
                )
            )
        }
    }
}
