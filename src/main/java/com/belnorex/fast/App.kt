package com.belnorex.fast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.Process
import app.common.PriorityThreadFactory
import app.share.ShareConfig
import com.umeng.commonsdk.UMConfigure
import com.draralio.sdk.ui.YLUIInit
import com.draralio.sdk.ui.configs.CommentConfig
import com.draralio.sdk.ui.configs.YLUIConfig
import com.belnorex.fast.http.ApiService
import com.belnorex.fast.http.RetrofitClient
import com.blankj.utilcode.util.Utils
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Companion members are set in onCreate, so reading executor, appContext or mainHandle before
 * Application.onCreate throws UninitializedPropertyAccessException.
 */
class App : Application() {
    companion object{
        lateinit var executor : ExecutorService
        @get:JvmName("appContext")
        lateinit var appContext : Application
        @get:JvmName("mainHandle")
        lateinit var mainHandle : Handler
        /**
         * Built on first access, so RetrofitClient is only touched once some code asks for the
         * API.
         */
        @get:JvmName("apiService")
        val apiService: ApiService by lazy {
            RetrofitClient.retrofit.create(ApiService::class.java)
        }

        // The getter forms the Kotlin callers use.
        fun getAppContext(): Application = appContext
        fun getMainHandle(): Handler = mainHandle
        fun getApiService(): ApiService = apiService
    }
    override fun onCreate() {
        super.onCreate()
        // Assigned first so the SDK setup calls below can already reach appContext and mainHandle.
        appContext = this
        mainHandle = Handler(Looper.getMainLooper())
        // utilcode's helpers (SpStorage, toasts, the request headers) need the application; its own
        // manifest provider, which would set it, is not merged into this app's manifest.
        Utils.init(this)
        initDraralioUi()
        initShareSdk()
        // Created after the SDK setup, so nothing in initDraralioUi or initShareSdk can use executor
        // yet.
        createExecutor()
        initUmeng()
    }

     /**
      * Up to processors + 2 threads; with an unbounded queue the pool never grows past its core
      * size, so that is the core size, and idle threads are released after 20 seconds.
      */
     fun createExecutor(){
        val corePoolSize = Runtime.getRuntime().availableProcessors() + 2
        val maximumPoolSize = corePoolSize // 最大线程数
        val keepAliveTime = 20L
        val unit = TimeUnit.SECONDS
        val workQueue = LinkedBlockingQueue<Runnable>()
        // Threads run at background priority so queued work does not compete with the UI thread.
        val threadFactory = PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND)
        executor = ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,threadFactory)
            .apply { allowCoreThreadTimeOut(true) }
    }

     fun initUmeng() {
        UMConfigure.setLogEnabled(false) //设置是否打印调试
        UMConfigure.init(
            this,
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
    }

     fun initShareSdk(){
        ShareConfig.save(this,"com.belnorex.fast","WX_APP_ID_PLACEHOLDER","WX_APP_SECRET_PLACEHOLDER","","")
    }

     /**
      * The access setup must be built before YLUIConfig options are applied.
      */
     fun initDraralioUi(){
        YLUIInit.getInstance() //必须配置项
            .setApplication(this)
            .setAccessKey("DRARALIO_ACCESS_KEY_PLACEHOLDER")
            .setAccessToken("DRARALIO_ACCESS_TOKEN_PLACEHOLDER")
            .build() //选择配置项
        YLUIConfig.getInstance()
            .littleLikeShow(true) //展示点赞
            .littleShareShow(false) //展示分享
            .littleComment(CommentConfig.CommentType.DISMISS_COMMENT) //不展示评论
            .videoComment(CommentConfig.CommentType.SHOW_COMMENT_ALL) //展示全部评论
            .videoLikeShow(true) //展示点赞
            .videoShareShow(true) //展示分享
            .followAvailable(true) //头像，昵称点击可关注
            .feedAvatarClickable(true) //头像昵称点击可进入主页

    }

}
