/*
 * Shows an announcement web page in a full-screen dialog with a transparent background.
 * onCreateView inflates the layout by resource name, binds the views and configures the WebView.
 * onActivityCreated then sets the title and loads the announcement URL from the global config, so
 * the WebView settings are in place before any page loads. Link clicks are intercepted: a link
 * with "ac=dismiss" closes the dialog, an "mqqopensdkapi" link goes to an external activity, and a
 * ".apk" link starts a download that closes the dialog when it completes. Closing the dialog also
 * finishes the host when that host is a LoginActivity.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belnedor.sdk.LoginActivity;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.util.DownloadFile;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.SelectorUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;

/**
 * 公告   展示公告
 */

public class NoticeDialog extends DialogFragment {
    private Activity mActivity;
    private Context mContext;
    private GMcenter mGMCenter;
    private TextView tvTitle;
    private ImageView ivBack;
    /**
     * 关闭按钮
     */
    private ImageView ivDismiss;
    private WebView webView;
    /**
     * When true, onResume hides the dialog right after it resumes; hiding keeps the dialog rather
     * than dismissing it.
     */
    private boolean isHide = false;
    /**
     * 手机设计稿的宽  dp
     */
    private int designWidth = 350;
    /**
     * 手机设计稿的高  dp
     */
    private int designHeight = 270;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // The layout id is looked up by name at runtime; the view is inflated without a parent,
        // and onResume later sets the window's size.
        View root = inflater.inflate(MResource.getIdByLayout(mActivity,"game_sdk_dialog_notice"), null);
        initView(root);
        initWebView();
        // Window features must be requested before the dialog's content is set, which is why this
        // runs here in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = MResource.getIdByStyle(mActivity,"game_sdk_MyAnim");
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is assigned only here, and the link handlers use it, so they depend on this
        // method running before any page loads; initData, which starts the load, is called
        // afterwards.
        mContext = getActivity();
        mGMCenter = GMcenter.getInstance(mActivity);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Size and background are applied on every resume, so the window fills the screen with a
        // transparent background and only the layout's own drawing shows.
        getDialog().setCancelable(true);

        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams =window.getAttributes();
        // Dimming stays switched on, but at zero strength, so whatever is behind the dialog stays
        // fully visible.
        windowParams.dimAmount = 0.0f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

        if(isHide){
            hideDialog();
        }

    }

    private void initWebView() {
        //设置webview的属性
        WebSettings ws = webView.getSettings();
        // File access, JavaScript, DOM storage, geolocation and automatic window opening are all
        // enabled for the announcement page.
        ws.setAllowFileAccess(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置webview推荐使用的窗口
        ws.setSupportZoom(true);//设置webview支持缩放
        ws.setBuiltInZoomControls(true);//设置webview内置的缩放控件
        ws.setUseWideViewPort(true);
        ws.setSupportMultipleWindows(false);//多窗口
        ws.setAppCacheEnabled(true);//是否使用缓存
        ws.setDomStorageEnabled(true);//DOM Storage
        ws.setJavaScriptEnabled(true);//启用js
        ws.setGeolocationEnabled(true);//定位
        ws.setJavaScriptCanOpenWindowsAutomatically(true);//自动打开
        // Long.MAX_VALUE sets no practical cap on the app cache; cache, database and geolocation
        // data go to app-private directories from getDir with mode 0.
        ws.setAppCacheMaxSize(Long.MAX_VALUE);
        ws.setAppCachePath(mActivity.getDir("appcache", 0).getPath());
        ws.setDatabasePath(mActivity.getDir("databases", 0).getPath());
        ws.setGeolocationDatabasePath(mActivity.getDir("geolocation", 0).getPath());
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);//启动插件
    }

    /**
     * 初始化数据
     */
    private void initData() {
        tvTitle.setText(MResource.getStringByString(mActivity,"game_sdk_win_notice"));
        // The URL is read from the global config each time the data is initialised; the clients
        // below are attached right after the load starts.
        webView.loadUrl(GMcenter.getConfigInfo().getGongGaoUrl());
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {

            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                Utils.E("FloatView WebView = " + url);
                // Computed once up front: it is the test for the download branch and the end point
                // for cutting out the file name.
                int downIndex = url.indexOf(".apk");
                // The checks run in order, so the dismiss marker wins; a URL with both
                // "ac=dismiss" and ".apk" only closes the dialog.
                if (url.contains("ac=dismiss")) {
                    dismissDialog();
                    return true;
                } else if (url.indexOf("mqqopensdkapi") != -1) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    try {
                        mContext.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // startActivity throws when no activity handles the URI; returning false
                        // then lets the WebView try to load it itself.
                        return false;
                    }
                } else if (downIndex != -1) {
                    DownloadFile downloadFile = DownloadFile.getInstance(mContext);
                    downloadFile.setOnDownloadListener(new DownloadFile.OnDownloadListener() {
                        @Override
                        public void onComplete() {
                            dismissDialog();
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                    // A result of -1 means the download could not start, and an error toast is
                    // shown instead of the progress toast.
                    if (downloadFile.download(mContext, url) == -1) {
                        ToastUtil.showShortToast(mContext, MResource.getStringByString(mContext, "game_sdk_win_tool_down_error"));
                    } else {
                        int fileNameStart = url.lastIndexOf("/", downIndex) + 1;
                        String fileName = url.substring(fileNameStart, downIndex) + ".apk";
                        ToastUtil.showShortToast(mContext, MResource.getStringByString(mContext, "game_sdk_win_tool_down_ing") + " " + fileName);
                    }
                }
                // The download branch and any unmatched URL both fall through here, so the
                // WebView's default handling decides whether the URL loads.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void initView(View root) {
        tvTitle = root.findViewById(MResource.getIdById(mActivity,"tv_title"));
        ivBack = root.findViewById(MResource.getIdById(mActivity,"iv_back"));
        ivDismiss = root.findViewById(MResource.getIdById(mActivity,"iv_dismiss"));

        // Below, the back icon's normal and pressed states are built from two icons in GlobalRes,
        // and a colour of 0 makes the WebView background fully transparent.
        webView = root.findViewById(MResource.getIdById(mActivity,"web_view"));
        //根据需求改变图标
        SelectorUtil.addSelectorFromNet(NoticeDialog.class, GlobalRes.getIconRes().getBack(),
                                       GlobalRes.getIconRes().getBack_click(), ivBack);
        //设置背景透明
        webView.setBackgroundColor(0);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * The dialog is dismissed first; when the host is a LoginActivity, that screen is finished as
     * well, so the user does not return to it.
     */
    public void dismissDialog() {
        dismiss();
        if (getActivity() instanceof LoginActivity) {
            getActivity().finish();
        }
    }

    public void show(final Activity activity, boolean isShow) {
        // Each instance's toString is used as the fragment tag, so two dialogs get separate tags;
        // the activity must not be null.
        show(activity.getFragmentManager(), NoticeDialog.this.toString());
    }

    public void hideDialog(){
        // getDialog is null before the dialog is created or after it is destroyed; hide keeps the
        // dialog so it can be shown again.
        if(getDialog()!=null){
            getDialog().hide();
        }
    }

}
