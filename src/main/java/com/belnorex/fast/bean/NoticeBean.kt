/*
 * Immutable value pairing a nickname with a withdrawal amount held as a Double.
 */
package com.belnorex.fast.bean

data class NoticeBean(val nickName:String, val withDrawMoney:Double)
