/*
 * Loads bill types for a type code and sends a trade to be added or updated, both as suspend calls
 * on the shared API service, each run through executeResponse inside safeApiCall and returned as
 * its Result.
 */
package com.belnorex.fast.repository

import com.belnorex.fast.App
import com.belnorex.fast.bean.BillType
import com.belnorex.fast.bean.Trade
import com.belnorex.fast.http.Result

class TradeRepository : BaseRepository() {

    companion object {
        /**
         * Volatile pairs with the synchronized block in getInstance, so the unlocked first read
         * never sees a half-built instance.
         */
        @Volatile
        private var instance: TradeRepository? = null

        fun getInstance(): TradeRepository =
            instance ?: synchronized(this) {
                instance ?: TradeRepository().also { instance = it }
            }
    }


    suspend fun getBillTypes(
        type: Int
    ): Result<List<BillType>> =
        safeApiCall {
            executeResponse(
                App.getApiService().queryBillTypes(
                    type
                )
            )
        }

    /**
     * trade is forwarded as it is. This one method serves both adding and updating
     * a trade.
     */
    suspend fun addModifyTrade(
        trade: Trade
    ): Result<Any> {
        return safeApiCall {
            executeResponse(
               App.getApiService().addOrUpdateTrade(
                    trade
                )
            )
        }
    }
}
