package com.belnorex.fast.bean

//做任务返回
data class DoTaskBean(val fishCoinNumber: Int, val taskType: Int)
