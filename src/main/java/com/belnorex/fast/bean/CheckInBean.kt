/*
 * Carries a check-in image string and whether it should show.
 */
package com.belnorex.fast.bean

data class CheckInBean(
    val image: String,
    val show: Boolean
)
