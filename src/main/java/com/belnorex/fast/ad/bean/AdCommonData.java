/*
 * Plain data holders for one ad entry, filled from parsed JSON and read through getters. The
 * integer display flags become booleans by comparing against 1. The template code maps to an
 * AdType, and the natural ordering sorts entries by their sorted value. Extra key/value parameters
 * live in a map that is created only on first use.
 */
package com.belnorex.fast.ad.bean;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class AdCommonData implements Comparable<AdCommonData>{
    public String id;
    public int sorted;
    public String imgUrl;
    public int templateType;
    public String beginTime;
    public String endTime;
    public int isDisplay; // 1是开启 0是关闭
    public String memo;
    public String name;
    public String title;
    public String androidTarget;
    public String theme;
    public String themeUrlAndroid;
    public int themeDisplay; // 1是开启 0是关闭

    public Map<String,String> extraParams;

    /**
     * Creates the map lazily, so getExtraParams returns null until something has been added.
     */
    public void addExtraParam(String key,String value ) {
        if(extraParams == null) {
            extraParams = new HashMap<>(4);
        }
        extraParams.put(key,value);
    }

    public void addExtraParams(Map<String,String> params ) {
        if(extraParams == null) {
            extraParams = new HashMap<>(4);
        }
        extraParams.putAll(params);
    }

    public String getAdName() {
        return name;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public int getDisplay() {
        return isDisplay;
    }

    public String getEndTime() {
        return endTime;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMemo() {
        return memo;
    }

    public int getOrder() {
        return sorted;
    }

    public String getTarget() {
        return androidTarget;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Any value other than 1, including 0 or negative codes, counts as not shown.
     */
    public boolean isShowAd() {
        return 1 == isDisplay;
    }

    public boolean isShowTheme() {
        return 1 == themeDisplay;
    }

    public String getThemeTarget() {
        return themeUrlAndroid;
    }

    public String getTheme() {
        return theme;
    }

    public int getThemeDisplay() {
        return themeDisplay;
    }

    /**
     * Returns null when templateType matches no AdType code.
     */
    public AdType getTemplateType() {
        return AdType.fromType(templateType);
    }

    /**
     * Orders ascending by sorted: with 3 and 5 the result is 3 - 5 = -2, so the entry sorted 3
     * comes first.
     */
    @Override
    public int compareTo(@NonNull AdCommonData o) {
        return this.sorted - o.getOrder();
    }
}
