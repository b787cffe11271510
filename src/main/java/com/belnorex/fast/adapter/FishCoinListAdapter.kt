/*
 * Renders a coin history as date header rows and record rows, with each row type mapped to its own
 * layout. Record rows show the description, a signed amount, the balance after it and a time.
 */
package com.belnorex.fast.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belnorex.fast.R
import com.belnorex.fast.bean.FishCoinItem
import com.belnorex.fast.bean.Type

class FishCoinListAdapter : BaseMultiItemQuickAdapter<FishCoinItem, BaseViewHolder>(null) {

    init {
        addItemType(Type.TYPE_DATE.type, R.layout.item_flh_coin_title)
        addItemType(Type.TYPE_DATA.type, R.layout.item_flh_coin_detail)
    }

    public override fun convert(helper: BaseViewHolder, item: FishCoinItem) {
        when (item.rowType) {
            Type.TYPE_DATE -> {
                helper.setText(R.id.date,item.date)
            }
            Type.TYPE_DATA -> {
                helper.setText(R.id.source,item.data?.recordDesc)
                val amount: Int = item.data?.amount?:0
                val amountBuilder: StringBuilder = StringBuilder()
                // Only positive amounts get a plus, because negatives already print their minus: 5
                // shows "+5" and -3 shows "-3".
                if (amount > 0) {
                    amountBuilder.append('+')
                }
                helper.setText(R.id.tv_amount,amountBuilder.append(amount).append("鱼币奖励").toString())
                helper.setText(R.id.total_amount,item.data?.afterAmount?.toString())
                val createTime = item.data?.createTime
                // Indices 11 to 15 pick the HH:mm part of a yyyy-MM-dd HH:mm:ss string; a null
                // createTime leaves time null.
                val time = createTime?.substring(11,16)
                helper.setText(R.id.time, time)
            }
        }
    }


}
