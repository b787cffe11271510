/*
 * Describes a bill category, with its name, icon, color and type, keyed by billId, and can be
 * passed between Android components as a Parcelable.
 */
package com.belnorex.fast.bean

import android.os.Parcel
import android.os.Parcelable

data class BillType(
    var billId:Long,
    var name: String?,
    var icon: String?,
    var color: String?,
    var type: Int
) : Parcelable {
    /**
     * The no-argument form gives billId -1, null text fields and type 0.
     */
    constructor() : this(-1,null,null,null, 0)

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    ) {
    }

    /**
     * The write order must match the read order in the Parcel constructor, or values land in the
     * wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(billId)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeString(color)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BillType> {
        override fun createFromParcel(parcel: Parcel): BillType {
            return BillType(parcel)
        }

        override fun newArray(size: Int): Array<BillType?> {
            return arrayOfNulls(size)
        }
    }
}
