/*
 * Wraps two trade queries, a paged trade list and all monthly statistics, as suspend calls on the
 * shared API service, each passed through executeResponse inside safeApiCall.
 */
package com.belnorex.fast.repository

import com.belnorex.fast.App
import com.belnorex.fast.bean.MonthInOut
import com.belnorex.fast.bean.TradeListBean
import com.belnorex.fast.http.Result

class TradeListRepository : BaseRepository() {

    companion object {
        @Volatile
        private var instance: TradeListRepository? = null

        fun getInstance(): TradeListRepository =
            instance ?: synchronized(this) {
                // The second null check under the lock keeps two threads that both saw null from
                // building two repositories.
                instance ?: TradeListRepository().also { instance = it }
            }
    }


    /**
     * Paging values reach the server unchanged.
     */
    suspend fun getTradeList(
        currentPage: Int,
        pageSize: Int
    ): Result<TradeListBean> {
        return safeApiCall {
            executeResponse(
                App.getApiService().queryUserTrades(
                    currentPage,
                    pageSize
                )
            )
        }
    }

    suspend fun getTotalMonthInOut(): Result<List<MonthInOut>> {
        return safeApiCall {
            executeResponse(
                App.getApiService().queryUserAllMonthStatistics()
            )
        }
    }
}
