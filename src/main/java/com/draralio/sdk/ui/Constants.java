package com.draralio.sdk.ui;

/**
 * UI settings the SDK's views read.
 */
public class Constants {
    /**
     * Width in px of a feed ad's media; 0 or less means the screen's width.
     */
    public static int MEDIA_WIDTH;
}
