package com.draralio.sdk.ui.ad.entity;

import java.util.List;

/**
 * The ads of one place: the listed slots in order (frontierAds), then the repeated one (commonAd).
 */
public class AdSlotConfig {
    /**
     * Null until set; the list's order is the order of the slots.
     */
    public List<AdEntity> frontierAds;
    /**
     * Null until set, and then there is no repeated slot.
     */
    public AdEntity commonAd;

    public List<AdEntity> getFrontierAds() {
        return frontierAds;
    }

    public void setFrontierAds(List<AdEntity> frontierAds) {
        this.frontierAds = frontierAds;
    }

    public AdEntity getCommonAd() {
        return commonAd;
    }

    public void setCommonAd(AdEntity commonAd) {
        this.commonAd = commonAd;
    }
}
