/*
 * Immutable integer amounts for today, the week and the total, with exchange rate, rate date and
 * withdrawal money.
 */
package com.belnorex.fast.bean

data class TaskStatistical(
    val amount: Int,
    val exchangeRate: Int,
    val rateDate: String,
    val todayAmount: Int,
    val totalAmount: Int,
    val weekAmount: Int,
    val withDrawMoney: Double
)
