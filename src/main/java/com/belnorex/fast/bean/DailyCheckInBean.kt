package com.belnorex.fast.bean

//签到
data class DailyCheckInBean(val status: Boolean, val fishCoinNumber: Int)
