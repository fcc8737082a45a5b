/*
 * Hosts a web page inside a WebView and keeps the native title bar in step with the page the web
 * content reports it is showing. The page sends an index through the JavaScript bridge, or returns
 * one from its pop() and next() functions. That index is stored in pageIndex, and applyPageState
 * maps it either to a title and optional menu label, or to leaving for the login or plan screens.
 * The back button and the back key both go through goBackInPage, so the web content can step back
 * before the activity closes, and a successful login result is pushed into the page as a token.
 */
package com.renrorex.ims.activity.tool;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.account.login.LoginActivity;
import com.renrorex.ims.activity.account.plan.PlanManagementActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;

import log.Logger;

import app.db.AppPreferences;

import app.util.CommonUtils;

import config.AppConstants;

public class SGActivity extends BaseActivity {

    /**
     * Passed as the first argument of the URL format, before the access token.
     */
    private static final String CHINESE_CODE = "zh-CN";

    /**
     * Request code for the login screen started from page index 8; only results carrying this code
     * push a new token into the page.
     */
    private static final int MY_REQUEST_CODE = 8;

    @BindView(R.id.textTitle)
    TextView textTitle;
    @BindView(R.id.tvMenu)
    TextView tvMenu;
    @BindView(R.id.mWebView)
    WebView mWebView;

    /**
     * Index of the page the web content reports as current, where 0 is the first page and back
     * leaves the activity from there. It is written from the JavaScript bridge thread and from
     * evaluateJavascript callbacks.
     */
    private int pageIndex = 0;

    private void setTitleRes(int res) {
        this.textTitle.setText(res);
    }

    /**
     * A value of -1 hides the menu text instead of setting it, as on the network setting page.
     */
    private void setMenuTextRes(int res) {
        if (res == -1) {
            this.tvMenu.setVisibility(View.GONE);
        } else {
            this.tvMenu.setVisibility(View.VISIBLE);
            this.tvMenu.setText(res);
        }
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_sg;
    }


