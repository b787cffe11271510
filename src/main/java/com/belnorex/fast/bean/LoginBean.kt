/*
 * Holds login result fields, none nullable: avatar URL, invitation code, nickname, token.
 */
package com.belnorex.fast.bean

data class LoginBean(val headImgUrl: String, val invitationCode: String, val nickname: String, val token: String)
