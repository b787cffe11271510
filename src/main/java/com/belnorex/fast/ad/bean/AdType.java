/*
 * Maps the integer template codes 1, 2 and 3 to ad kinds and to the bean class used for parsing
 * each kind.
 */
package com.belnorex.fast.ad.bean;

public enum AdType {
     GRID(1),BANNER(2),INTEGRAL(3);
    public int type;

    AdType(int type) {
        this.type = type;
    }

    /**
     * Linear scan over the constants; any unknown code returns null.
     */
    public static AdType fromType(int type) {
        for (AdType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return null;
    }

    /**
     * Example: code 3 resolves to INTEGRAL and then to AdIntegral.class. Unknown codes return
     * null.
     */
    public static Class<? extends AdCommonData> typeDataClass(int type) {
        AdType adType = fromType(type);
        if (adType == null) {
            return null;
        }
        switch (adType) {
            case GRID:
                return AdGrid.class;
            case INTEGRAL:
                return AdIntegral.class;
            case BANNER:
                return AdBanner.class;
        }
        return null;
    }

    public int getType() {
        return type;
    }
}
