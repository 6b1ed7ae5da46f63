/*
 * Shows a full-screen web page chosen by a type string: the floating-menu pages and the two web
 * logins. setParam must be called before showing, because onActivityCreated reads mType to set the
 * title and URL once onCreateView has built and configured the WebView. The WebViewClient keeps
 * http pages in the view, closes the dialog on any URL containing ac=dismiss, and hands other
 * schemes to the system. Every dismissal reaches the OnDismissListener through onDismiss.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.Config;
import com.belnedor.sdk.data.ConfigInfo;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.SelectorUtil;
import com.belnedor.sdk.util.Utils;

/**
 * 全屏网页弹框: 悬浮菜单的论坛/更多游戏/充值记录/账号管理/礼包/客服页面, 以及网页登录 (QQ/新浪).
 * setParam 的 type 决定标题和地址, 关闭时回调 OnDismissListener.
 */
public class FloatViewWebViewDialog extends DialogFragment {
    private Activity mActivity;
    private String mType;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private TextView tvTitle;
    private WebView webView;

    /**
     * @param type     页面类型: bbs, moreapp, payorder, manage, pack, customerService, qqlogin, sinalogin
     * @param listener 关闭时的回调, 可为 null
     */
    public void setParam(String type, PopupWindow.OnDismissListener listener) {
        mType = type;
        mOnDismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View root = inflater.inflate(MResource.getIdByLayout(mActivity, "game_sdk_dialog_webview"), null);
        initView(root);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = MResource.getIdByStyle(mActivity, "game_sdk_MyAnim");
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so tvTitle and webView already exist when the page is
        // loaded.
        tvTitle.setText(getPageTitle());
        String url = getPageUrl();
        Utils.E("FloatViewWebViewDialog " + mType + " = " + url);
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This dialog can be closed with back or an outside tap, which goes through onDismiss like
        // the icons do.
        getDialog().setCancelable(true);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.0f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
    }

    private void initView(View root) {
        tvTitle = root.findViewById(MResource.getIdById(mActivity, "tv_title"));
        ImageView ivBack = root.findViewById(MResource.getIdById(mActivity, "iv_back"));
        ImageView ivDismiss = root.findViewById(MResource.getIdById(mActivity, "iv_dismiss"));
        webView = root.findViewById(MResource.getIdById(mActivity, "web_view"));

        // The back and close icons get normal and pressed images named by the global icon
        // resources, applied through SelectorUtil.
        SelectorUtil.addSelectorFromNet(FloatViewWebViewDialog.class, GlobalRes.getIconRes().getBack(),
                GlobalRes.getIconRes().getBack_click(), ivBack);
        SelectorUtil.addSelectorFromNet(FloatViewWebViewDialog.class, GlobalRes.getIconRes().getClose(),
                GlobalRes.getIconRes().getClose_click(), ivDismiss);

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        // The wide viewport together with overview mode scales a page to fit the screen width.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Utils.E("FloatViewWebViewDialog url = " + url);
                // This check comes first, so a page can close the dialog by navigating to any URL
                // containing ac=dismiss, even an http one.
                if (url.contains("ac=dismiss")) {
                    dismissDialog();
                    return true;
                } else if (url.startsWith("http")) {
                    // Loading the URL in the same view and returning true keeps navigation inside
                    // the dialog.
                    view.loadUrl(url);
                    return true;
                }
                // 其他协议 (如 mqqopensdkapi://) 交给系统打开
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always closes the page. For the two web logins it also reopens LoginDialog,
                // whereas the close icon only dismisses.
                dismissDialog();
                // 网页登录返回登录界面
                if ("qqlogin".equals(mType) || "sinalogin".equals(mType)) {
                    new LoginDialog(mActivity, true, GMcenter.getConfigInfo()).showDialog(mActivity.getFragmentManager());
                }
            }
        });
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    private String getPageTitle() {
        String name;
        // A switch on a null String throws NullPointerException, so mType must be set. Any
        // unlisted type falls to the sinalogin title.
        switch (mType) {
            case "bbs":
                name = "game_sdk_win_tool_shequ";
                break;
            case "moreapp":
                name = "game_sdk_win_tool_moreapp";
                break;
            case "payorder":
                name = "game_sdk_win_tool_paylog";
                break;
            case "manage":
                name = "game_sdk_win_account_manage";
                break;
            case "pack":
                name = "game_sdk_win_tool_pack";
                break;
            case "customerService":
                name = "game_sdk_win_tool_customer_service";
                break;
            case "qqlogin":
                name = "game_sdk_win_tool_qqlogin";
                break;
            default:
                name = "game_sdk_win_tool_sinalogin";
                break;
        }
        return MResource.getStringByString(mActivity, name);
    }

    /**
     * 论坛/更多游戏/充值记录用服务器下发的地址 (barurl); 没有时以及其他页面用 H5 页面
     * http://app.<HOST>/api/sdk/<type>.html?appid=..&coopid=..&uid=..
     */
    private String getPageUrl() {
        GMcenter center = GMcenter.getInstance(mActivity);
        String url = null;
        if ("bbs".equals(mType)) {
            url = center.getBbsUrl();
        } else if ("moreapp".equals(mType)) {
            url = center.getMoreappUrl();
        } else if ("payorder".equals(mType)) {
            url = center.getPaylogUrl();
        }
        // A null or empty server URL falls back to the H5 page built from Config.HOST, app id,
        // coop id and uid. Every type other than bbs, moreapp and payorder falls back the same
        // way.
        if (TextUtils.isEmpty(url)) {
            ConfigInfo config = GMcenter.getConfigInfo();
            url = "http://app." + Config.HOST + "/api/sdk/" + mType + ".html?appid=" + config.getAPPID()
                    + "&coopid=" + config.getCOOPID() + "&uid=" + center.getUUid();
        }
        return url;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // onDismiss runs on every dismissal, whichever path closed the dialog, so the listener
        // hears once per close.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    private void dismissDialog() {
        dismiss();
    }

    public void showDialog(FragmentManager fragmentManager) {
        // The fragment's toString serves as its tag. commitAllowingStateLoss lets the add go
        // through after the activity has saved its state.
        fragmentManager.beginTransaction().add(this, toString()).commitAllowingStateLoss();
    }
}
