/*
 * Shows the user agreement page in a WebView. initView configures the WebView and its clients
 * before initData loads the fixed address, so the settings are in place for the first page.
 */
package com.zalronia.shakequickly.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalronia.shakequickly.R;
import com.zalronia.shakequickly.common.base.BaseActivity;

public class UserContractActivity extends BaseActivity {

    private String url = "http://app.example/agreement.html";

    private WebView mWebView;

    public static void enterUserContractActivity(Activity activity) {
        Intent intent = new Intent(activity, UserContractActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        mWebView = findView(R.id.activity_user_contract_webView);
        initWebView();
    }

    @Override
    protected void initData() {
        // Loaded once; links followed from this page also open inside the same WebView.
        mWebView.loadUrl(url);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_user_contract;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setWebViewClient(viewClient);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setHorizontalScrollbarOverlay(true);
        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true); // 设置允许访问文件数据
        // The layout and viewport settings below make the page fit the screen width when it loads,
        // and zooming is turned off.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);// 自适应屏幕
        settings.setSupportMultipleWindows(false);
        // DOM storage and JavaScript are enabled so that scripted pages run.
        settings.setDomStorageEnabled(true);
        //打开js支持
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        // The app cache is enabled with no size limit in a private directory, but LOAD_NO_CACHE
        // below makes page loads go to the network instead of the cache.
        settings.setAppCacheEnabled(true);// 设置适当开启缓存，默认是不缓存的
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir creates each directory in the app's private storage if it is absent.
        settings.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
        settings.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // createInstance has to come before getInstance; sync then writes the current cookies to
        // storage.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }


    WebViewClient viewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // These overrides only call the default implementation.
            super.onPageFinished(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 当打开新的网页时，用本WebView控件显示，不跳转到外置浏览器
            return false;
        }
    };

    WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Both JavaScript dialog handlers defer to the default WebChromeClient behaviour.
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(null, url, message, result);
        }
    };

}