    @Override
    public void initActivity(Bundle savedInstanceState) {
        // pageIndex is still 0 here, so this sets the collection-data title and filter menu before
        // the page loads.
        applyPageState();
        WebSettings settings = mWebView.getSettings();
        // 设置与Js交互权限
        settings.setJavaScriptEnabled(true);
        // 单列布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 支持缩放
        settings.setSupportZoom(true);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 设置DOM storage API是否启用
        settings.setDomStorageEnabled(true);

        // Exposes JsBridge to the page as window.android, so script can call
        // android.getCall(index); this only works because JavaScript is enabled above.
        mWebView.addJavascriptInterface(new JsBridge(), "android");

        //支持通过js打开新的窗口,设置是否使用WebView支持通过JS打开新的窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设定编码格式
        settings.setDefaultTextEncodingName("utf-8");

        mWebView.setWebChromeClient(new WebChromeClient());

        // The access token is read once at load time and embedded in the URL.
        String url = String.format(AppConstants.SG_URL_FORMAT,CHINESE_CODE, AppPreferences.getAccessToken());
        // For the no-cache host the cache is cleared and a timestamp parameter is added, so each
        // load bypasses cached copies; the separator depends on an existing query, e.g. "...?a=1"
        // gets "&time=..." while ".../p" gets "?time=...".
        if (url.contains(AppConstants.NO_CACHE_HOST)) {
            mWebView.clearCache(true);
            url += (url.contains("?") ? "&" : "?") + "time=" + System.currentTimeMillis();
        }

        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading any URL that CommonUtils.handleUrl
                // reports as handled; other URLs get the default handling.
                if (CommonUtils.handleUrl(url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);

            }

        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not performed in-app; the URL is handed to whichever app handles
                // ACTION_VIEW, and startActivity throws ActivityNotFoundException if none does.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the login request updates the page; a cancelled login
        // leaves the page as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == MY_REQUEST_CODE) {
                sendTokenToPage();
            }
        }
    }

    private void sendTokenToPage() {
        final String token = AppPreferences.getAccessToken();
        // The token is placed inside single quotes as the argument of the page's loginToken
        // function; the value it returns is only logged.
        mWebView.evaluateJavascript("loginToken('" + token + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

                Logger.debug(value);
            }
        });
    }

    private void goBackInPage() {

        // On the first page, back leaves the activity; on any other page, the page's pop() is
        // asked to step back and returns the new index.
        if (pageIndex == 0) {
            onBackPressed();
        } else {
            mWebView.evaluateJavascript("pop()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Logger.debug(value);
                    // evaluateJavascript delivers the result as JSON text, so a pop() that returns
                    // nothing arrives as "null" and is treated as having no page to go back to. A
                    // number such as 3 arrives as "3" and becomes the new pageIndex; any
                    // non-integer text makes parseInt throw NumberFormatException.
                    if (TextUtils.isEmpty(value) || "null".equals(value)) {
                        onBackPressed();
                        return;
                    }
                    pageIndex = Integer.parseInt(value);
                    applyPageState();
                }
            });
        }
    }

    private void goNextInPage() {
        mWebView.evaluateJavascript("next()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logger.debug(value);
                // Unlike going back, an empty or null result from next() leaves the page state
                // unchanged.
                if (TextUtils.isEmpty(value) || "null".equals(value)) {
                    return;
                }
                pageIndex = Integer.parseInt(value);
                applyPageState();
            }
        });
    }

    private void applyPageState() {

        // Page changes can still arrive from the bridge or from script callbacks after finish(),
        // for example after case 10, and are ignored then.
        if (this.isFinishing()) {
            return;
        }

        // Indexes 0 to 7 only change the title and menu, while 8 and 10 leave for other screens;
        // any other value, including 9, changes nothing.
        switch (pageIndex) {
            case 0:
                collectlData();
                break;
            case 1:
                onlineClient();
                break;
            case 2:
                offlineClient();
                break;
            case 3:
                quipment();
                break;
            case 4:
                networkSetting();
                break;
            case 5:
                collectlNetworkData();
                break;
            case 6:
                onlineClientNetwork();
                break;
            case 7:
                offlineClientNetwork();
                break;

            case 8:
                // Opens login for a result, flagged with sgJump; on success, onActivityResult
                // sends the new token to the page. pageIndex stays at 8.
                Bundle b = new Bundle();
                b.putBoolean("sgJump",true);
                toNextActivityForResult(LoginActivity.class, b,MY_REQUEST_CODE);
                break;

            case 10:
                // Moves to plan management, also flagged with sgJump, and closes this screen.
                Bundle bb = new Bundle();
                bb.putBoolean("sgJump",true);
                toNextActivity(PlanManagementActivity.class, bb);
                finish();
                break;
        }
    }

    private void offlineClientNetwork() {
        postTitleAndMenu(R.string.ims_title_offline_client_network, R.string.ims_text_screen);
    }

    private void onlineClientNetwork() {
        postTitleAndMenu(R.string.ims_title_online_client_network, R.string.ims_text_screen);
    }

    private void collectlNetworkData() {
        postTitleAndMenu(R.string.ims_title_network_collection, R.string.ims_text_screen);
    }

    private void networkSetting() {
        postTitleAndMenu(R.string.ims_sg_setting, -1);
    }

    private void quipment() {
        postTitleAndMenu(R.string.ims_sg_device, R.string.ims_title_filter);

    }

    private void offlineClient() {

        postTitleAndMenu(R.string.ims_title_offline_client, R.string.ims_title_filter);

    }

    private void onlineClient() {
        postTitleAndMenu(R.string.ims_title_online_client, R.string.ims_title_filter);
    }

    /**
     * 数据采集
     */
    private void collectlData() {
        postTitleAndMenu(R.string.ims_title_collection_data, R.string.ims_title_filter);
    }

    private void postTitleAndMenu(final int strId, final int menuTextRes) {
        // The updates are posted to the views because JavascriptInterface methods run on a WebView
        // background thread, and views may only be changed on the UI thread.
        textTitle.post(new Runnable() {
            @Override
            public void run() {
                setTitleRes(strId);
            }
        });
        tvMenu.post(new Runnable() {
            @Override
            public void run() {
                setMenuTextRes(menuTextRes);
            }
        });
    }


    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * The back arrow and the menu text drive in-page navigation rather than activity navigation.
     */
    @OnClick({ R.id.ivBack, R.id.tvMenu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:

                goBackInPage();
                break;
            case R.id.tvMenu:

                goNextInPage();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loads an empty page and clears history, then detaches the WebView from its parent
            // before destroying it; the null check makes a second call do nothing.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through in-page navigation, so the activity only
        // closes from the first page or when pop() returns nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackInPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Object exposed to the page as "android"; only methods annotated with JavascriptInterface can
     * be called from script.
     */
    private class JsBridge {

        @JavascriptInterface
        public void getCall(int index) {
            pageIndex = index;
            Logger.debug("scenesInfo" + pageIndex);
            applyPageState();
        }
    }
}
