/*
 * A banner ad entry whose banner image is the shared image URL.
 */
package com.belnorex.fast.ad.bean;

public final class AdBanner extends AdCommonData {
    public String getBannerImg() {
        return imgUrl;
    }
}
