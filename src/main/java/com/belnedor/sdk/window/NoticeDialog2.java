/*
 * Shows a centred notice popup with tabs. On show, it fetches the activity list for the app id and
 * fills the tab view; picking a tab loads that tab's URL into the WebView with the SDK token as a
 * bearer header. The constructor wires everything once: a WebView with caching off and a
 * JavaScript bridge named "androidCall", link handling that either hands a link off or loads it in
 * place, a checkbox that sends the user's "show notice" choice to the server, and a key listener.
 * Because the dialog is not cancelable and the first back press is consumed, the close view is the
 * way to dismiss it.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.data.bean.ActivityBean;
import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.util.AndroidJsObj;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.widget.NoticeTabView;
import com.belnedor.sdk.window.base.BaseCenterDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeDialog2 extends BaseCenterDialog {
    private String mUrl;
    private WebView mWebView;
    private NoticeTabView mLtTitle;

    public NoticeDialog2(Context context) {
        super(context);
        // Views are looked up and listeners set once, here, so every later show reuses the same
        // WebView and tab view.
        initView();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(MResource.getIdByLayout(getContext(), "layout_notice2"));
    }

    private void initView() {
        // Not cancelable, so outside touches do not close the popup. The next line casts mContext
        // to Activity, so the context must be an Activity, and replaces the host window's
        // background with an empty ColorDrawable.
        setCancelable(false);
        ((Activity) mContext).getWindow().setBackgroundDrawable(new ColorDrawable());
        mLtTitle = findViewById(MResource.getIdById(mContext, "lt_title"));
        mWebView = findViewById(MResource.getIdById(mContext, "web_view"));
        findViewById(MResource.getIdById(mContext, "tv_close")).setOnClickListener(v -> dismiss());

        // Caching is off and every load goes to the network; together with clearCache in
        // selectPage, a tab never shows a stale page.
        WebSettings mWvSet = mWebView.getSettings();
        //设置是否允许webview使用缓存,默认是true
        mWvSet.setAppCacheEnabled(false);
        //设置WebView是否使用缓存（WebSettings.LOAD_DEFAULT 优先使用缓存，缓存是否存在，返回时会判断，如果没设置没网路也要重新加载,
        //WebSettings.LOAD_CACHE_ELSE_NETWORK 只要缓存存在(即便过期了)，则使用缓存，不检查是否过期。没缓存就用网络加载, 离线可用，
        mWvSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWvSet.setUseWideViewPort(true);
        // With the wide viewport, the page is zoomed out to fit the view's width.
        mWvSet.setLoadWithOverviewMode(true);
        mWvSet.setJavaScriptEnabled(true);
        //设置WebView背景透明
        mWebView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e("05youConsole",
                        "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "(" + consoleMessage
                                .sourceId() + ":" + consoleMessage.lineNumber() + ")");
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        // Page JavaScript can call the AndroidJsObj methods through the global name "androidCall".
        mWebView.addJavascriptInterface(new AndroidJsObj(getContext(), mWebView),
                "androidCall");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 其他站点的页面不进入带 androidCall 的 WebView, 交给系统浏览器打开
                if (Utils.openOtherSite(mContext, view, url)) {
                    return true;
                }
                // Links that openOtherSite does not handle load in this same WebView; returning
                // true stops the default handler from loading them a second time.
                view.loadUrl(url);
                return true;
            }
        });
        CheckBox checkBox = findViewById(MResource.getIdById(mContext, "cb_tips"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int appid = GMcenter.getConfigInfo().getAPPID();
                int uUid = GMcenter.getCenter(mContext).getUUid();
                // Each toggle sends the app id, the user id as a string and the new checked state;
                // on success, the text the server returns is shown as a toast.
                DataModel.getInstance()
                        .setNoticeIsShow(appid, uUid + "", isChecked)
                        .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                        .subscribe(new CommonObserver<String>(mContext) {
                            @Override
                            protected void onSuccess(String data) {
                                ToastUtil.showShortToast(mContext,data);
                            }
                        });
            }
        });

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back press (repeat count 0) is consumed; repeats and other keys
                // return false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @Override
    public void showPopupWindow() {
        // The popup is shown first and the list request runs asynchronously, so the tabs fill in
        // after the dialog is already visible.
        super.showPopupWindow();
        int appid = GMcenter.getConfigInfo().getAPPID();
        DataModel.getInstance()
                .getActivityList(appid)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .subscribe(new CommonObserver<List<ActivityBean>>(mContext) {
                    @Override
                    protected void onSuccess(List<ActivityBean> data) {
                        mLtTitle.setTitleBean(data);
                        // The data and the click listener are both set before setupView builds the
                        // tabs; a tab click passes its URL to selectPage.
                        mLtTitle.setOnClickListener((NoticeTabView.onClickListener) url -> selectPage(url));
                        mLtTitle.setupView();
                    }
                });
    }

    private void selectPage(String url) {
        // Passing true clears the disk cache as well as the in-memory cache before each tab load.
        mWebView.clearCache(true);
        Map<String, String> extraHeaders = new HashMap();
        // The token is read on each selection, so the header always carries the current value, as
        // "authorization: Bearer <token>".
        extraHeaders.put("authorization", "Bearer " + SpModel.getSdkToken());
        mWebView.loadUrl(url, extraHeaders);
    }
}
