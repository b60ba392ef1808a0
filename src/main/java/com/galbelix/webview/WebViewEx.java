package com.galbelix.webview;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view: JavaScript and DOM storage on, pages open inside it.
 */
public class WebViewEx extends WebView {

    public WebViewEx(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    /** Tells the page whether it is shown, through its visibilityChange(visible) function. */
    public void setPageVisible(boolean visible) {
        evaluateJavascript("visibilityChange(" + visible + ")", null);
    }
}
