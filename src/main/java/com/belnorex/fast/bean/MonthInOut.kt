/*
 * Immutable value holding one month's label with its expense and income totals.
 */
package com.belnorex.fast.bean

data class MonthInOut(
    val month: String,
    val expenseMoney: Double,
    val incomeMoney: Double
)
