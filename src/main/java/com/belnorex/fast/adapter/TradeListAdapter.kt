/*
 * Renders trade records as income or expense rows, each type inflated from its own layout. Each
 * row shows the name followed by the formatted money, a tinted icon, the bill date and the remark,
 * and only the last row hides its bottom divider.
 */
package com.belnorex.fast.adapter

import android.view.View

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belnorex.fast.R
import com.belnorex.fast.bean.ItemType
import com.belnorex.fast.bean.TradeListData
import com.belnorex.fast.view.JZImageView

import app.media.DateUtil
import app.media.MediaUtils

import java.util.Date

class TradeListAdapter : BaseMultiItemQuickAdapter<TradeListData, BaseViewHolder>(null) {
    init {
        addItemType(
            ItemType.TYPE_TRADE_IN.itemType,
            R.layout.adapter_trade_list_item_income_new
        )
        addItemType(
            ItemType.TYPE_TRADE_OUT.itemType,
            R.layout.adapter_trade_list_item_outcome_new
        )
    }

    public override fun convert(helper: BaseViewHolder, item: TradeListData) {
        helper.setText(R.id.title, item.name + MediaUtils.formatPrice(item.money))
        val icon = helper.getView<JZImageView>(R.id.icon)
        Glide.with(icon).load(item.icon).into(icon)
        val jState: JZImageView.ImageState = JZImageView.ImageState()
        jState.setColor(item.color)
        icon.setImageState(jState)
        // A missing billDate throws here instead of showing an empty date.
        helper.setText(R.id.date, formatBillDate(item.billDate ?: throw NullPointerException()))
        helper.setText(R.id.comment, item.remark)
        // The position is compared with the adapter's data size, so the divider is hidden only for
        // the final record in the list.
        if (helper.getAdapterPosition() == data.size - 1) {
            val lineBottom: View = helper.getView(R.id.line_bottom)
            lineBottom.visibility = View.GONE
        } else {
            val lineBottom: View = helper.getView(R.id.line_bottom)
            lineBottom.visibility = View.VISIBLE
        }
    }

    fun formatBillDate(billDate: String): String {
        val date: Date = DateUtil.parseDate(billDate)
        // A record dated today shows only month and day (MM-dd), and any other day shows the full
        // yyyy-MM-dd; the two dates are compared by their DateUtil day values.
        return if (DateUtil.toDayValue(Date())
                .equals(DateUtil.toDayValue(date))
        ) DateUtil.formatDate(date, "MM-dd") else DateUtil.formatDate(date, "yyyy-MM-dd")
    }
}
