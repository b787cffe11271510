// Stand-in for AgentWeb (not served by any registry): the base of the app's page client, an
// android.webkit.WebViewClient that AgentWeb forwards the page events to (see DefaultWebClient).
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
