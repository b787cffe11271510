/*
 * Holds the home screen's task list with amount totals and withdrawal money.
 */
package com.belnorex.fast.bean

data class HomeTopBean(val taskList: List<Task>, val todayAvailableAmount: Int, val totalAmount: Int, val withDrawMoney: Int)
