/*
 * Immutable pair of a coin count and a flag marking new users.
 */
package com.belnorex.fast.bean

data class NewUserBean(val coinNumber:Int, val isNew:Boolean)
