package com.belnorex.fast.http

/**
 * A repository call's outcome: Success with the server's data, or Error with its message.
 */
sealed class Result<out T> {

    class Success<out T>(val data: T?) : Result<T>()

    class Error(private val message: String?) : Result<Nothing>() {
        fun getExceptionMessage(): String? = message
    }

    /**
     * A property and a function share this name; the JVM name resultOk keeps their getters from
     * clashing.
     */
    @get:JvmName("resultOk")
    val isResultOk: Boolean
        get() = this is Success

    fun isResultOk(): Boolean = isResultOk

    /**
     * Null both for an Error and for a Success without data.
     */
    fun data(): T? = (this as? Success)?.data

    fun error(): String? = (this as? Error)?.getExceptionMessage()
}
