/*
 * Generic envelope of a numeric code, a desc text and nullable data.
 */
package com.belnorex.fast.http

data class ApiResponse<T>(
    val code: Int,
    val desc: String,
    val data: T?
)
