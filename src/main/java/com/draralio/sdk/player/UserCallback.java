package com.draralio.sdk.player;

import com.draralio.sdk.player.entity.PlayData;

/**
 * The player's events (PlayerController lists the codes). Returning true consumes the event: later
 * callbacks do not get it.
 */
public interface UserCallback {
    /**
     * data is PlayData's current position as an int, or 0 when PlayData is null.
     */
    boolean event(int code, PlayData playData, int data);
}
