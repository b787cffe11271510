/*
 * Holds the csj and gdt app ID strings as one value.
 */
package com.belnorex.fast.bean

data class AppId(
    val csj: String,
    val gdt: String
)
