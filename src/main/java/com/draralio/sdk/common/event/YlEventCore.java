/*
 * Lazily creates one shared YlEventCore in getDefault() using a double-checked lock; register()
 * has an empty body and does nothing.
 */
package com.draralio.sdk.common.event;

public class YlEventCore {

    public static YlEventCore eventCore;

    public static YlEventCore getDefault() {
        if (eventCore == null) {
            synchronized (YlEventCore.class) {
                if (eventCore == null)
                    eventCore = new YlEventCore();
            }
        }

        return eventCore;
    }

    public void register() {

    }
}
