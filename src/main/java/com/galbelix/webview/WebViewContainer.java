package com.galbelix.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * Holds the app's web view and passes the page's lifecycle on to it.
 */
public class WebViewContainer extends FrameLayout {
    private WebViewEx webViewEx;

    public WebViewContainer(Context context) {
        this(context, null);
    }

    public WebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        webViewEx = new WebViewEx(context);
        addView(webViewEx, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebViewEx getWebViewEx() {
        return webViewEx;
    }

    public void loadUrl(String url) {
        if (webViewEx != null) {
            webViewEx.loadUrl(url);
        }
    }

    public void onResume() {
        if (webViewEx != null) {
            webViewEx.onResume();
        }
    }

    public void onPause() {
        if (webViewEx != null) {
            webViewEx.onPause();
        }
    }

    public void onDestroy() {
        destroy();
    }

    public boolean canGoBack() {
        return webViewEx != null && webViewEx.canGoBack();
    }

    public void goBack() {
        if (webViewEx != null) {
            webViewEx.goBack();
        }
    }

    /** Calls the page's JavaScript function name, with arg when not null (a string is quoted). */
    public void callJsMethod(String name, Object arg) {
        if (webViewEx != null) {
            String args = arg == null ? "" : arg instanceof String ? JSONObject.quote((String) arg) : arg.toString();
            webViewEx.evaluateJavascript(name + "(" + args + ")", null);
        }
    }

    public void destroy() {
        if (webViewEx != null) {
            removeView(webViewEx);
            webViewEx.destroy();
            webViewEx = null;
        }
    }
}
