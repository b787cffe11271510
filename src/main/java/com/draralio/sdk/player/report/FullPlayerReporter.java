/*
 * Reports player sessions with page "full"; PlayerReporter does the rest.
 */
package com.draralio.sdk.player.report;

public class FullPlayerReporter extends PlayerReporter {
    @Override
    protected String page() {
        return "full";
    }
}
