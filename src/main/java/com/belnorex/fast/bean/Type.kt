package com.belnorex.fast.bean

/**
 * Row kinds of the coin record list: a day header or a record.
 */
enum class Type(val type: Int) {
    /**
     * type is the adapter's view type; the values must stay distinct.
     */
    TYPE_DATE(0),
    TYPE_DATA(1)
}
