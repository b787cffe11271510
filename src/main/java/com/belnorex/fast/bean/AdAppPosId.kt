package com.belnorex.fast.bean

//广告id表
data class AdAppPosId(
    val appId: AppId,
    val splashPosId: SplashPosId,
    val taskPosId: TaskPosId,
    val bannerPosId: BannerPosId
)
