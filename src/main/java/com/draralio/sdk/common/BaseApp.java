package com.draralio.sdk.common;

import android.app.Application;

/**
 * Holds the host application for the SDK's code that has no context of its own.
 */
public class BaseApp {

    public static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application get() {
        return sApp;
    }
}
