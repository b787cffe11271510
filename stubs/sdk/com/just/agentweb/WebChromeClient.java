// Stand-in for AgentWeb (not served by any registry): the base of the app's chrome client, an
// android.webkit.WebChromeClient that AgentWeb forwards the title and progress to.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
