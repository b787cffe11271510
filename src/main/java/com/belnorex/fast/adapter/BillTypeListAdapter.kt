/*
 * Binds BillType rows into a draggable list, loading each icon with Glide and tinting only the row
 * that matches selectedBillId; setSelectedBillId changes that ID and redraws every row.
 */
package com.belnorex.fast.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belnorex.fast.R
import com.belnorex.fast.bean.BillType
import com.belnorex.fast.view.JZImageView

class BillTypeListAdapter(layoutResId: Int) :
    BaseItemDraggableAdapter<BillType, BaseViewHolder>(layoutResId, null) {

    /**
     * Starts at 0, so no row is tinted unless some billId is 0.
     */
    @JvmField
    var selectedBillId = 0L

    init {
        setOnItemDragListener(EmptyItemDragListener())
    }

    public override fun convert(helper: BaseViewHolder, item: BillType) {
        helper.setText(R.id.bill_type_name, item.name)
        val icon = helper.getView<JZImageView>(R.id.bill_type_icon)
        Glide.with(icon).load(item.icon).into(icon)
        val jState: JZImageView.ImageState = JZImageView.ImageState()
        if (selectedBillId == item.billId) {
            // The selected item is drawn in its own color; all others get no color.
            jState.setColor(item.color)
        } else {
            jState.setColor(0)
        }
        icon.setImageState(jState)

    }

    fun setSelectedBillId(selectedBillId: Long) {
        this.selectedBillId = selectedBillId
        // Every row is redrawn so the old selection loses its tint and the new one gains it.
        notifyDataSetChanged()
    }

}
