package com.draralio.sdk.entity;

import java.io.Serializable;

/**
 * One playable address of a video (one bitrate).
 */
public class Play implements Serializable {

    /**
     * This is null when the answer lacks "uri".
     */
    public String uri;
    public boolean showWater;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setShowWater(boolean showWater) {
        this.showWater = showWater;
    }
}
