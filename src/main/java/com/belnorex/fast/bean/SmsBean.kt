/*
 * Immutable wrapper for a single user id string, so equality compares only that id.
 */
package com.belnorex.fast.bean

data class SmsBean(
    val userId:String
)
