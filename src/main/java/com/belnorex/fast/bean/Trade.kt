package com.belnorex.fast.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A bill as the add/edit screen saves it (the JSON body of trade/addOrUpdateTrade). A null tradeId
 * adds a new bill; billDate is "yyyy-MM-dd".
 */
data class Trade(
    var tradeId: String? = null,
    var billId: Long = -1,
    var money: Double = 0.0,
    var billDate: String? = null,
    var remark: String? = null
) : Parcelable {

    /**
     * Same field order as writeToParcel; reordering one side breaks unparcelling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readLong(), parcel.readDouble(), parcel.readString(), parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null tradeId stays null through the parcel, so a new bill stays new.
        parcel.writeString(tradeId)
        parcel.writeLong(billId)
        parcel.writeDouble(money)
        parcel.writeString(billDate)
        parcel.writeString(remark)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Trade> {
        override fun createFromParcel(parcel: Parcel): Trade = Trade(parcel)
        override fun newArray(size: Int): Array<Trade?> = arrayOfNulls(size)
    }
}
