package com.draralio.sdk.player.views;

import android.view.ViewGroup;

import com.draralio.sdk.player.PlayerView;
import com.draralio.sdk.player.controller.IBusiness;
import com.draralio.sdk.player.entity.PlayData;
import com.draralio.sdk.player.message.IMessageController;

/**
 * The controls over the picture. They get every player event (onEvent) and two of their own.
 */
public interface IViewController {

    /**
     * Negative, so they never clash with the positive player event codes that onEvent also gets.
     */
    int SHOW_ERROR = -1;
    /**
     * Also the click action of the mobile-data prompt, which NormalViewController passes on to the
     * message controller.
     */
    int SHOW_MOBILE = -2;

    void init(ViewGroup controllerContainer);

    void setRelateListener(IBusiness.RelateListener listener);

    void setMessageController(IMessageController messageController);

    void setOnMobileListener(PlayerView.OnMobileListener listener);

    void onEvent(int code, PlayData data);
}
