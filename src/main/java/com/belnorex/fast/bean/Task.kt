package com.belnorex.fast.bean

/**
 * Only one of androidTarget and iosTarget applies on a given platform.
 */
data class Task(
    val androidTarget: String,  //安卓跳转id
    val iosTarget: String,  //iOS跳转id
    val littleImg: String,  //图片
    val taskAmount: Int,    //金额
    val title: String       //标题
)
