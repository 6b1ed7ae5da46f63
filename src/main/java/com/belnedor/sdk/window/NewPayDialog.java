/*
 * Shows a centered payment popup that cannot be cancelled, whose layout and controls depend on one
 * of four type constants. The constructor runs setupView, which inflates the type's layout and
 * makes it the content. It then runs initView, which binds the shared views plus the ones for that
 * type, and initEvent, which wires the coupon row and the close button. Tapping the coupon row
 * replaces this popup with a NewCouponDialog of the same type. That dialog later builds a new
 * NewPayDialog and may call setCouponPrice on it.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.ImageUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.base.BaseCenterDialog;

public class NewPayDialog extends BaseCenterDialog implements View.OnClickListener {
    private CheckBox mCbMonth;
    private CheckedTextView mCbAli;
    private CheckedTextView mCbWx;
    private TextView mTvPay;
    private LinearLayout mLtContent;
    private ViewGroup mCouponVg;
    private TextView mTvCouponDec;
    private TextView mTvCouponPrice;
    private ImageView mIvClose;
    private TextView mTvPrice;
    private TextView mTvSubtotal;
    private TextView mTvTotalPrice;
    private int mType;

    /**
     * Types 1 and 2 use layout_new_pay, type 3 uses layout_new_pay2, and type 4 uses
     * layout_new_pay3.
     */
    public static final int TYPE_1 =1;
    public static final int TYPE_2 =2;
    public static final int TYPE_3 =3;
    public static final int TYPE_4 =4;

    private ViewGroup mTab4;

    public NewPayDialog(Context context) {
        this(context,TYPE_1);
    }

    public NewPayDialog(Context context,int type) {
        super(context);
        mType = type;
        // setupView has to run before initView, because findViewById searches the content that
        // setupView installs.
        setupView(type);
        initView();
        initEvent();
    }

    private void initEvent() {

        mCouponVg.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    private void initView() {
        setCancelable(false);
        mCouponVg = (ViewGroup) findViewById(MResource.getIdById(mContext, "tab2"));
        mTvCouponDec = (TextView) findViewById(MResource.getIdById(mContext, "tv_couponDec"));
        mTvCouponPrice= (TextView) findViewById(MResource.getIdById(mContext,"tv_couponPrice"));
        mIvClose = (ImageView) findViewById(MResource.getIdById(mContext, "iv_close"));
        mTvPrice = (TextView) findViewById(MResource.getIdById(mContext, "tv_price"));
        mTvSubtotal = (TextView) findViewById(MResource.getIdById(mContext, "tv_subtotal"));
        mTvTotalPrice = (TextView) findViewById(MResource.getIdById(mContext, "tv_totalPrice"));
        mTvPay = (TextView) findViewById(MResource.getIdById(mContext, "tv_pay"));
        mLtContent= (LinearLayout) findViewById(MResource.getIdById(mContext, "lt_content"));
        // TYPE_1 binds nothing extra. TYPE_2 binds the month checkbox and shows tab4. TYPE_3 binds
        // the two payment options. TYPE_4 binds the payment options and the month checkbox, then
        // sizes the popup by orientation.
        switch (mType){
            case NewPayDialog.TYPE_1:

                break;
            case NewPayDialog.TYPE_2:
                mCbMonth = (CheckBox) findViewById(MResource.getIdById(mContext, "cb_month"));
                mTab4 = (ViewGroup) findViewById(MResource.getIdById(mContext, "tab4"));
                mTab4.setVisibility(View.VISIBLE);
                break;
            case NewPayDialog.TYPE_3:
                mCbAli = (CheckedTextView) findViewById(MResource.getIdById(mContext, "cb_ali"));
                mCbWx = (CheckedTextView) findViewById(MResource.getIdById(mContext, "cb_wx"));
                // The two payment icons are loaded from the icon set inside
                // mActivity.runOnUiThread, so the image loads run on the main thread.
                mActivity.runOnUiThread(() -> {
                    ImageView ivAli = (ImageView) findViewById(MResource.getIdById(mContext, "icon_ali"));
                    ImageView ivWx = (ImageView) findViewById(MResource.getIdById(mContext, "icon_wx"));

                    ImageUtils.loadImage(ivAli, GlobalRes.getNewIconRes().getIcon_alipay());

                    ImageUtils.loadImage(ivWx,GlobalRes.getNewIconRes().getIcon_wechatpay());
                });



                // Only the payment options get this click listener; the TYPE_2 month checkbox gets
                // none here.
                mCbAli.setOnClickListener(this);
                mCbWx.setOnClickListener(this);
                break;
            case NewPayDialog.TYPE_4:



                mCbAli = (CheckedTextView) findViewById(MResource.getIdById(mContext, "cb_ali"));
                mCbWx = (CheckedTextView) findViewById(MResource.getIdById(mContext, "cb_wx"));
                mCbMonth = (CheckBox) findViewById(MResource.getIdById(mContext, "cb_month"));
                mActivity.runOnUiThread(() -> {
                    ImageView ivAli = (ImageView) findViewById(MResource.getIdById(mContext, "icon_ali"));
                    ImageView ivWx = (ImageView) findViewById(MResource.getIdById(mContext, "icon_wx"));

                    ImageUtils.loadImage(ivAli, GlobalRes.getNewIconRes().getIcon_alipay());

                    ImageUtils.loadImage(ivWx,GlobalRes.getNewIconRes().getIcon_wechatpay());
                });

                mCbAli.setOnClickListener(this);
                mCbWx.setOnClickListener(this);

                // In portrait the two content panes are stacked. The popup is 530dp tall and as
                // wide as the screen minus 40dp, and each pane is 36dp narrower than that. Height
                // 0 with weight 1 splits the height equally between the panes. For example, if
                // 40dp is 120px on a 1080px screen, the popup is 960px wide.
                if (Utils.isPortraitScreen(mContext)) {
                    mLtContent.setOrientation(LinearLayout.VERTICAL);
                    setHeight(Utils.dip2px(mContext, 530));
                    int width = Utils.getScreenSize(mContext).x - Utils.dip2px(mContext, 40);
                    setWidth(width);
                    View vg1 = mLtContent.getChildAt(0);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vg1.getLayoutParams();
                    lp.width = width - Utils.dip2px(mContext,36);
                    lp.height = 0;
                    lp.weight = 1;
                    vg1.setLayoutParams(lp);
                    View vg2 = mLtContent.getChildAt(1);
                    lp = (LinearLayout.LayoutParams) vg2.getLayoutParams();
                    lp.width = width - Utils.dip2px(mContext,36);
                    lp.height = 0;
                    lp.weight = 1;
                    // The second pane drops its side-by-side left margin and takes a 15dp top gap
                    // instead.
                    lp.leftMargin = 0;
                    lp.topMargin = Utils.dip2px(mContext,15);
                    vg2.setLayoutParams(lp);
                }else{
                    // In landscape the width is fixed at 530dp and the layout's own orientation is
                    // kept.
                    setWidth(Utils.dip2px(mContext, 530));
                }
                break;
        }
    }

    @Override
    public View onCreateContentView() {
        // The constructor's setupView then sets the content from the layout for the type.
        return createPopupById(MResource.getIdByLayout(getContext(), "layout_new_pay"));
    }

    public void setupView(int type) {
        int layoutId = -1;
        switch (type){
            case TYPE_1:
            case TYPE_2:
                layoutId = MResource.getIdByLayout(getContext(), "layout_new_pay");
                break;
            case TYPE_3:
                layoutId = MResource.getIdByLayout(getContext(), "layout_new_pay2");
                break;
            case TYPE_4:
                layoutId = MResource.getIdByLayout(getContext(), "layout_new_pay3");
                break;
        }
        // Replacing the root view and installing it as content means later findViewById calls see
        // the views for this type.
        setRootView(createPopupById(layoutId));
        setContentView(getRootView());
    }

    @Override
    public void onClick(View v) {
        // The coupon dialog gets the same type so it can size itself and rebuild this dialog
        // correctly.
        if(v == mCouponVg){
            NewCouponDialog newCouponDialog=new NewCouponDialog(mContext);
            newCouponDialog.setupView(mType);
            newCouponDialog.showPopupWindow();
            dismiss();
        }else if(v == mIvClose){
            dismiss();
        }else if(v == mCbAli || v == mCbWx){
            // 支付宝和微信二选一
            mCbAli.setChecked(v == mCbAli);
            mCbWx.setChecked(v == mCbWx);
        }
    }

    /**
     * A null or empty price leaves the coupon description showing. Any other text, such as "-￥3"
     * from NewCouponDialog, hides the description and shows the price instead.
     */
    public void setCouponPrice(String price){
        if(!TextUtils.isEmpty(price)){
            mTvCouponDec.setVisibility(View.GONE);
            mTvCouponPrice.setVisibility(View.VISIBLE);
            mTvCouponPrice.setText(price);
        }

    }
}
