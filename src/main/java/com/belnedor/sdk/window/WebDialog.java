/*
 * Movable-dialog variant of the same authorized web page, built on MoveDialog with an optional
 * direction, though isEnableMove turns dragging off. The URL, title and type are set with the
 * setters and applied in showPopupWindow, which sends the stored SDK token as a bearer header on
 * the first load. For type 1, the back button hides the soft keyboard and opens the user center on
 * this dialog's direction. Any other type stores the direction on the center object and opens the
 * login dialog.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.ImageUtils;
import com.belnedor.sdk.window.base.BaseDirectionDialog;
import com.belnedor.sdk.window.base.MoveDialog;

import java.util.HashMap;
import java.util.Map;

public class WebDialog extends MoveDialog {
    private String mUrl;
    private String mTitle;

    private TextView mTvTitle;
    /**
     * 返回时的去向 1:打开用户中心 其他:打开登录
     */
    private int mType;
    protected WebView mWebView;

    public WebDialog(Context context) {
        // A null direction is handed to MoveDialog.
        this(context, null);
    }

    public WebDialog(Context context, BaseDirectionDialog.Direction direction) {
        super(context, direction);
        initView();
    }


    private void initView() {
        // Back presses and outside touches do not close it, and the content view's click listener
        // is cleared.
        setCancelable(false);
        getContentView().setOnClickListener(null);
         ImageView mBack = findViewById(MResource.getIdById(mContext,"iv_back"));
        mBack.setOnClickListener(v -> {
            if (mType == 1) {
                //将软键盘隐藏
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The hide call comes last, so the keyboard ends up hidden before the user center
                // opens.
                manager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                CenterPopupWindow centerPopupWindow = CenterPopupWindow.getInstance(mContext);
                // Gives the user center this dialog's direction so it appears on the same side.
                centerPopupWindow.setDirection(mDirection);
                centerPopupWindow.showPopupWindow();
            } else {
                // The direction is stored before the login dialog is built and shown.
                GMcenter.getCenter(mContext).setDirection(mDirection);
                new RegisterLoginDialog.Builder(mContext).create().showPopupWindow();
            }
            dismiss();
        });
        mTvTitle = findViewById(MResource.getIdById(mContext,"tv_title"));
        ImageUtils.loadImage(mBack, GlobalRes.getNewIconRes().getIcon_back());
        mWebView = findViewById(MResource.getIdById(mContext,"web_view"));
        WebSettings settings = mWebView.getSettings();
        // Same settings as the centered web dialog: no cache, DOM storage on, page width fitted to
        // the view.
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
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
                // Page console output goes to the error log; returning true marks the message
                // handled.
                Log.e("05youConsole", "[" + consoleMessage.messageLevel() + "] " +
                        consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" +
                        consoleMessage.lineNumber() + ")");
                return true;
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Links load in place, without the authorization header sent on the first load.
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
        // A null title leaves the layout's text unchanged.
        if (mTitle != null) {
            mTvTitle.setText(mTitle);
        }
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer " + SpModel.getSdkToken());
        // The page load starts before the window itself is shown.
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


    @Override
    protected boolean isEnableMove() {
        // Returning false keeps the dialog fixed in place.
        return false;
    }
}
