/*
 * Works like the single-view pay bridge, but routes each channel to its own WebView: "wxpay" to
 * mWxView and "alipay" to mAliView. Each successful order also records the server's order id in a
 * static field, which other code reads or resets through getOrderId and setOrderId. Because that
 * field is static, all instances share it, and the latest successful order from either channel
 * overwrites it.
 */
package com.belnedor.sdk.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.data.bean.PayBean;
import com.belnedor.sdk.http.CommonObserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * js 适配的 方法
 */

public class AndroidPacketJsObj {
    private WebView mWxView;
    private WebView mAliView;
    private Context mContext;
    /**
     * Static, so it outlives any one instance. It stays null until an order succeeds or setOrderId
     * is called.
     */
    private static String mOrderId;

    public AndroidPacketJsObj(Context context, WebView wxWeb, WebView aliWeb) {
        this.mContext = context;
        this.mWxView = wxWeb;
        this.mAliView = aliWeb;
    }


    /**
     * Needs mWxView; returns at once if it is null. Decoded "P&redirect_url=R" loads P with header
     * Referer: R. Without the marker, split[1] throws and the catch only logs it.
     */
    @JavascriptInterface
    public void wxPay(String tradeNo) {
        if (mWxView == null) return;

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
                        // Stored before decoding, so the order id is kept even if the pay URL
                        // cannot be split.
                        mOrderId=t.getOrder_id();
                        try {
                            String decode = URLDecoder.decode(payInfo, "utf-8");
                            String[] split = decode.split("&redirect_url=");
                            String realUrl = split[0];
                            String referer = split[1];
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", referer);
                            mWxView.loadUrl(realUrl, extraHeaders);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Needs mAliView. It loads the raw pay_info and decodes it only for the log line.
     */
    @JavascriptInterface
    public void aliPay(String tradeNo) {
        if (mAliView == null) return;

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
                        String payInfo = t.getPay_info();
                        // Overwrites any id left by an earlier "wxpay" order, since both channels
                        // share the field.
                        mOrderId=t.getOrder_id();
                        mAliView.loadUrl(payInfo);
                        try {
                            Utils.E("aliUrl:" + URLDecoder.decode(payInfo, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Returns the stored SDK token to the page synchronously.
     */
    @JavascriptInterface
    public String getSDKToken() {
        return SpModel.getSdkToken();
    }

    /**
     * Returns the id of the most recent successful order from either channel, or whatever
     * setOrderId last stored.
     */
    public static String getOrderId() {
        return mOrderId;
    }

    public static void setOrderId(String orderId) {
        AndroidPacketJsObj.mOrderId = orderId;
    }
}
