package com.galbelix.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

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

    /**
     * Calls the page's JS function name with arg (through the page's registered alias, if any).
     */
    public void callJsMethod(String name, Object arg) {
        if (webViewEx != null) {
            webViewEx.getJsApi().executeJsMethodWithArg(name, arg, null);
        }
    }

    public boolean canGoBack() {
        return webViewEx != null && webViewEx.canGoBack();
    }

    public void goBack() {
        if (webViewEx != null) {
            webViewEx.goBack();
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

    public void destroy() {
        if (webViewEx != null) {
            removeView(webViewEx);
            webViewEx.destroy();
            webViewEx = null;
        }
    }
}
