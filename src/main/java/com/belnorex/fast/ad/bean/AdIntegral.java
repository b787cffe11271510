/*
 * A task-style ad entry that adds progress counters and can travel in an Android Parcel. The
 * constructor and writeToParcel must read and write the same fields in the same order. Only the
 * fields declared here are written, so the inherited ad fields are not carried across a parcel.
 */
package com.belnorex.fast.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdIntegral extends AdCommonData implements Parcelable {
    public boolean hasDone;
    public int numerical;
    public int taskTotalCount;
    public int doTaskCount;
    public int taskType;
    public String subTitle;
    public String whseId;

    /**
     * Reads in exactly the order writeToParcel writes: a byte flag, an int, a string, three ints,
     * then a string. Reordering either side corrupts every later field.
     */
    public AdIntegral(Parcel in) {
        hasDone = in.readByte() != 0;
        numerical = in.readInt();
        subTitle = in.readString();
        taskTotalCount = in.readInt();
        doTaskCount = in.readInt();
        taskType = in.readInt();
        whseId = in.readString();
    }

    public int getDoTaskCount() {
        return doTaskCount;
    }

    public int getNumeral() {
        return numerical;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getTaskTotalCount() {
        return taskTotalCount;
    }

    public int getTaskType() {
        return taskType;
    }

    public String getWhseId() {
        return whseId;
    }

    /**
     * Derived from the counters and not from the hasDone field: 3 done of 3 total gives true, and
     * 2 of 3 gives false.
     */
    public boolean isHasDone() {
        return doTaskCount == taskTotalCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (hasDone ? 1 : 0));
        dest.writeInt(numerical);
        dest.writeString(subTitle);
        dest.writeInt(taskTotalCount);
        dest.writeInt(doTaskCount);
        dest.writeInt(taskType);
        dest.writeString(whseId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android Parcelable machinery uses this to rebuild instances and arrays.
     */
    public static final Creator<AdIntegral> CREATOR = new Creator<AdIntegral>() {
        @Override
        public AdIntegral createFromParcel(Parcel in) {
            return new AdIntegral(in);
        }

        @Override
        public AdIntegral[] newArray(int size) {
            return new AdIntegral[size];
        }
    };

}
