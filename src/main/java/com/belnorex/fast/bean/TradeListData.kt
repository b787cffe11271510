/*
 * An immutable bill row that the bookkeeping list shows and hands to the detail screen.
 * writeToParcel and the Parcel constructor move the nine fields in the same fixed order.
 * getItemType exposes type to the multi-item list adapter.
 */
package com.belnorex.fast.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A bill row of the bookkeeping list; its item type is the bill's type (ItemType: 0 income,
 * 1 expense). Parcelable because the list hands it to the detail screen.
 */
data class TradeListData(
    val tradeId: String?,
    val billId: Long,
    val name: String?,
    val icon: String?,
    val color: String?,
    val money: Double,
    val billDate: String?,
    val remark: String?,
    val type: Int
) : Parcelable, MultiItemEntity {

    /**
     * The multi-item adapter picks each row's layout from this value.
     */
    override fun getItemType(): Int = type

    /**
     * The reads must follow writeToParcel's order and types exactly; a mismatch shifts every later
     * field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readDouble(), parcel.readString(), parcel.readString(), parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tradeId)
        parcel.writeLong(billId)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeString(color)
        parcel.writeDouble(money)
        parcel.writeString(billDate)
        parcel.writeString(remark)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's Parcel
     * machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<TradeListData> {
        override fun createFromParcel(parcel: Parcel): TradeListData = TradeListData(parcel)
        override fun newArray(size: Int): Array<TradeListData?> = arrayOfNulls(size)
    }
}
