// Stand-in for AgentWeb (not served by any registry): the client set on the WebView. It keeps
// links of other schemes (intent:, tel:, app links) from leaving the page when asked to intercept
// them (other apps are never opened: DISALLOW) and forwards the page events to the app's client.
package com.just.agentweb;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class DefaultWebClient extends android.webkit.WebViewClient {
    public enum OpenOtherPageWays { DISALLOW }

    private final android.webkit.WebViewClient next;
    private final boolean interceptUnknownUrl;

    DefaultWebClient(android.webkit.WebViewClient next, boolean interceptUnknownUrl) {
        this.next = next != null ? next : new android.webkit.WebViewClient();
        this.interceptUnknownUrl = interceptUnknownUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        if (interceptUnknownUrl && !"http".equals(scheme) && !"https".equals(scheme)) return true;
        return next.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        next.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        next.onPageFinished(view, url);
    }
}
