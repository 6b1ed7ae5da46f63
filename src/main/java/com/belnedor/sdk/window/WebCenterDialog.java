/*
 * Centered dialog that shows a web page in a JavaScript-enabled WebView with caching off, sending
 * the stored SDK token as a bearer authorization header on the initial load. Callers set the URL,
 * title and type through the setters before showPopupWindow, which applies them. The back button
 * opens the user center for type 1, only closes for type 2, and opens the login dialog for any
 * other value, including the default 0.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.ImageUtils;
import com.belnedor.sdk.window.base.BaseCenterDialog;

import java.util.HashMap;
import java.util.Map;

public class WebCenterDialog extends BaseCenterDialog {
    private String mUrl;
    private String mTitle;

    private TextView mTvTitle;
    /**
     * 返回时的去向 1:打开用户中心 2:直接关闭 其他:打开登录
     */
    private int mType;
    protected WebView mWebView;

    public WebCenterDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        ImageView mBack = findViewById(MResource.getIdById(mContext,"iv_back"));
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mType == 1) {
                    CenterPopupWindow.getInstance(mContext).showPopupWindow();
                } else if (mType != 2) {
                    new RegisterLoginDialog.Builder(mContext).create().showPopupWindow();
                }
                // Any follow-up window is shown first, then this dialog is dismissed.
                dismiss();
            }
        });
        mTvTitle = findViewById(MResource.getIdById(mContext,"tv_title"));
        ImageUtils.loadImage(mBack, GlobalRes.getNewIconRes().getIcon_back());
        mWebView = findViewById(MResource.getIdById(mContext,"web_view"));
        WebSettings settings = mWebView.getSettings();
        // With the app cache off and LOAD_NO_CACHE, every load goes to the network; DOM storage
        // stays on for pages that need it.
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The wide viewport together with overview mode fits the page width to the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //可以和JavaScript交互
        settings.setJavaScriptEnabled(true);
        //隐藏滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output is written to the error log under a fixed tag; returning
                // true marks it handled.
                Log.e("05youConsole", "[" + consoleMessage.messageLevel() + "] " +
                        consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" +
                        consoleMessage.lineNumber() + ")");
                return true;
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Links open inside this same WebView rather than in another app, and these loads
                // are sent without the authorization header.
                webView.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(MResource.getIdByLayout(getContext(),"layout_web"));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void showPopupWindow() {
        // A null title keeps the layout's own text.
        if (mTitle != null) {
            mTvTitle.setText(mTitle);
        }
        Map<String, String> header = new HashMap<>();
        // The token is read on every show, so a newer stored token is used the next time the
        // dialog opens.
        header.put("authorization", "Bearer " + SpModel.getSdkToken());
        mWebView.loadUrl(mUrl, header);
        super.showPopupWindow();
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }
}
