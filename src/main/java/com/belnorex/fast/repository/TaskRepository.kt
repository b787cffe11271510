/*
 * Exposes three API reads (task statistics, notices, and the coin task list for an ad position),
 * each turned into a Result through executeResponse inside safeApiCall. One instance is created
 * lazily and shared by all callers.
 */
package com.belnorex.fast.repository

import com.belnorex.fast.App
import com.belnorex.fast.ad.bean.AdIntegral
import com.belnorex.fast.bean.NoticeBean
import com.belnorex.fast.bean.TaskStatistical
import com.belnorex.fast.http.Result

class TaskRepository : BaseRepository() {

    suspend fun getTaskStatistical(): Result<TaskStatistical> {
        return safeApiCall { executeResponse(App.apiService.getStatisticalData()) }
    }

    suspend fun getNotice(): Result<List<NoticeBean>> {
        return safeApiCall { executeResponse(App.apiService.getNotice()) }
    }

    /**
     * auth and adPos are forwarded unchanged, in that order, to queryCoinTaskList.
     */
    suspend fun queryIntegralList(
        auth: String, adPos: String
    ): Result<List<AdIntegral>> {
        return safeApiCall { executeResponse(App.apiService.queryCoinTaskList(auth,adPos)) }
    }

    companion object {
        @Volatile
        private var instance: TaskRepository? = null
        fun getInstance(): TaskRepository {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null)
                        // The instance is assigned only while the lock is held and after null is
                        // checked again, so at most one instance is built.
                        instance =
                            TaskRepository()
                }
            }
            return instance!!
        }
    }



}
