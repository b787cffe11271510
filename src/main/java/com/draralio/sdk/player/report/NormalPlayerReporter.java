/*
 * Reports player sessions with page "normal"; PlayerReporter does the rest.
 */
package com.draralio.sdk.player.report;

public class NormalPlayerReporter extends PlayerReporter {
    @Override
    protected String page() {
        return "normal";
    }
}
