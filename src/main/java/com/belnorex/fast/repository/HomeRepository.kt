/*
 * Wraps home-screen server calls as suspend functions that return Result. Each method forwards to
 * one App.apiService endpoint, passes the response through executeResponse, and runs that inside
 * safeApiCall, so callers get a typed Result. The only shared state is the lazily created
 * singleton.
 */
package com.belnorex.fast.repository

import com.belnorex.fast.App
import com.belnorex.fast.bean.CheckInBean
import com.belnorex.fast.bean.CountDownBean
import com.belnorex.fast.bean.DailyCheckInBean
import com.belnorex.fast.bean.MonthInOut
import com.belnorex.fast.http.Result

class HomeRepository : BaseRepository() {

    companion object {
        @Volatile
        private var instance: HomeRepository? = null
        /**
         * The second null check inside the lock stops two racing threads from creating separate
         * instances.
         */
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: HomeRepository().also { instance = it }
            }
    }

    suspend fun getTotalMonthInOut(): Result<MutableList<MonthInOut>> = safeApiCall {
        executeResponse(App.apiService.queryUserAllMonthStatistics())
    }

    //新人签到包领取
    suspend fun newComerCheckIn(): Result<Any> = safeApiCall {
        executeResponse(App.apiService.newComerCheckIn())
    }

    //新人签到进度
    suspend fun newComerCheckInSchedule(): Result<CheckInBean> = safeApiCall {
        executeResponse(App.apiService.newComerCheckInSchedule())
    }

    /**
     * The payload type is nullable, so a successful Result may still carry no countdown.
     */
    suspend fun getSnatchCurrent(): Result<CountDownBean?> = safeApiCall {
        executeResponse(App.apiService.snatchCurrent())
    }

    //签到
    suspend fun dailyCheckIn(type: Int): Result<DailyCheckInBean> = safeApiCall {
        executeResponse(App.apiService.dailyCheckIn(type))
    }
}
