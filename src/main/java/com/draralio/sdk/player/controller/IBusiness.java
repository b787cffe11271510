package com.draralio.sdk.player.controller;

import com.draralio.sdk.player.entity.PlayData;

import java.util.List;

public interface IBusiness {

    /**
     * The videos offered when one ends, and what to do when one is picked.
     */
    interface RelateListener {
        List<PlayData> getRelate();

        void play(PlayData data);
    }
}
