/*
 * Describes one fish coin record; createTime, iconUrl and recordDesc may be null.
 */
package com.belnorex.fast.bean

data class FishCoinBean(
        val afterAmount: Int, val amount: Int, val createTime: String?, val iconType: Int, val iconUrl: String?, val recordDesc: String?)
