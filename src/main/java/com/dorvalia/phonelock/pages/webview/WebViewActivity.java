/*
 * Opens through actionStart, which packs the URL and title into the starting intent; onCreate then
 * finds the title and web views, shows the title and loads the URL, and this order matters because
 * initData uses the views that initViews found. The activity keeps no other state.
 */
package com.dorvalia.phonelock.pages.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.base.BaseActivity;

/**
 * Shows a web page under its title.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Extra keys shared by actionStart, which writes them, and initData, which reads them back;
     * both sides must use the same names.
     */
    private static final String KEY_URL = "key_url";
    private static final String KEY_TITLE = "key_title";

    private TextView mTvTitle;
    private WebView mWebView;

    public static void actionStart(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called here rather than in BaseActivity, which never calls the hooks; initViews must
        // come first, or initData would use null views.
        initViews();
        initData();
        initClicks();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initViews() {
        mTvTitle = findViewById(R.id.tv_awv_title);
        mWebView = findViewById(R.id.wv_awv);
    }

    @Override
    protected void initData() {
        // A missing title extra gives null, which setText shows as empty text.
        mTvTitle.setText(getIntent().getStringExtra(KEY_TITLE));
        // Links inside the page open here too, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Loaded after the client is set, so the first page and the links in it stay inside this
        // WebView.
        mWebView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    /**
     * Nothing to wire; taps inside the page are handled by the WebView.
     */
    @Override
    protected void initClicks() {
    }
}
