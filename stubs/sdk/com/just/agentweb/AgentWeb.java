// Stand-in for AgentWeb (not served by any registry): builds a WebView (JavaScript on) into the given
// parent with a thin progress bar, hands page and chrome events to the app's clients, loads the URL,
// adds JavaScript objects, goes back through the history, and pauses/resumes/destroys the WebView.
package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.reflect.Method;

public class AgentWeb {
    public enum SecurityType { STRICT_CHECK }

    private final WebView webView;
    private final SecurityType securityType;
    private final WebCreator webCreator = new WebCreator();
    private final WebLifeCycle webLifeCycle = new WebLifeCycle();
    private final JsInterfaceHolder jsInterfaceHolder = new JsInterfaceHolder();

    private AgentWeb(AgentBuilder b) {
        webView = b.webView != null ? b.webView : new WebView(b.activity);
        securityType = b.securityType;
        ProgressBar indicator = null;
        FrameLayout frame = new FrameLayout(b.activity);
        frame.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (b.indicatorHeightDp > 0) {
            indicator = new ProgressBar(b.activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            indicator.setProgressTintList(ColorStateList.valueOf(b.indicatorColor));
            float density = b.activity.getResources().getDisplayMetrics().density;
            frame.addView(indicator, ViewGroup.LayoutParams.MATCH_PARENT, (int) (b.indicatorHeightDp * density));
        }
        b.parent.addView(frame, b.layoutParams);
        webView.setWebViewClient(new DefaultWebClient(b.webViewClient, b.interceptUnknownUrl));
        webView.setWebChromeClient(new ChromeClient(b.webChromeClient, indicator));
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return jsInterfaceHolder;
    }

    /** One page back in the history; false when there is none. */
    public boolean back() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public final class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public final class WebLifeCycle {
        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }

    public final class JsInterfaceHolder {
        /** Under STRICT_CHECK an object must offer at least one @JavascriptInterface method. */
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            if (securityType == SecurityType.STRICT_CHECK && !offersJsMethod(object)) {
                throw new IllegalArgumentException(name + " has no @JavascriptInterface method");
            }
            webView.addJavascriptInterface(object, name);
            return this;
        }

        private boolean offersJsMethod(Object object) {
            for (Method m : object.getClass().getMethods()) {
                if (m.isAnnotationPresent(JavascriptInterface.class)) return true;
            }
            return false;
        }
    }

    public static final class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor, indicatorHeightDp;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private WebView webView;
        private SecurityType securityType;
        private boolean interceptUnknownUrl;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator(int color, int heightDp) {
            indicatorColor = color;
            indicatorHeightDp = heightDp;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public AgentBuilder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            securityType = type;
            return this;
        }

        /** DISALLOW is the only way: links never open other apps. */
        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            // The argument is ignored in this stub, whose enum holds DISALLOW alone. AgentWeb also
            // has ways that ask the user first or open the other app directly.
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;
        private boolean ready;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            agentWeb.webView.getSettings().setJavaScriptEnabled(true);
            agentWeb.webView.getSettings().setDomStorageEnabled(true);
            ready = true;
            return this;
        }

        /** Loads url (nothing for null) and hands over the AgentWeb. */
        public AgentWeb go(String url) {
            if (!ready) ready();
            if (url != null) agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }

    /** Moves the progress bar, then hands progress and title to the app's chrome client. */
    private static final class ChromeClient extends android.webkit.WebChromeClient {
        private final android.webkit.WebChromeClient next;
        private final ProgressBar indicator;

        ChromeClient(android.webkit.WebChromeClient next, ProgressBar indicator) {
            this.next = next != null ? next : new android.webkit.WebChromeClient();
            this.indicator = indicator;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (indicator != null) {
                indicator.setProgress(progress);
                indicator.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }
            next.onProgressChanged(view, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            next.onReceivedTitle(view, title);
        }
    }
}
