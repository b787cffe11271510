/*
 * Immutable holder of two id strings, kept in fields csj and gdt.
 */
package com.belnorex.fast.bean

data class SplashPosId(
    val csj:String,
    val gdt:String
)
