/*
 * A group of ads whose entries arrive as untyped objects in commercialsInfo. getAdsData turns them
 * into a chosen bean type by a JSON round trip and caches the result. Groups sort ascending by
 * their sorted value.
 */
package com.belnorex.fast.ad.bean;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class AdData implements Comparable<AdData> {
    public String groupId;
    public int sorted;
    public int templateType;
    public List<Object> commercialsInfo;
    public String displayNum;
    /**
     * Transient, so Gson leaves it out when serialising or parsing; it only caches the converted
     * list.
     */
    public transient List<? extends AdCommonData> realList;


    public int getAdType() {
        return templateType;
    }

    public String getDisplayNum() {
        return displayNum;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getOrder() {
        return sorted;
    }

    /**
     * Converts each raw entry by serialising it to JSON and parsing it as the given type. Later
     * calls return the list built by the first call, whatever type they pass. Returns null when
     * commercialsInfo is null, and wraps any conversion failure in an unchecked RuntimeException.
     */
    public synchronized <T extends AdCommonData> List<T> getAdsData(Class<T> type) {
        if (commercialsInfo == null) {
            return null;
        }

        try {
            if (realList == null) {
                List<T> list = new ArrayList<>(commercialsInfo.size());
                for (Object info : commercialsInfo) {
                    list.add(GsonUtils.fromJson(GsonUtils.toJson(info), type));
                }
                realList = list;
            }
            return (List<T>) realList;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int compareTo(@NonNull AdData o) {
        return this.sorted - o.getOrder();
    }
}
