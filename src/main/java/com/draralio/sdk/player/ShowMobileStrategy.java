package com.draralio.sdk.player;

import com.draralio.sdk.player.entity.PlayData;

/**
 * Set by a host that wants the player to ask before it plays over mobile data.
 */
public interface ShowMobileStrategy {
    /**
     * true stops prepare and shows the prompt. It is asked only on connect type 2, and only when
     * play is not yet accepted.
     */
    boolean needShow(PlayData data);
}
