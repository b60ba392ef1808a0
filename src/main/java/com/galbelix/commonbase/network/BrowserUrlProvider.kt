/*
 * Request config whose base URL is a fixed browser host.
 */
package com.galbelix.commonbase.network

class BrowserUrlProvider : BaseRequestConfig() {
    override fun getBaseUrl(): String {
        return "https://r.browser.example";
    }
}
