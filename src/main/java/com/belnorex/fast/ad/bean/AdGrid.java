/*
 * A grid ad entry exposing the shared image URL and title.
 */
package com.belnorex.fast.ad.bean;

public final class AdGrid extends AdCommonData {
    public String getGridImg() {
        return imgUrl;
    }
    public String getGridTitle() {
        return title;
    }
}
