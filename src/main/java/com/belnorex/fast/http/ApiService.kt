/*
 * Declares the Retrofit endpoints the app calls, each a suspend function returning an ApiResponse
 * whose data type fits that endpoint. Form POSTs send @Field values under @FormUrlEncoded, and
 * GETs send @Query parameters. POSTs with no parameters send neither.
 */
package com.belnorex.fast.http

import com.belnorex.fast.ad.bean.AdData
import com.belnorex.fast.ad.bean.AdIntegral
import com.belnorex.fast.ad.bean.AdPosIdBean
import com.belnorex.fast.bean.AdAppPosId
import com.belnorex.fast.bean.BillType
import com.belnorex.fast.bean.CheckInBean
import com.belnorex.fast.bean.CountDownBean
import com.belnorex.fast.bean.DailyCheckInBean
import com.belnorex.fast.bean.DoTaskBean
import com.belnorex.fast.bean.FishCoinBean
import com.belnorex.fast.bean.LoginBean
import com.belnorex.fast.bean.MainTabBean
import com.belnorex.fast.bean.MonthInOut
import com.belnorex.fast.bean.NewUserBean
import com.belnorex.fast.bean.NoticeBean
import com.belnorex.fast.bean.SnatchFishCoinBean
import com.belnorex.fast.bean.TaskStatistical
import com.belnorex.fast.bean.TotalCoin
import com.belnorex.fast.bean.Trade
import com.belnorex.fast.bean.TradeListBean
import com.belnorex.fast.bean.WatchVideoCallBackBean

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    @FormUrlEncoded
    @POST("login/mobile")
    suspend fun login(
        @Field("mobile") mobile: String?,
        @Field("smsCode") smsCode: String?,
        @Field("userId") userId: String?,
        @Field("inviteUserId") inviteUserId: String = ""
    ): ApiResponse<LoginBean>

    @GET("sendSms")
    suspend fun sendSms(@Query("smsType") smsType: Int): ApiResponse<Any>

    /**
     * Here the SMS is requested by mobile number as a form POST, unlike sendSms, which takes only
     * an smsType query.
     */
    @FormUrlEncoded
    @POST("login/send/sms")
    suspend fun sms(@Field("mobile") mobile: String?): ApiResponse<String>

    @FormUrlEncoded
    @POST("checkIn/dailyCheckIn")
    suspend fun dailyCheckIn(@Field("type") type: Int): ApiResponse<DailyCheckInBean>

    @POST("checkIn/newComerCheckIn")
    suspend fun newComerCheckIn(): ApiResponse<Any>

    @POST("checkIn/newComerCheckInSchedule")
    suspend fun newComerCheckInSchedule(): ApiResponse<CheckInBean>

    /**
     * getMainTab, getAdId and getAdContent call the same path with the same queries. They differ
     * only in how data is read: as a list, an AdPosIdBean or an AdData.
     */
    @GET("commercials/queryCommercials")
    suspend fun getMainTab(
        @Query("auth") auth: String,
        @Query("positionId") positionId: String
    ): ApiResponse<List<MainTabBean>>

    @GET("commercials/queryCommercials")
    suspend fun getAdId(
        @Query("auth") auth: String,
        @Query("positionId") positionId: String
    ): ApiResponse<AdPosIdBean>

    @GET("commercials/queryCommercials")
    suspend fun getAdContent(
        @Query("auth") auth: String,
        @Query("positionId") positionId: String
    ): ApiResponse<AdData>

    @GET("commercials/queryAdvertPositionConfig")
    suspend fun queryAdvertPositionConfig(): ApiResponse<AdAppPosId>
    
    /**
     * Paged list: currentPage and pageSize choose the page and are sent as form fields.
     */
    @FormUrlEncoded
    @POST("trade/queryUserTrades")
    suspend fun queryUserTrades(
        @Field("currentPage") currentPage: Int,
        @Field("pageSize") pageSize: Int
    ): ApiResponse<TradeListBean>

    @FormUrlEncoded
    @POST("trade/billType/queryBillTypes")
    suspend fun queryBillTypes(@Field("type") type: Int): ApiResponse<List<BillType>>

    /**
     * The whole Trade is sent as the request body, serialized by the configured converter rather
     * than form-encoded.
     */
    @POST("trade/addOrUpdateTrade")
    suspend fun addOrUpdateTrade(@Body trade: Trade): ApiResponse<Any>

    @FormUrlEncoded
    @POST("trade/deleteTrade")
    suspend fun deleteTrade(@Field("tradeId") tradeId: String): ApiResponse<Any>

    @POST("trade/queryUserAllMonthStatistics")
    suspend fun queryUserAllMonthStatistics(): ApiResponse<List<MonthInOut>>

    @GET("user/queryUserIsNew")
    suspend fun queryUserIsNew(): ApiResponse<NewUserBean>

    /**
     * Takes the same auth and positionId pair as the commercials queries.
     */
    @GET("task/queryCoinTaskList")
    suspend fun queryCoinTaskList(
        @Query("auth") auth: String,
        @Query("positionId") positionId: String
    ): ApiResponse<List<AdIntegral>>

    @FormUrlEncoded
    @POST("task/doTask")
    suspend fun doTask(@Field("whseId") whseId: String): ApiResponse<DoTaskBean>

    @POST("task/receiveGift")
    suspend fun receiveGift(): ApiResponse<Boolean>

    @GET("task/totalCoin")
    suspend fun totalCoin(): ApiResponse<TotalCoin?>

    /**
     * Both sign and timestamp are sent as string form fields.
     */
    @FormUrlEncoded
    @POST("task/watchVideoCallBack")
    suspend fun watchVideoCallBack(
        @Field("sign") sign: String,
        @Field("timestamp") timestamp: String
    ): ApiResponse<WatchVideoCallBackBean?>

    @GET("task/statisticalData")
    suspend fun getStatisticalData(): ApiResponse<TaskStatistical?>

    @GET("task/getRecords")
    suspend fun getFishCoinDetail(): ApiResponse<MutableList<FishCoinBean>>

    @GET("task/getNotice")
    suspend fun getNotice(): ApiResponse<MutableList<NoticeBean>>

    /**
     * The amount is an Int form field sent alongside an SMS code, and the result data is untyped
     * Any.
     */
    @FormUrlEncoded
    @POST("withdraw/fishCoinWithdraw")
    suspend fun fishCoinWithdraw(
        @Field("accountName") accountName: String,
        @Field("money") money: Int,
        @Field("smsCode") smsCode: String,
        @Field("toAccount") toAccount: String
    ): ApiResponse<Any>

    @GET("cancel/account/send/sms")
    suspend fun logoutSms(): ApiResponse<String>

    @FormUrlEncoded
    @POST("cancel/account/cancel")
    suspend fun logout(@Field("code") code: String): ApiResponse<Any>

    /**
     * Both snatch endpoints are parameterless GETs; snatchCurrent reads a CountDownBean and
     * snatchYubi a SnatchFishCoinBean.
     */
    @GET("coin/snatch/current")
    suspend fun snatchCurrent(): ApiResponse<CountDownBean>

    @GET("coin/snatch/do")
    suspend fun snatchYubi(): ApiResponse<SnatchFishCoinBean>
}
