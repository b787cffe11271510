package com.belnorex.fast

/**
 * Each taskType is a fixed code for a task kind, so keep the numbers unchanged when adding or
 * reordering entries.
 */
enum class TaskType(val taskType: Int) {
        TYPE_VIDEO_CSJ(1), //穿山甲视频
        TYPE_VIDEO_GDT(2), //广点通视频
        TYPE_DOUMENG(3), //斗梦广告
        TYPE_NOVEL(4), //小说
        TYPE_COMIC(5), //漫画
        TYPE_VIDEO_TAB(6), //视频tab
        TYPE_NEWS(7), //资讯
        TYPE_DIALOG_CSJ(8), //穿山甲弹窗广告
        TYPE_DIALOG_GDT(9), //广点通弹窗广告
        TYPE_DAILY_CHECK(10), //每日签到
        TYPE_SHARE(11), //分享赚收益
        TYPE_NEW_USER_CHECK_IN(12) // 新人签到
}
