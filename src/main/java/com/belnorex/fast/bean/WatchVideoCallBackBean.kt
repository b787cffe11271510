package com.belnorex.fast.bean

/**
 * Coins earned by a watched video.
 */
data class WatchVideoCallBackBean(val fishCoinNumber: Int)
