package com.draralio.sdk.player.core;

public class PlayerFactory {

    /**
     * Type 2 is the system player, the only kind here.
     */
    public static IMediaPlayer createPlayer(int type) {
        // type is not read. Every call makes a new SystemMediaPlayer.
        return new SystemMediaPlayer();
    }
}
