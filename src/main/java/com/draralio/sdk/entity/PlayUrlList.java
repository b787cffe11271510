/*
 * A server answer listing a video's playable addresses, one per bitrate.
 */
package com.draralio.sdk.entity;

import java.util.List;

public class PlayUrlList extends BaseEntity {

    public List<Play> bitrates;

    public List<Play> getBitrates() {
        return bitrates;
    }
}
