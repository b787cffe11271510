package com.belnorex.fast.repository

import com.belnorex.fast.bus.UserNotLoginEvent
import com.belnorex.fast.http.ApiResponse
import com.belnorex.fast.http.Result
import org.greenrobot.eventbus.EventBus

open class BaseRepository {

    /**
     * Runs the call; a thrown exception (no connection, bad JSON...) comes back as an Error with
     * its message.
     */
    suspend fun <T> safeApiCall(call: suspend () -> Result<T>): Result<T> {
        return try {
            call()
        } catch (e: Exception) {
            // Falls back to toString when there is no message, so the Error text is never null.
            Result.Error(e.message ?: e.toString())
        }
    }

    /**
     * CODE_OK gives Success with the data, any other code an Error with the server's desc;
     * CODE_NOT_LOGIN also posts UserNotLoginEvent so the login screen opens.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> executeResponse(response: ApiResponse<*>): Result<T> {
        if (response.code == CODE_OK) {
            // T is not checked against the data; a mismatch surfaces where the data is used. Null
            // data is still a Success.
            return Result.Success(response.data as T?)
        }
        if (response.code == CODE_NOT_LOGIN) {
            // Posted in addition to returning the Error, so the caller still reports its own
            // failure.
            EventBus.getDefault().post(UserNotLoginEvent())
        }
        return Result.Error(response.desc)
    }

    companion object {
        const val CODE_OK = 200
        const val CODE_NOT_LOGIN = 401
    }
}
