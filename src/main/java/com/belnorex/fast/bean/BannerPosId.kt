/*
 * Groups banner position ID strings for two Android spots and iOS.
 */
package com.belnorex.fast.bean

data class BannerPosId(
    val androidDialog: String,
    val androidMine: String,
    val ios: String
)
