/*
 * Runs a payment inside one full-screen DialogFragment. setParam supplies the product and amount
 * before showing, and the user picks a pay type. createOrder places the order and loads the
 * returned payment page into the hidden WebView, whose client sends alipay and weixin scheme links
 * to the payment apps. mPayOrderId marks an order still awaiting a result: onResume checks its
 * status and stays open while it is unpaid, whereas the close icon checks it and closes either
 * way.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.data.bean.PayBean;
import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.listener.PayListener;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.ImageUtils;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.sdk.util.Utils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付方式选择与支付页面: 显示商品和金额, 选择微信/支付宝, 下单 (DataModel.payAndCreateOrder) 后在本页
 * 的 WebView 中打开下单返回的 pay_info (处理方式同 AndroidJsObj / PayDialog).
 * 从支付应用返回或关闭本页时查询订单状态 (DataModel.getPacketPayStatus), 结果经 PayListener.paySuccessed
 * 告诉游戏 ("1" 成功, "-1" 失败); 关闭时回调 setParam 传入的 OnDismissListener.
 */
public class PayWayDialog extends DialogFragment implements View.OnClickListener {
    /**
     * These values are sent to the server as the payment type and passed back to the game with the
     * result.
     */
    private static final String PAY_TYPE_WX = "wxpay";
    private static final String PAY_TYPE_ALI = "alipay";

    private Activity mActivity;
    private String mType;
    private int mPayMode;
    private float mRmb;
    private String mProductName;
    private String mRoleId;
    private String mGameOrderId;
    private String mExt;
    private String mServerId;
    private PopupWindow.OnDismissListener mOnDismissListener;

    /** 选择的支付方式 wxpay / alipay */
    private String mPayType = PAY_TYPE_WX;
    /** 已创建、尚未得到结果的订单号 */
    private String mPayOrderId;

    private CheckedTextView cbWx;
    private CheckedTextView cbAli;
    private WebView webView;

    /**
     * @param type        "pay"
     * @param payMode     支付模式 (GMcenter 传 1)
     * @param rmb         金额(元)
     * @param productName 商品名称
     * @param roleId      角色 id
     * @param orderId     游戏订单号
     * @param ext         透传参数
     * @param serverId    区服 id
     * @param listener    关闭时的回调
     */
    public void setParam(String type, int payMode, float rmb, String productName, String roleId, String orderId,
                         String ext, String serverId, PopupWindow.OnDismissListener listener) {
        mType = type;
        mPayMode = payMode;
        mRmb = rmb;
        mProductName = productName;
        mRoleId = roleId;
        mGameOrderId = orderId;
        mExt = ext;
        mServerId = serverId;
        mOnDismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(MResource.getIdByLayout(mActivity, "game_sdk_dialog_pay_way"), null);
        initView(view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = MResource.getIdByStyle(mActivity, "game_sdk_MyAnim");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is not cancelable, so leaving goes through the close icon, which first
        // settles any open order.
        getDialog().setCancelable(false);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.0f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);

        // 从微信/支付宝返回: 查询订单是否已支付
        if (mPayOrderId != null) {
            // With finish false, an unpaid result leaves both the dialog and mPayOrderId in place,
            // so the next resume or close checks again.
            checkPayResult(false);
        }
    }

