/*
 * Slides a panel in from a screen edge to show one web page, with a close button placed beside the
 * panel. Construction sets up the WebView with caching off and adds two close ImageViews to the
 * content view, one at index 0 and one at the end. showPopupWindow first runs setupClose, which
 * sizes the popup and panel for the direction and decides which close button shows and where. It
 * then shows the popup and loads mUrl with the SDK token as a bearer header, so setUrl must be
 * called before showPopupWindow.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.util.AndroidJsObj;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.base.BaseDirectionDialog;
import com.wellabex.bdsdk.sdk.R;

import java.util.HashMap;
import java.util.Map;

public class NoticeDialog2Old extends BaseDirectionDialog {
    protected ViewGroup mFlMain;
    protected ImageView mIvClose;
    protected ImageView mIvClose2;
    private String mUrl;
    private WebView mWebView;

    public NoticeDialog2Old(Context context) {
        // Passing a null direction leaves mDirection as the base class set it; if that is null
        // too, setupClose lays the panel out like TOP.
        this(context, null);
    }

    public NoticeDialog2Old(Context context, Direction direction) {
        super(context, direction);
        initView();
        // The base class's direction is replaced only when one is given.
        if (direction != null) mDirection = direction;
        mFlMain = findViewById(R.id.fl_main);
        // The 5dp padding on every side makes the touch area larger than the icon.
        int dip = Utils.dip2px(mContext, 5);
        mIvClose = new ImageView(mContext);
        mIvClose2 = new ImageView(mContext);
        mIvClose.setPadding(dip, dip, dip, dip);
        mIvClose2.setPadding(dip, dip, dip, dip);
        ViewGroup contentView = (ViewGroup) getContentView();
        // mIvClose goes in at index 0 so it is drawn below the other children, while mIvClose2 is
        // appended and drawn on top.
        contentView.addView(mIvClose, 0);
        contentView.addView(mIvClose2);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.layout_notice);
    }

    private void initView() {
        mFlMain = findViewById(R.id.fl_main);
        mIvClose = new ImageView(mContext);
        mIvClose2 = new ImageView(mContext);
        mWebView = findViewById(R.id.web_view);
        // Caching is off, so each show fetches the page from the network; JavaScript and the
        // "androidCall" bridge are enabled for it.
        WebSettings mWvSet = mWebView.getSettings();
        //设置是否允许webview使用缓存,默认是true
        mWvSet.setAppCacheEnabled(false);
        //设置WebView是否使用缓存（WebSettings.LOAD_DEFAULT 优先使用缓存，缓存是否存在，返回时会判断，如果没设置没网路也要重新加载,
        //WebSettings.LOAD_CACHE_ELSE_NETWORK 只要缓存存在(即便过期了)，则使用缓存，不检查是否过期。没缓存就用网络加载, 离线可用，
        mWvSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWvSet.setUseWideViewPort(true);
        mWvSet.setLoadWithOverviewMode(true);
        mWvSet.setJavaScriptEnabled(true);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.addJavascriptInterface(new AndroidJsObj(getContext(), mWebView),
                "androidCall");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 其他站点的页面不进入带 androidCall 的 WebView, 交给系统浏览器打开
                if (Utils.openOtherSite(mContext, view, url)) {
                    return true;
                }
                // URLs that openOtherSite does not take load in this same WebView; returning true
                // stops the default handler from loading them again.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void setupClose() {
        // This margin leaves a 40dp button plus a 10dp gap beside the panel. Example: a 2340px
        // screen, a 1000px panel and density 3 give 2340 - 1000 - 150 = 1190, so the button spans
        // 1190 to 1310 and a RIGHT panel starts at 1340.
        int paddingH = Utils.getScreenSize(mContext).x - mScreenWidth - Utils.dip2px(mContext, 50);
        int paddingV = Utils.getScreenSize(mContext).y - mScreenHeight - Utils.dip2px(mContext, 50);
        //支持刘海屏
        if (ImmersionBar.getStatusBarHeight((Activity) mContext) > 0) {
            // When the status bar has a height, it is taken off both margins so the button stays
            // beside the panel on screens with a cutout.
            paddingH -= ImmersionBar.getStatusBarHeight((Activity) mContext);
            paddingV -= ImmersionBar.getStatusBarHeight((Activity) mContext);
        }

        FrameLayout.LayoutParams lpClose = new FrameLayout.LayoutParams(Utils.dip2px(mContext, 40), Utils.dip2px(mContext, 40));
        FrameLayout.LayoutParams lpClose2 = new FrameLayout.LayoutParams(Utils.dip2px(mContext, 40), Utils.dip2px(mContext, 40));
        // Only the button on the side away from the screen edge shows. A LEFT or TOP panel uses
        // mIvClose2 at the end or bottom; a RIGHT or BOTTOM panel uses mIvClose at the start or
        // top.
        if (mDirection == Direction.LEFT || mDirection == Direction.TOP || mDirection == null) {
            mIvClose.setVisibility(View.GONE);
            mIvClose2.setVisibility(View.VISIBLE);
        } else if (mDirection == Direction.RIGHT || mDirection == Direction.BOTTOM) {
            mIvClose2.setVisibility(View.GONE);
            mIvClose.setVisibility(View.VISIBLE);
        }

        if (mDirection == Direction.LEFT || mDirection == Direction.RIGHT) {
            int width = Utils.getScreenSize(mContext).x;
            // The popup spans the full screen width, and the panel is placed inside it by
            // translation.
            setWidth(width);
            if (mDirection == Direction.RIGHT) {
                // Shifting by width minus the panel width lines the panel's right edge up with the
                // screen's right edge.
                mFlMain.setTranslationX(width - mScreenWidth);
                mFlMain.setBackgroundResource(R.drawable.bg_dialog_right);
            } else {
                //支持刘海屏
                if (Build.BRAND.toLowerCase().equals("vivo")) {
                    // Only for this brand and only when the status bar has a height: the left
                    // panel is moved right by that height to clear the cutout.
                    if (ImmersionBar.getStatusBarHeight((Activity) mContext) > 0) {
                        mFlMain.setTranslationX(ImmersionBar.getStatusBarHeight((Activity) mContext));
                    }
                }
                mFlMain.setBackgroundResource(R.drawable.bg_dialog_left);
            }
            ViewGroup.LayoutParams layoutParams = mFlMain.getLayoutParams();
            layoutParams.width = mScreenWidth;
            mFlMain.setLayoutParams(layoutParams);
            lpClose.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            lpClose.leftMargin = paddingH;
            lpClose2.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            lpClose2.rightMargin = paddingH;
            //关闭图片
            String close = GlobalRes.getNewIconRes().getIcon_del();
            Glide.with(mIvClose).load(close).into(mIvClose);
            Glide.with(mIvClose2).load(close).into(mIvClose2);
        } else {
            int height;
            // The popup height is reduced by the status bar height only on this brand with a
            // notch; otherwise it is the full screen height.
            if (Build.BRAND.toLowerCase().equals("vivo")) {
                if (ImmersionBar.hasNotchScreen((Activity) mContext)) {
                    height = Utils.getScreenSize(mContext).y - ImmersionBar.getStatusBarHeight((Activity) mContext);
                } else height = Utils.getScreenSize(mContext).y;
            } else height = Utils.getScreenSize(mContext).y;
            setHeight(height);
            ViewGroup.LayoutParams layoutParams = mFlMain.getLayoutParams();
            layoutParams.height = mScreenHeight;
            mFlMain.setLayoutParams(layoutParams);
            if (mDirection == Direction.BOTTOM) {
                mFlMain.setTranslationY(height - mScreenHeight);
                // A BOTTOM panel is moved down by height minus the panel height so it sits on the
                // bottom edge, and ADJUST_PAN lets the soft keyboard pan the window.
                mFlMain.setBackgroundResource(R.drawable.bg_dialog_bottom);
                ((Activity) mContext).getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                // With a TOP panel, ADJUST_NOTHING stops the soft keyboard from resizing or
                // panning the window.
                mFlMain.setBackgroundResource(R.drawable.bg_dialog_top);
                ((Activity) mContext).getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
            // For vertical panels, mIvClose sits above a BOTTOM panel using the top margin, and
            // mIvClose2 sits below a TOP panel using the bottom margin.
            lpClose.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lpClose.topMargin = paddingV;
            lpClose2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lpClose2.bottomMargin = paddingV;
            //关闭图片
            String close = GlobalRes.getNewIconRes().getIcon_del();
            Glide.with(mIvClose).load(close).into(mIvClose);
            Glide.with(mIvClose2).load(close).into(mIvClose2);
        }
        // Both buttons dismiss the popup, though only the one chosen above is visible.
        mIvClose.setOnClickListener(v -> dismiss());
        mIvClose2.setOnClickListener(v -> dismiss());
        mIvClose.setLayoutParams(lpClose);
        mIvClose2.setLayoutParams(lpClose2);
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @Override
    public void showPopupWindow() {
        // Layout runs before super shows the popup, so the sizes are in place when it appears, and
        // it is redone on every show with the current screen size.
        setupClose();
        super.showPopupWindow();

        Map<String, String> extraHeaders = new HashMap();
        extraHeaders.put("authorization", "Bearer " + SpModel.getSdkToken());
        // The token is read at show time and sent as "authorization: Bearer <token>" with the page
        // request.
        mWebView.loadUrl(mUrl, extraHeaders);
    }
}
