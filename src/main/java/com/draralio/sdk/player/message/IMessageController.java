package com.draralio.sdk.player.message;

import com.draralio.sdk.player.entity.PlayData;

/**
 * What the controls ask of the player: an event code (3 pause, 12 resume, 100 fullscreen on/off,
 * 401 back, 402 retry, 403 play data, IViewController.SHOW_MOBILE play on mobile data).
 */
public interface IMessageController {
    /**
     * data is only filled for 403, with the next related video; for every other action it is null.
     */
    void onAction(int action, PlayData data);
}
