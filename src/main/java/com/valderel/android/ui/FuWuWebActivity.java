/*
 * Reuses WebActivity's toolbar and WebView but overrides load to show the bundled terms HTML
 * instead of a URL.
 */
package com.valderel.android.ui;

import com.valderel.android.R;

/**
 * The service terms, shipped with the app.
 */
public class FuWuWebActivity extends WebActivity {

    @Override
    protected void load() {
        title.setText("服务条款");
        webView.loadDataWithBaseURL(null, getString(R.string.service_terms), "text/html", "utf-8", null);
    }
}
