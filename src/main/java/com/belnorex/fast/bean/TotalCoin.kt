package com.belnorex.fast.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The user's coins: totalAmount coins at exchangeRate coins per yuan give withDrawMoney yuan.
 * Parcelable because the coin screen hands it to the withdraw screen.
 */
data class TotalCoin(
    val exchangeRate: Int,
    val rateUpdateTime: String?,
    val totalAmount: Int,
    val withDrawMoney: Double
) : Parcelable {

    /**
     * Reads in writeToParcel's order; change both together or the fields shift.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readDouble())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(exchangeRate)
        parcel.writeString(rateUpdateTime)
        parcel.writeInt(totalAmount)
        parcel.writeDouble(withDrawMoney)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TotalCoin> {
        override fun createFromParcel(parcel: Parcel): TotalCoin = TotalCoin(parcel)
        override fun newArray(size: Int): Array<TotalCoin?> = arrayOfNulls(size)
    }
}
