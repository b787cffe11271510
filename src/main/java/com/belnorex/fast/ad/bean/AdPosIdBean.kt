/*
 * Holds an ad position ID together with its page ID and name.
 */
package com.belnorex.fast.ad.bean

data class AdPosIdBean(val pageId:String,val name:String, val positionId:String)
