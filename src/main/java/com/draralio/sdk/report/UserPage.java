/*
 * Pages that reportUserEvent sends by constant name as "page".
 */
package com.draralio.sdk.report;

public enum UserPage {
    FEED, PPLAY
}
