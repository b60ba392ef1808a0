package com.galbelix.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbelix.webview.js.WebViewJsApi;

/**
 * The app's web view: JavaScript and DOM storage on, pages open inside it. Pages reach the app
 * through the JS bridge "miui" (WebViewJsApi).
 */
public class WebViewEx extends WebView {
    private final WebViewJsApi jsApi;
    private boolean takeOverBackByWeb;
    private volatile String currentUrl;

    public WebViewEx(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentUrl = url;
            }
        });
        jsApi = new WebViewJsApi(this);
        addJavascriptInterface(jsApi, "miui");
    }

    public WebViewJsApi getJsApi() {
        return jsApi;
    }

    /**
     * The page shown now, kept as pages start loading: the JS bridge, which answers only pages of
     * the trusted hosts, asks from its own thread, where WebView methods must not be called.
     */
    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * Set by the page when it handles the back key itself.
     */
    public void setTakeOverBackByWeb(boolean takeOverBackByWeb) {
        this.takeOverBackByWeb = takeOverBackByWeb;
    }

    /**
     * Tells the page it was shown or hidden (its visibilityChange).
     */
    public void setPageVisible(boolean visible) {
        jsApi.dispatchVisibilityChange(visible);
    }

    @Override
    public void destroy() {
        jsApi.release();
        super.destroy();
    }
}
