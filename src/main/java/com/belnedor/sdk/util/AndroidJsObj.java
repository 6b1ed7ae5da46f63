/*
 * Lets the page in a WebView call native code through @JavascriptInterface methods. The two pay
 * entries ask the server to create an order for the current user, using the uuid, uid and username
 * from GMcenter, and then load the returned pay_info into the same WebView. The bind and withdraw
 * entries fetch user info, then either call a global JS function on the page with the openid or
 * start third-party login. Each network call runs through TransformerUtils for scheduling,
 * lifecycle and a loading indicator.
 */
package com.belnedor.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.data.bean.PayBean;
import com.belnedor.sdk.data.bean.UserInfoBean;
import com.belnedor.sdk.http.CommonObserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * js 适配的 方法
 */

public class AndroidJsObj {
    /**
     * Receives both the loaded payment pages and the evaluated JS callbacks; wxPay and aliPay
     * return at once when it is null.
     */
    private WebView mWebView;
    private Context mContext;

    public AndroidJsObj(Context context, WebView gameWebView) {
        this.mContext = context;
        this.mWebView = gameWebView;
    }


    /**
     * For the "wxpay" channel, pay_info is URL-decoded and cut at "&redirect_url=": decoded
     * "P&redirect_url=R" loads P with header Referer: R. If the marker is absent, split yields one
     * element, split[1] throws, the catch only logs it, and nothing is loaded. Any text after a
     * second marker is ignored.
     */
    @JavascriptInterface
    public void wxPay(String tradeNo) {
        if (mWebView == null) return;

        GMcenter gm = GMcenter.getInstance(mContext);
        int id = gm.getUUid();
        String uid = gm.getUid();
        String username = gm.getUsername();
        DataModel.getInstance()
                .payAndCreateOrder(id, uid, username, tradeNo, "wxpay")
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .compose(TransformerUtils.loadLoadingTransformer(mContext))
                .subscribe(new CommonObserver<PayBean>(mContext) {
                    @Override
                    protected void onSuccess(PayBean t) {
                        String payInfo = t.getPay_info();
                        try {
                            String decode = URLDecoder.decode(payInfo, "utf-8");
                            String[] split = decode.split("&redirect_url=");
                            String realUrl = split[0];
                            String referer = split[1];
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", referer);
                            mWebView.loadUrl(realUrl, extraHeaders);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * For the "alipay" channel, pay_info is loaded exactly as the server sent it, without
     * decoding. The decoded form is used only for the log line.
     */
    @JavascriptInterface
    public void aliPay(String tradeNo) {
        if (mWebView == null) return;

        GMcenter gm = GMcenter.getInstance(mContext);
        int id = gm.getUUid();
        String uid = gm.getUid();
        String username = gm.getUsername();
        DataModel.getInstance()
                .payAndCreateOrder(id, uid, username, tradeNo, "alipay")
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .compose(TransformerUtils.loadLoadingTransformer(mContext))
                .subscribe(new CommonObserver<PayBean>(mContext) {
                    @Override
                    protected void onSuccess(PayBean t) {
                        // Loading happens before the decode, so a decode failure only affects the
                        // log line, not the page.
                        mWebView.loadUrl(t.getPay_info());
                        try {
                            Utils.E("aliUrl:" + URLDecoder.decode(t.getPay_info(), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @JavascriptInterface
    public void gamePayForWx(String callback) {

    }

    @JavascriptInterface
    public void gamePayForAli(String callback) {

    }

    /**
     * Shows the page's text as a short native toast on the given context.
     */
    @JavascriptInterface
    public void showMsg(String msg) {
        ToastUtil.showShortToast(mContext, msg);
    }

    /**
     * Differs from getBindWxParam only in the loginWay string. That string also names the JS
     * function called back on success.
     */
    @JavascriptInterface
    public void getWithdrawParam() {
        getWxOpenId("withdrawByWx");


    }

    @JavascriptInterface
    public void getBindWxParam() {
        getWxOpenId("bindByWx");
    }

    public void getWxOpenId(final String loginWay) {
        GMcenter gm = GMcenter.getCenter(mContext);
        int id = gm.getUUid();
        DataModel.getInstance()
                .getUserInfo(id)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .compose(TransformerUtils.loadLoadingTransformer(mContext))
                .subscribe(new CommonObserver<UserInfoBean>(mContext) {
                    @Override
                    protected void onSuccess(UserInfoBean t) {
                        String wx_openid = t.getWx_openid();

                        if (!TextUtils.isEmpty(wx_openid)) {
                            // Cached before the callback, so it is stored even when loginWay
                            // matches neither branch.
                            SpModel.setWxOpenId(wx_openid);

                            if (loginWay.equals("withdrawByWx")) {
                                mWebView.evaluateJavascript("withdrawByWx(\"" + t.getWx_openid() + "\")", null);
                            } else if (loginWay.equals("bindByWx")) {
                                mWebView.evaluateJavascript("bindByWx(\"" + t.getWx_openid() + "\")", null);
                            }


                        } else {
                            Utils.thirdPartyLogin(mContext, loginWay);

                        }
                    }
                });
    }

    /**
     * Returns the stored token to JS synchronously as the call's result.
     */
    @JavascriptInterface
    public String getSDKToken() {
        return SpModel.getSdkToken();
    }
}
