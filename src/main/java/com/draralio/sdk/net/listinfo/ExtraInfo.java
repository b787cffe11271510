/*
 * Carries one untyped extra value alongside a loaded page, for the handler to cast.
 */
package com.draralio.sdk.net.listinfo;

public class ExtraInfo {

    public Object mExtraData;

    public Object getExtraData() {
        return mExtraData;
    }

    public void setExtraData(Object extraData) {
        mExtraData = extraData;
    }
}