    private void initView(View view) {
        ImageView ivClose = (ImageView) view.findViewById(MResource.getIdById(mActivity, "iv_close"));
        TextView tvName = (TextView) view.findViewById(MResource.getIdById(mActivity, "tv_name"));
        TextView tvPrice = (TextView) view.findViewById(MResource.getIdById(mActivity, "tv_price"));
        TextView tvPay = (TextView) view.findViewById(MResource.getIdById(mActivity, "tv_pay"));
        cbWx = (CheckedTextView) view.findViewById(MResource.getIdById(mActivity, "cb_wx"));
        cbAli = (CheckedTextView) view.findViewById(MResource.getIdById(mActivity, "cb_ali"));
        ImageView ivWx = (ImageView) view.findViewById(MResource.getIdById(mActivity, "icon_wx"));
        ImageView ivAli = (ImageView) view.findViewById(MResource.getIdById(mActivity, "icon_ali"));
        webView = (WebView) view.findViewById(MResource.getIdById(mActivity, "web_view"));

        ImageUtils.loadImage(ivWx, GlobalRes.getNewIconRes().getIcon_wechatpay());
        ImageUtils.loadImage(ivAli, GlobalRes.getNewIconRes().getIcon_alipay());

        tvName.setText(MResource.getStringByString(mActivity, "game_sdk_win_tool_productname") + mProductName);
        // The float amount is printed as-is, so 6 yuan shows as 6.0 between the price label and
        // the unit string.
        tvPrice.setText(MResource.getStringByString(mActivity, "game_sdk_win_tool_productprice") + mRmb
                + MResource.getStringByString(mActivity, "game_sdk_win_tool_danwei"));
        // WeChat starts checked to match the initial value of mPayType.
        cbWx.setChecked(true);
        cbAli.setChecked(false);
        // The WebView stays hidden until an order has been created.
        webView.setVisibility(View.GONE);
        initWebView();

        ivClose.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        cbWx.setOnClickListener(this);
        cbAli.setOnClickListener(this);
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // No caching, so payment pages are always fetched fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with the two payment app schemes go to the system. If no app opens them,
                // an install prompt appears only when the matching app check reports that the app
                // is missing.
                if (url.startsWith("alipay") || url.startsWith("weixin")) {
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        if (url.startsWith("alipay") && !PayDialog.checkAliPayInstalled(mActivity)) {
                            new AlertDialog.Builder(mActivity).setMessage("未检测到支付宝客户端，请安装后重试。")
                                    .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://d.alipay.com")));
                                        }
                                    }).setNegativeButton("取消", null).show();
                        } else if (url.startsWith("weixin") && !PayDialog.isWeixinAvailable(mActivity)) {
                            new AlertDialog.Builder(mActivity).setMessage("未检测到微信客户端，请安装后重试。")
                                    .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com")));
                                        }
                                    }).setNegativeButton("取消", null).show();
                        }
                    }
                    // true is returned in every branch, so the WebView never loads these scheme
                    // links itself.
                    return true;
                }
                // A URL holding both ac=zfb_callback and op-close is treated as a cancelled
                // payment: a toast is shown and the view goes back one page.
                if (url.contains("ac=zfb_callback") && url.contains("op-close")) {
                    ToastUtil.showShortToast(mActivity, "支付取消");
                    view.goBack();
                    return true;
                }
                // The text after &redirect_url= is sent as the Referer header. For example,
                // "A&redirect_url=B" loads A with Referer B.
                if (url.startsWith("https://wx.tenpay.com") && url.contains("&redirect_url=")) {
                    String[] split = url.split("&redirect_url=");
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", split[1]);
                    view.loadUrl(split[0], extraHeaders);
                } else if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                // Any URL that does not start with http and is not a payment scheme is dropped
                // silently.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MResource.getIdById(mActivity, "cb_wx")) {
            mPayType = PAY_TYPE_WX;
            cbWx.setChecked(true);
            cbAli.setChecked(false);
        } else if (id == MResource.getIdById(mActivity, "cb_ali")) {
            mPayType = PAY_TYPE_ALI;
            cbWx.setChecked(false);
            cbAli.setChecked(true);
        } else if (id == MResource.getIdById(mActivity, "tv_pay")) {
            createOrder();
        } else if (id == MResource.getIdById(mActivity, "iv_close")) {
            // With no order yet, closing just dismisses and the game gets no pay result. With an
            // order, its status decides the outcome.
            if (mPayOrderId != null) {
                checkPayResult(true);
            } else {
                dismissDialog();
            }
        }
    }

    /**
     * 下单, 然后在 WebView 打开支付地址
     */
    private void createOrder() {
        GMcenter center = GMcenter.getInstance(mActivity);
        Utils.E("PayWayDialog pay " + mRmb + " " + mPayType + " order " + mGameOrderId);
        // The amount is sent as String.valueOf(float), for example "6.0". Only onSuccess is
        // overridden, so failures go to CommonObserver's own handling and mPayOrderId stays unset.
        DataModel.getInstance()
                .payAndCreateOrder(center.getUUid(), center.getUid(), center.getUsername(), String.valueOf(mRmb), mPayType)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mActivity))
                .compose(TransformerUtils.loadLoadingTransformer(mActivity))
                .subscribe(new CommonObserver<PayBean>(mActivity) {
                    @Override
                    protected void onSuccess(PayBean payBean) {
                        // The order id is stored before loading so that returning from the payment
                        // app triggers the status check in onResume.
                        mPayOrderId = payBean.getOrder_id();
                        webView.setVisibility(View.VISIBLE);
                        loadPayInfo(payBean.getPay_info());
                    }
                });
    }

    /**
     * 微信: pay_info 解码后按 "&redirect_url=" 拆成地址和 Referer; 支付宝: 直接打开
     */
    private void loadPayInfo(String payInfo) {
        if (PAY_TYPE_WX.equals(mPayType)) {
            try {
                // pay_info is URL-decoded before the split. If the marker is missing, split[1]
                // throws, the catch only prints, and nothing is loaded.
                String decode = URLDecoder.decode(payInfo, "utf-8");
                String[] split = decode.split("&redirect_url=");
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", split[1]);
                webView.loadUrl(split[0], extraHeaders);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The alipay pay_info is loaded without any decoding.
            webView.loadUrl(payInfo);
        }
    }

    /**
     * 查询订单支付结果. 成功: 通知游戏并关闭; 未成功: finish 为 true 时通知游戏失败并关闭, 否则继续等待.
     */
    private void checkPayResult(final boolean finish) {
        // The id is copied to a local because the callbacks clear mPayOrderId, and onError still
        // logs the id it asked about.
        final String orderId = mPayOrderId;
        DataModel.getInstance().getPacketPayStatus(orderId)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mActivity))
                .subscribe(new CommonObserver<String>(mActivity) {
                    @Override
                    protected void onSuccess(String msg) {
                        // Only a call that reaches onSuccess counts as paid. Clearing the id first
                        // stops later resumes and closes from checking this order again.
                        mPayOrderId = null;
                        ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_tool_paysuc"));
                        notifyPayResult("1");
                        dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.E("pay status " + orderId + ": " + e.getMessage());
                        // A failure without finish does nothing, so the order stays open for the
                        // next check.
                        if (finish) {
                            mPayOrderId = null;
                            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_tool_payerr"));
                            notifyPayResult("-1");
                            dismissDialog();
                        }
                    }
                });
    }

    private void notifyPayResult(String result) {
        PayListener payListener = GMcenter.getPayListener();
        if (payListener != null) {
            // The game receives "1" or "-1" together with the pay type chosen in this dialog.
            payListener.paySuccessed(result, mPayType);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // onDismiss runs on every dismissal, so the listener hears once per close.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    public void showDialog(FragmentManager fragmentManager) {
        // The fragment's toString serves as its tag. commitAllowingStateLoss lets the add go
        // through after the activity has saved its state.
        fragmentManager.beginTransaction().add(this, toString()).commitAllowingStateLoss();
    }

    public void dismissDialog() {
        dismiss();
    }
}
