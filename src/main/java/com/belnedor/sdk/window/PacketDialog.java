/*
 * Shows a non-cancelable dialog that hosts a wallet web page in one WebView, with a second WebView
 * handed to the page's JavaScript bridge, and a paged record list that a button toggles in place
 * of the page. showPopupWindow and refresh both load mUrl with "uid=" and the current user id
 * appended, and send the SDK token as a Bearer authorization header, so setUrl must be called
 * before either. Both WebViews send alipay and weixin links to outside apps, and they reload or
 * prompt when that launch fails. The back button either leaves the record list or closes the
 * dialog and shows CenterPopupWindow. refresh also checks the pay status of an order id that
 * AndroidPacketJsObj keeps.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.data.bean.RecordItemBean;
import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.util.AndroidPacketJsObj;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.ImageUtils;
import com.belnedor.sdk.util.RequestPageConfig;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.util.adapter.BaseQuickAdapter;
import com.belnedor.sdk.util.adapter.BaseViewHolder;
import com.belnedor.sdk.widget.RecycleViewSpaceDivider;
import com.belnedor.sdk.window.base.BaseDirectionDialog;
import com.belnedor.sdk.window.base.MoveDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacketDialog extends MoveDialog {

    /**
     * Record adapter, created empty at the end of the constructor and shared by the record-button
     * click and the load-more listener.
     */
    private Adapter mAdapter;
    /**
     * Binds each RecordItemBean to one row, resolving view ids by name through MResource at bind
     * time; the amount gets a leading plus, so a real amount of 10 shows as "+10".
     */
    public static class Adapter extends BaseQuickAdapter<RecordItemBean, BaseViewHolder> {

        public Adapter(int layoutResId, List<RecordItemBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecordItemBean item) {
            helper
                    .setText(MResource.getIdById(mContext, "tv_price"), "+" + item.getRealamount())
                    .setText(MResource.getIdById(mContext, "tv_time"), item.getAdd_time())
                    .setText(MResource.getIdById(mContext, "tv_dec"), item.getTips())
            ;
        }
    }
    /**
     * Main page view: it alone carries the androidCall bridge, console logging and the full URL
     * routing.
     */
    protected WebView wxView;
    /**
     * Second view with JavaScript on; it is passed to the bridge object so page calls can act on
     * it.
     */
    protected WebView aliView;
    private TextView mTvTitle;
    private RecyclerView mRvView;
    private View mLtRecord;
    /**
     * mUrl is the base the uid query is concatenated onto; mTitle replaces the title text only if
     * it is non-null when the dialog is shown.
     */
    private String mTitle,mUrl;
    private int mType;
    /**
     * Page counter for the record list: it is asked for a page with isRefresh true on open and
     * false on load-more, and the same object goes to the load transformer.
     */
    RequestPageConfig recordPageConfig = new RequestPageConfig();

    @SuppressLint("SetJavaScriptEnabled")
    public PacketDialog(Context context) {
        // Delegates with a null initial direction.
        this(context, null);
    }
    /**
     * True when some activity resolves a VIEW intent for the alipays scheme URI; it is checked
     * only after a launch from aliView has thrown, to decide on the install prompt.
     */
    public static boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
    /**
     * Walks every installed package looking for one exact package name and returns at the first
     * match; a null list counts as absent.
     */
    public static boolean isWeixinAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager(); // 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0); // 获取所有已安装程序的包信息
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
    /**
     * Every view is found by name through MResource, so each name used here must exist in
     * layout_packet. Not cancelable, so leaving goes through the iv_back handler.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public PacketDialog(Context context, BaseDirectionDialog.Direction initDirection) {
        super(context, initDirection);
        setCancelable(false);

        ImageView mIvBack = ((ImageView) findViewById(MResource.getIdById(mContext, "iv_back")));
        mTvTitle =  ((TextView) findViewById(MResource.getIdById(mContext, "tv_title")));
        ImageUtils.loadImage(mIvBack,GlobalRes.getNewIconRes().getIcon_back());
        wxView = ((WebView) findViewById(MResource.getIdById(mContext, "wx_view")));

        aliView = ((WebView) findViewById(MResource.getIdById(mContext, "ali_View")));
        aliView.getSettings().setJavaScriptEnabled(true);
        // Main view settings: no caching, DOM storage and JavaScript on, and wide viewport with
        // overview mode so the page is scaled to the view width.
        WebSettings settings = wxView.getSettings();
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        wxView.setVerticalScrollBarEnabled(false);
        wxView.setHorizontalScrollBarEnabled(false);
        // Page console output goes to the error log as level, message, source and line; returning
        // true marks it handled.
        wxView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e("05youConsole", "["+consoleMessage.messageLevel()+"] "+consoleMessage.message()
                        +"("+consoleMessage.sourceId()+":"+consoleMessage.lineNumber()+")");
                return true;
            }
        });
        wxView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        // Exposes AndroidPacketJsObj to page scripts under the name androidCall; it also gets the
        // context and both views.
        wxView.addJavascriptInterface(new AndroidPacketJsObj(context,wxView,aliView), "androidCall");
        wxView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e("05youConsole", "["+consoleMessage.messageLevel()+"] "+consoleMessage.message()
                        +"("+consoleMessage.sourceId()+":"+consoleMessage.lineNumber()+")");
                return true;
            }
        });
        // Every branch returns true, so the view never loads a URL by itself: each link is handed
        // to another app, loaded explicitly, or dropped.
        wxView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Payment-scheme links go to whichever app handles them. If the launch throws, the
                // page is reset to the start URL with cleared history and cache, and for a weixin
                // link with the app absent the user is offered a download page.
                if (url.startsWith("alipay") || url.startsWith("weixin")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }catch (Exception e){
                        wxView.clearHistory();
                        wxView.clearCache(true);
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("authorization", "Bearer " + SpModel.getSdkToken());
                        wxView.loadUrl(mUrl+ "uid="+GMcenter.getCenter(mContext).getUUid(),extraHeaders);
                        if( url.startsWith("weixin") && !isWeixinAvailable(mContext)){
                            new AlertDialog.Builder(mContext)
                                    .setMessage("未检测到微信客户端，请安装后重试。")
                                    .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri weixinUrl = Uri.parse("http://weixin.qq.com");
                                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, weixinUrl));
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        }
                    }
                    return true;
                } else {
                    // A callback URL holding both markers means the payment was cancelled: a toast
                    // is shown and the view steps back instead of loading it.
                    if (url.contains("ac=zfb_callback") && url.contains("op-close")){
                        ToastUtil.showShortToast(mContext,"支付取消");
                        view.goBack();
                        return true;
                    }
                    // Any web URL lands here; links with other schemes fall to the final return
                    // and are ignored.
                    if (url.startsWith("http") || url.startsWith("https")) {
                        // 其他站点的页面不进入带 androidCall 的 WebView, 交给系统浏览器打开
                        if (Utils.openOtherSite(context, view, url)) {
                            return true;
                        }
                        // Reached when openOtherSite returns false, so the page loads in this view
                        // with the bridge attached.
                        view.loadUrl(url);
                        return true;
                    }
                    return true;
                }
            }
        });
        // Same routing as the main view, except that a failed launch reloads nothing, only alipay
        // links get the install prompt, and web URLs always load in place without the
        // openOtherSite check.
        aliView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("alipay") || url.startsWith("weixin")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }catch (Exception e){
                        if( url.startsWith("alipay") && !checkAliPayInstalled(mContext)){
                            new AlertDialog.Builder(mContext)
                                    .setMessage("未检测到支付宝客户端，请安装后重试。")
                                    .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri aliPayUrl = Uri.parse("https://d.alipay.com");
                                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, aliPayUrl));
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        }
                    }
                    return true;
                } else {
                    if (url.contains("ac=zfb_callback") && url.contains("op-close")){
                        ToastUtil.showShortToast(mContext,"支付取消");
                        view.goBack();
                        return true;
                    }
                    if (url.startsWith("http") || url.startsWith("https")) {
                        view.loadUrl(url);
                        return true;
                    }
                    return true;
                }
            }
        });
        // The record and back buttons share one toggle, so the record list and the web page are
        // not shown together.
        final TextView tvRecord = ((TextView) findViewById(MResource.getIdById(mContext, "tv_record")));
        findViewById(MResource.getIdById(mContext, "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the record list, back returns to the web page only; from the web page it
                // closes the keyboard, shows CenterPopupWindow in this dialog's direction and
                // dismisses.
                if (mLtRecord.getVisibility() == View.VISIBLE) {
                    mLtRecord.setVisibility(View.GONE);
                    wxView.setVisibility(View.VISIBLE);
                    tvRecord.setVisibility(View.VISIBLE);
                } else {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    CenterPopupWindow window = CenterPopupWindow.getInstance(mContext);
                    window.setDirection(mDirection);
                    window.showPopupWindow();
                    dismiss();
                }
            }
        });
        // Assigned after the back listener that reads it; that is fine because the listener only
        // runs on a click, after construction ends.
        mLtRecord = findViewById(MResource.getIdById(mContext,"lt_record"));
        // Opening the list always requests with isRefresh true, so the reply replaces the adapter
        // data through setNewData.
        tvRecord.setOnClickListener(v -> {
            mLtRecord.setVisibility(View.VISIBLE);
            wxView.setVisibility(View.GONE);
            tvRecord.setVisibility(View.GONE);
            getRecordList(mAdapter,true);
        });
        mRvView = ((RecyclerView) findViewById(MResource.getIdById(mContext,"rv_view")));
        mRvView.setLayoutManager(new LinearLayoutManager(context));
        // Divider sizes are given in dp and turned into pixels for the current screen.
        mRvView.addItemDecoration(new RecycleViewSpaceDivider(1.0f,Utils.dip2px(context,10),Utils.dip2px(context,18),Utils.dip2px(context,10)));

        mAdapter = new Adapter(MResource.getIdByLayout(mContext,"item_packet_record"), null);
        mRvView.setAdapter(mAdapter);
        // Reaching the end of the list asks for the next page and appends it.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getRecordList(mAdapter,false);
            }
        },mRvView);
    }
    /**
     * Fetches one page of records for the current user, with the page number and limit taken from
     * recordPageConfig. A non-empty reply replaces the data on refresh or is appended otherwise.
     * An empty reply shows the empty view only when the adapter holds no rows, so an empty later
     * page leaves the loaded rows as they are.
     */
    private void getRecordList(Adapter adapter, boolean isRefresh) {
        int uid = GMcenter.getInstance(mContext).getUUid();
        int page = recordPageConfig.getRequestPage(isRefresh);
        int limit = recordPageConfig.getLimit();
        DataModel.getInstance().getRecordList(uid, page,limit)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .compose(TransformerUtils.loadViewTransformer(recordPageConfig,null,adapter))
                .subscribe(new CommonObserver<List<RecordItemBean>>(mContext) {
                    @Override
                    protected void onSuccess(List<RecordItemBean> list) {
                        if (list != null && list.size() > 0) {
                            mLtRecord.setVisibility(View.VISIBLE);
                            if (isRefresh) {
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
                            }
                        } else {
                            if (adapter.getData().size() == 0) {
                                mAdapter.setEmptyView(getEmptyView("亲，您的钱包记录是空的哦~~"));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Returns false to turn off MoveDialog's moving for this dialog.
     */
    @Override
    protected boolean isEnableMove() {
        return false;
    }

    @Override
    public View onCreateContentView() {
        // The constructor's id lookups depend on this layout.
        return createPopupById(MResource.getIdByLayout(getContext(), "layout_packet"));
    }
    /**
     * Inflates a new empty-state view on each call, sets the message and loads the avatar icon
     * into its logo.
     */
    private View getEmptyView(String error){
        View notDataView = LayoutInflater.from(mContext).inflate(MResource.getIdByLayout(mContext,"layout_empty"),null);
        ImageView logoView  = (ImageView) notDataView.findViewById(MResource.getIdById(mContext, "iv_logo"));
        TextView tvTip  = ((TextView) notDataView.findViewById(MResource.getIdById(mContext,"tv_tips")));
        tvTip.setText(error);
        ImageUtils.loadImage(logoView,GlobalRes.getNewIconRes().getIcon_avatar());
        return notDataView;
    }
    /**
     * Sets the title, then loads the page before showing. With mUrl ending in "?" and uid 42 the
     * query becomes "?uid=42", since the base is concatenated as is.
     */
    @Override
    public void showPopupWindow() {
        if (mTitle!=null){
            mTvTitle.setText(mTitle);
        }
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("authorization", "Bearer " + SpModel.getSdkToken());
        wxView.loadUrl(mUrl+ "uid="+GMcenter.getCenter(mContext).getUUid(),extraHeaders);
        super.showPopupWindow();
    }
    /**
     * Re-shows the dialog and reloads the page with cleared history and cache. If the bridge left
     * an order id, one status request is sent: the server message is toasted on success, and the
     * id is cleared on success or error so a later refresh does not ask again.
     */
    public void refresh(){
        super.showPopupWindow();
        wxView.clearHistory();
        wxView.clearCache(true);
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("authorization", "Bearer " + SpModel.getSdkToken());
        wxView.loadUrl(mUrl+ "uid="+GMcenter.getCenter(mContext).getUUid(),extraHeaders);
        String orderId = AndroidPacketJsObj.getOrderId();
        if (!TextUtils.isEmpty(orderId)){
            DataModel.getInstance().getPacketPayStatus(orderId).compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                    .subscribe(new CommonObserver<String>(mContext) {
                        @Override
                        protected void onSuccess(String msg) {
                            ToastUtil.showShortToast(mContext,msg);
                            AndroidPacketJsObj.setOrderId(null);
                        }
                        @Override
                        public void onError(Throwable e) {
                            AndroidPacketJsObj.setOrderId(null);
                        }
                    });
        }
    }

    public void setTitle(String title) {
        this.mTitle = title;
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
    /**
     * Base URL for showPopupWindow, refresh and the reload after a failed app launch; "uid=" is
     * appended to it directly.
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }
    public String getUrl() {
        return mUrl;
    }
}
