package com.draralio.sdk.common.util;

public class YLMathUtil {

    /**
     * Below 10000 as is, else in units of 10000 with one truncated decimal: 12345 -> "1.2w".
     */
    public static String toRoundString(int data) {
        if (data < 10000) {
            return data + "";
        }
        // This is the thousands digit: 12345 / 1000 = 12, and 12 % 10 = 2.
        int b = data / 1000 % 10;
        // A zero digit adds no ".0": 20000 gives "2w", 20999 gives "2w".
        return data / 10000 + (b != 0 ? "." + b : "") + "w";
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from an hour up.
     */
    public static String secondTimeToString(int seconds) {
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        // 3725 gives "1:02:05"; 65 gives "01:05".
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
