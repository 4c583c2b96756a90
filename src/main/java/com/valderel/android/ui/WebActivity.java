/*
 * Sets up a toolbar with back navigation and a WebView with JavaScript enabled, then calls load,
 * which subclasses override to choose the content. The title defaults to the payment text, and a
 * subclass sets its own inside load because load runs after the default.
 */
package com.valderel.android.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valderel.android.R;

/**
 * Shows the page of the extra "url", such as an order's payment page.
 */
public class WebActivity extends AppCompatActivity {
    protected TextView title;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title = (TextView) findViewById(R.id.tv_right);
        title.setText("支付");
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // Must stay last, because overriding load methods use title and webView, which are only
        // assigned above.
        load();
    }

    protected void load() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
