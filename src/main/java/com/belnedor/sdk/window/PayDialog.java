/*
 * Shows a non-cancelable, undimmed dialog that hosts a WebView with JavaScript, DOM storage and no
 * caching, and exposes AndroidJsObj to page scripts as "androidCall". The URL-loading hook set
 * last in onCreate decides where every link goes. Links with the alipay or weixin prefixes go to
 * the system as VIEW intents, and the two static checks pick an install prompt when no app takes
 * the intent. A close callback from the page shows a cancel toast and goes back. Links on one
 * payment host are reloaded with a Referer header, and other http links go through
 * Utils.openOtherSite.
 */
package com.belnedor.sdk.window;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.util.AndroidJsObj;
import com.belnedor.sdk.util.SDKUtils;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.base.BaseDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayDialog extends BaseDialog {
   
    /**
     * Bound in onCreate; the URL hook also uses it to go back after a cancelled payment.
     */
    private WebView mWebView;


    public PayDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        // The layout id is resolved by name at runtime, not through an R constant.
        return createPopupById(MResource.getIdByLayout(SDKUtils.getApplication(),"layout_pay"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dim amount of 0 leaves the screen behind undimmed, and setCancelable(false) stops the
        // back key from closing the dialog.
        getWindow().getAttributes().dimAmount=0f;
        setCancelable(false);
        mWebView = (WebView) findViewById(MResource.getIdById(mContext, "web_view"));
        WebSettings webSettings = mWebView.getSettings();
        // The app cache is off and LOAD_NO_CACHE is set, so each load goes to the network; DOM
        // storage stays on for pages that use localStorage.
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A wide viewport with overview mode scales the page to fit the dialog width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);


        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e("SdkConsole",
                        "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "("
                                + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // A transparent page background lets the dialog layout show through around the page
        // content.
        mWebView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        // Page scripts reach AndroidJsObj as window.androidCall; it gets both the context and this
        // WebView.
        mWebView.addJavascriptInterface(new AndroidJsObj(mContext,mWebView), "androidCall");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Console output is logged at error level under the "SdkConsole" tag; returning
                // true marks the message as handled.
                Log.e("SdkConsole",
                        "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "("
                                + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("alipay") || url.startsWith("weixin")) {
                    try {
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles the scheme, which leads to the catch below.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        // The prompt is chosen by which app is missing, checked in this order, not
                        // by which scheme failed; if both apps are present, no prompt appears.
                        if (!checkAliPayInstalled(mContext)){
                            new AlertDialog.Builder(mContext).setMessage(
                                    "未检测到支付宝客户端，请安装后重试。").setPositiveButton(
                                    "立即安装", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // "Install now" opens the download page through a VIEW
                                            // intent, usually in the browser.
                                            Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                        }
                                    }).setNegativeButton("取消", null).show();
                        }else if (!isWeixinAvailable(mContext)){
                            new AlertDialog.Builder(mContext).setMessage(
                                    "未检测到微信客户端，请安装后重试。").setPositiveButton(
                                    "立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri weChatUrl = Uri.parse("http://weixin.qq.com");
                                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, weChatUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                        }


                    }
                }
                // Scheme links fall through to here too, but they match none of the later tests
                // and reach return true. A link that contains both markers shows a "payment
                // cancelled" toast and steps the WebView back instead of loading.
                if (url.contains("ac=zfb_callback") && url.contains("op-close")){
                    ToastUtil.showShortToast(mContext,"支付取消");
                    mWebView.goBack();
                    return true;
                }
                // Only http(s) links are loaded; any other scheme ends at return true and is
                // dropped.
                if (url.startsWith("http") || url.startsWith("https")) {
                    if (url.startsWith("https://wx.tenpay.com")){
                        try {
                            // The text before "&redirect_url=" is loaded and the text after it is
                            // sent as the Referer, so "A&redirect_url=B" loads A with Referer B.
                            // Without the marker, split[1] throws, and the catch only prints the
                            // trace, so nothing loads.
                            String[] split = url.split("&redirect_url=");
                            String referer = split[1];
                            String payUrl = split[0];
                            Map<String, String> extraHeaders = new HashMap<String, String>();
                            extraHeaders.put("Referer", referer);
                            view.loadUrl(payUrl, extraHeaders);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if (!Utils.openOtherSite(mContext, view, url)) {
                        // 其他站点的页面已交给系统浏览器, 本站的在此打开
                        view.loadUrl(url);
                    }

                }
                // Returning true for every URL means the WebView never navigates by itself; each
                // load happens through the calls above.
                return true;
            }
        });
    }
    /**
     * Asks the package manager whether any activity resolves a VIEW intent for this URI; nothing
     * is launched, and a non-null component means a handler exists.
     */
    public static boolean checkAliPayInstalled(Context context) {

        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Walks every installed package looking for an exact package-name match; a null list counts as
     * not installed.
     */
    public static boolean isWeixinAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
