package com.belnorex.fast.bus

/**
 * 显示引导弹窗
 */
class ShowGuidePopEvent
