/*
 * Names two row kinds, trade in and trade out, with codes 0 and 1.
 */
package com.belnorex.fast.bean

//第一种 多类型
enum class ItemType (val itemType: Int) {
    TYPE_TRADE_IN(0),
    TYPE_TRADE_OUT(1)
}
