/*
 * Shows a centered coupon list that cannot be cancelled, opened from the pay dialog and handing
 * control back to it. setupView(type) must be called after construction and before showing. It
 * picks a list or a two-column grid and the popup size from the pay type and the screen
 * orientation, then fills the adapter. Either button builds a fresh NewPayDialog of the same type
 * and dismisses this one; confirm also passes a fixed coupon price.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.util.adapter.BaseQuickAdapter;
import com.belnedor.sdk.util.adapter.BaseViewHolder;
import com.belnedor.sdk.widget.RecycleViewSpaceDivider;
import com.belnedor.sdk.window.base.BaseCenterDialog;

import java.util.ArrayList;
import java.util.List;

public class NewCouponDialog extends BaseCenterDialog implements View.OnClickListener {

    private RecyclerView mRvList;
    private ImageView mIvClose;
    private TextView mTvConfirm;
    /**
     * The type is kept so the NewPayDialog rebuilt on close or confirm uses the same layout.
     */
    private int mType;

    public NewCouponDialog(Context context) {
        super(context);
        initView();
        initEvent();
    }

    private void initEvent() {
        mIvClose.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    private void initView() {
        setCancelable(false);
        mIvClose = (ImageView) findViewById(MResource.getIdById(mContext, "iv_close"));
        mRvList = (RecyclerView) findViewById(MResource.getIdById(mContext, "rv_list"));
        mTvConfirm = (TextView) findViewById(MResource.getIdById(mContext, "tv_confirm"));
    }

    public void setupView(int type) {
        this.mType = type;
        // Any type other than TYPE_4 uses a vertical list. TYPE_4 in portrait uses a list and a
        // height of 530dp; in landscape it uses a width of 530dp and a two-column grid.
        if (type != NewPayDialog.TYPE_4) {
            mRvList.setLayoutManager(new LinearLayoutManager(mContext));
            // A new decoration is added on each call, so calling setupView twice stacks the
            // spacing.
            mRvList.addItemDecoration(new RecycleViewSpaceDivider(0, Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 20), 0));
        } else {
            if (Utils.isPortraitScreen(mContext)) {
                mRvList.setLayoutManager(new LinearLayoutManager(mContext));
                mRvList.addItemDecoration(new RecycleViewSpaceDivider(0, Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 20), 0));
                setHeight(Utils.dip2px(mContext, 530));
            } else {
                setWidth(Utils.dip2px(mContext, 530));
                mRvList.setLayoutManager(new GridLayoutManager(mContext, 2));
                mRvList.addItemDecoration(new RecycleViewSpaceDivider(0, Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 20), 0));
            }
        }

        // The list holds ten plain Object entries, and convert binds nothing, so every row shows
        // item_pay_coupon exactly as inflated.
        List data = new ArrayList();
        for (int i = 0; i < 10; i++) {
            data.add(new Object());
        }
        Adapter adapter = new Adapter(MResource.getIdByLayout(mContext, "item_pay_coupon"), data);

        mRvList.setAdapter(adapter);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(MResource.getIdByLayout(getContext(), "layout_pay_coupon"));
    }

    @Override
    public void onClick(View v) {
        if (v == mIvClose) {
            // Closing reopens the pay dialog with no coupon shown; the new dialog starts from its
            // constructor state.
            NewPayDialog newPayDialog = new NewPayDialog(mContext, mType);
            newPayDialog.showPopupWindow();
            dismiss();
        } else if (v == mTvConfirm) {
            NewPayDialog newPayDialog = new NewPayDialog(mContext, mType);
            // Confirm shows the fixed "-￥3" text through setCouponPrice before the pay dialog is
            // displayed.
            newPayDialog.setCouponPrice("-￥3");
            newPayDialog.showPopupWindow();
            dismiss();
        }
    }

    /**
     * This adapter inflates the given item layout for each entry and leaves every row's content
     * unchanged.
     */
    public class Adapter extends BaseQuickAdapter<Object, BaseViewHolder> {

        public Adapter(int layoutResId, List<Object> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
        }
    }
}
