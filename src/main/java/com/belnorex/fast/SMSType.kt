/*
 * Pairs SMS verification code purposes with integer codes; withdrawal is 4.
 */
package com.belnorex.fast

enum class SMSType(val type: Int) {
    TYPE_WITHDRAW(4) //提现验证码
}
