package com.galbelix.webview;

import android.content.Context;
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

    public WebViewEx(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        jsApi = new WebViewJsApi(this);
        addJavascriptInterface(jsApi, "miui");
    }

    public WebViewJsApi getJsApi() {
        return jsApi;
    }

    /**
     * The page shown now; the JS bridge answers only pages of the trusted hosts.
     */
    public String getCurrentUrl() {
        return getUrl();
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
