// Stand-in for the MIUI WebView wrapper's ValueCallback (com.miui.webkit_api); no registry serves that wrapper.
package com.miui.webkit_api;

/**
 * Receives a value from the WebView, e.g. a script result. It extends the platform callback,
 * so it can be handed straight to android.webkit.WebView.evaluateJavascript.
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
