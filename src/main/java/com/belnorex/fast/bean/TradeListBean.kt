package com.belnorex.fast.bean

/**
 * One page of the user's bills and the number of pages there are.
 */
data class TradeListBean(val totalPage: Int, val trades: List<TradeListData>)
