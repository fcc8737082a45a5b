/*
 * Reads the showTitle flag, title and URL from the starting intent, turns on JavaScript and DOM
 * storage, and loads the URL unless it is null or empty. Back, from the system key or from the
 * floating button's onClick, goes through onBackPressed, so page history is used before the
 * activity closes. onDestroy tears down the WebView before the activity itself.
 */
package com.renrorex.ims.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;

/**
 * Shows the page at "webViewUrl" with "webViewTitle" in the title bar. With SHOW_TITLE false the
 * title bar is hidden and only the floating back button stays. Back steps back in the page
 * history first.
 */
@SuppressLint("NonConstantResourceId")
public class CommonWebViewActivity extends BaseActivity<BasePresenter> {

    /**
     * Intent extra key; when the extra is absent it counts as true, so the title bar shows by
     * default.
     */
    public static final String SHOW_TITLE = "showTitle";

    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_common_web_view;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initActivity(Bundle savedInstanceState) {
        boolean showTitle = getIntent().getBooleanExtra(SHOW_TITLE, true);
        rlTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        // The title bar and the floating back button are never shown together: exactly one of them
        // is visible.
        findViewById(R.id.btn_back).setVisibility(showTitle ? View.GONE : View.VISIBLE);
        // A missing title extra gives null, which the TextView shows as empty text.
        textTitle.setText(getIntent().getStringExtra("webViewTitle"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this screen instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("webViewUrl");
        // With no URL the WebView stays blank, but the screen still opens.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Sends a click to onBackPressed, so it steps back in page history just like the system back
     * key.
     */
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity still exists.
        webView.destroy();
        super.onDestroy();
    }
}
