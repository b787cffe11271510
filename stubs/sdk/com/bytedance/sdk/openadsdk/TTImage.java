// Stand-in for ByteDance's ad SDK (Pangle, not served by any registry): an ad image.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final String url;

    TTImage(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return url;
    }
}
