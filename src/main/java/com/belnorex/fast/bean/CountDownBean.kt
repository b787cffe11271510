/*
 * Carries countdown values as five read-only properties set at construction.
 */
package com.belnorex.fast.bean

data class CountDownBean(val now: Long, val placeNumber: Int, val startHour: String, val totalAmount: Int, val duration: Int)
