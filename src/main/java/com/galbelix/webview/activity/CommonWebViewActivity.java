package com.galbelix.webview.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galbelix.commonbase.base.BaseBackActivity;
import com.galbelix.commonbase.util.ActivityStarter;
import com.galbelix.webview.R;
import com.galbelix.webview.WebViewContainer;

/**
 * Shows a web page ("/commonWebView"). Extras: "url", "title", and "show_title" (false when the
 * page draws its own title; default true).
 */
public class CommonWebViewActivity extends BaseBackActivity {
    private WebViewContainer webViewContainer;

    public static void start(Context context, String title, String url, boolean showTitle) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("show_title", showTitle);
        ActivityStarter.startActivitySafely(context, intent);
    }

    @Override
    public String getPageName() {
        return "CommonWebViewActivity";
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_common_web_view);
        TextView titleView = findViewById(R.id.tv_web_title);
        titleView.setText(getIntent().getStringExtra("title"));
        titleView.setVisibility(getIntent().getBooleanExtra("show_title", true) ? View.VISIBLE : View.GONE);
        webViewContainer = findViewById(R.id.web_view_container);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webViewContainer.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webViewContainer.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webViewContainer.onPause();
    }

    @Override
    public void onDestroy() {
        webViewContainer.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page's history first.
        if (webViewContainer.canGoBack()) {
            webViewContainer.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
