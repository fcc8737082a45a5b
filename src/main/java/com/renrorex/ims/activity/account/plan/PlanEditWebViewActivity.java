/*
 * Hosts a plan-editor web page in a WebView and keeps the native title bar in step with the page's
 * current step number, held in state. The page can push a step through the "android" JavaScript
 * bridge. The back and next controls ask the page to move by calling pop() and next(), then parse
 * the returned value into state. refreshTitle maps each step to a title and a menu label, hides
 * the menu for step 4 and closes the screen at step 10. Title and menu updates are posted to the
 * views because JavascriptInterface calls arrive on a WebView background thread, not the main
 * thread.
 */
package com.renrorex.ims.activity.account.plan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;

import log.Logger;

public class PlanEditWebViewActivity extends BaseActivity {
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.webview)
    WebView mWebView;
    // Current step of the plan editor, reported by the web page
    private int state = 5;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_plan_edit_webview;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        tvMenu.setEnabled(true);
        refreshTitle();
        // The URL comes from the caller's "webViewUrl" extra; PlanManagementActivity builds it
        // from the host, the plan id and the stored token.
        String webViewUrl = getIntent().getStringExtra("webViewUrl");
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Page script reaches JsBridge under the name "android", so a call like android.getCall(6)
        // sets the step natively.
        mWebView.addJavascriptInterface(new JsBridge(), "android");
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.loadUrl(webViewUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    @OnClick({R.id.back_btn, R.id.tv_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                handleBack();
                break;
            case R.id.tv_menu:
                handleNext();
                break;
        }
    }

    /**
     * -1 is the marker for "no menu" and hides it; any other value is used as a string resource
     * id.
     */
    private void setMenuText(int textId) {
        if (textId == -1) {
            tvMenu.setVisibility(View.GONE);
        } else {
            tvMenu.setVisibility(View.VISIBLE);
            tvMenu.setText(textId);
        }
    }

    private void refreshTitle() {
        if (isFinishing()) {
            return;
        }
        Logger.debug(state);
        // For example, step 6 shows the home app layout title with a "next" menu. Steps not listed
        // here leave the bar as it was.
        switch (state) {
            case 4:
                postTitleAndMenu(R.string.plan_settings, -1);
                break;
            case 5:
                postTitleAndMenu(R.string.recommend_mode, R.string.next);
                break;
            case 6:
                postTitleAndMenu(R.string.home_app_layout_title, R.string.next);
                break;
            case 7:
                postTitleAndMenu(R.string.flat_layout_title, R.string.next);
                break;
            case 10:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posting defers both updates to the UI thread, which matters when this is reached from
     * getCall on the bridge thread.
     */
    private void postTitleAndMenu(int title, int menu) {
        textTitle.post(() -> setTitleText(title));
        tvMenu.post(() -> setMenuText(menu));
    }

    private void handleBack() {
        // Steps 5 and 4 count as the first page, so back leaves the screen without asking the
        // page.
        if (state == 5 || state == 4) {
            onBackPressed();
            return;
        }
        // evaluateJavascript returns the script result JSON-encoded. An empty or "null" result
        // means the page has no earlier step, so the screen closes. Any other result must be a
        // bare integer, or parseInt throws.
        mWebView.evaluateJavascript("pop()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logger.log(value);
                if (TextUtils.isEmpty(value) || "null".equals(value)) {
                    onBackPressed();
                } else {
                    state = Integer.parseInt(value);
                    refreshTitle();
                }
            }
        });
    }

    private void handleNext() {
        mWebView.evaluateJavascript("next()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logger.log(value);
                // A missing result resets the step to 5 (recommend mode) instead of keeping the
                // current step.
                if (TextUtils.isEmpty(value) || "null".equals(value)) {
                    state = 5;
                } else {
                    state = Integer.parseInt(value);
                }
                refreshTitle();
            }
        });
    }

    // Exposed to the page's JavaScript as "android"
    private class JsBridge {
        @JavascriptInterface
        public void getCall(int data) {
            state = data;
            Logger.log("scenesInfo" + state);
            refreshTitle();

        }
    }

    private void setTitleText(int title) {
        textTitle.setText(title);
    }

    /**
     * The hardware back key goes through handleBack, so the page's own step history is unwound
     * before the screen closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
