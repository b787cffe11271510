/*
 * Immutable result holding an integer amount plus separate done and success flags.
 */
package com.belnorex.fast.bean

data class SnatchFishCoinBean(val amount:Int, val done:Boolean, val success:Boolean)
