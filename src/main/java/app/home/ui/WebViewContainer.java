/*
 * Supplies a web-loading library, through IWebLayout, with an inflated LinearLayout that holds a
 * WebView, so pages render inside this layout; getLayout and getWebView return the root and view
 * built once in the constructor.
 */
package app.home.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draralio.sdk.ui.R;

import com.just.agentweb.IWebLayout;

public class WebViewContainer implements IWebLayout {

    public final LinearLayout root;
    public WebView webView;

    public WebViewContainer(Activity activity) {
        root = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.web_view_container, null);
        webView = root.findViewById(R.id.webView);
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return root;
    }

    @Nullable
    @Override
    public WebView getWebView() {
        return webView;
    }
}
