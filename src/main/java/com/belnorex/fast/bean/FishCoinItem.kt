/*
 * Makes one list row whose view type comes from rowType; data defaults to null.
 */
package com.belnorex.fast.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

//第二种实现多种type
data class FishCoinItem(val rowType: Type, val data: FishCoinBean? = null, val date: String?) : MultiItemEntity {

    override fun getItemType(): Int {
        return rowType.type
    }
}
