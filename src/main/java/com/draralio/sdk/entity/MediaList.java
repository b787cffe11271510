/*
 * A server answer holding a list of videos in its data field.
 */
package com.draralio.sdk.entity;

import java.util.List;

public class MediaList extends BaseEntity {

    public List<MediaInfo> data;

    public List<MediaInfo> getData() {
        return data;
    }
}
