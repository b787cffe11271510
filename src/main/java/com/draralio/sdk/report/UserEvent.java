/*
 * User actions that reportUserEvent sends by constant name as "action".
 */
package com.draralio.sdk.report;

public enum UserEvent {
    CLICK_PLAYER, SWIPE_NEXT, SWIPE_PRE, DOUBLE_CLICK_PLAYER, CLICK_COMMENT, CLICK_SHARE, CLICK_LIKE, CLICK_CP
}
