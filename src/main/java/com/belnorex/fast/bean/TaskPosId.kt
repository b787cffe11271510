/*
 * Immutable holder of four string lists, split by csj or gdt and by dialog or video.
 */
package com.belnorex.fast.bean

data class TaskPosId(
    val csjDialog: List<String>,
    val csjVideo: List<String>,
    val gdtDialog: List<String>,
    val gdtVideo: List<String>
)
