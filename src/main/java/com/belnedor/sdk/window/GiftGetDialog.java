/*
 * Shows a claimed gift pack's name and code in a MoveDialog that cannot be dragged, with a copy
 * button and a back arrow to the user center. initView runs inside the constructor, so it relies
 * on the views of layout_gift_get being findable right after the base class is built.
 * setGiftGetBean fills the two texts and keeps the bean for the copy action.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.bean.GiftGetBean;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.ImageUtils;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.base.BaseDirectionDialog;
import com.belnedor.sdk.window.base.MoveDialog;

/**
 * 领取礼包成功: 显示礼包名称和礼包码, 可复制礼包码
 */
public class GiftGetDialog extends MoveDialog {

    private TextView mTvName;
    private TextView mTvContent;
    private TextView mTvCopy;
    private ImageView mIvBack;

    private GiftGetBean mGiftGetBean;

    public GiftGetDialog(Context context, BaseDirectionDialog.Direction direction) {
        super(context, direction);
        initView();
    }

    private void initView() {
        mTvName = (TextView) findViewById(MResource.getIdById(mContext, "tv_name"));
        mTvContent = (TextView) findViewById(MResource.getIdById(mContext, "tv_content"));
        mTvCopy = (TextView) findViewById(MResource.getIdById(mContext, "tv_copy"));
        mIvBack = (ImageView) findViewById(MResource.getIdById(mContext, "iv_back"));
        // The back icon image is loaded from the global icon resources.
        ImageUtils.loadImage(mIvBack, GlobalRes.getNewIconRes().getIcon_back());
        // 返回用户中心
        mIvBack.setOnClickListener(view -> {
            // This dialog's direction is passed on so the user center opens on the same side, and
            // only then is this dialog dismissed.
            CenterPopupWindow centerPopupWindow = CenterPopupWindow.getInstance(mContext);
            centerPopupWindow.setDirection(this.mDirection);
            centerPopupWindow.showPopupWindow();
            dismiss();
        });
        // 复制礼包码
        mTvCopy.setOnClickListener(view -> {
            // Until setGiftGetBean has been called, tapping copy does nothing.
            if (mGiftGetBean != null) {
                Utils.copyContentToClipboard(mGiftGetBean.getPack_card(), mContext);
                ToastUtil.showShortToast(mContext, "已复制礼包码");
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(MResource.getIdByLayout(getContext(), "layout_gift_get"));
    }

    public void setGiftGetBean(GiftGetBean giftGetBean) {
        this.mGiftGetBean = giftGetBean;
        // giftGetBean must be non-null. The views it writes to were found in the constructor.
        mTvName.setText(giftGetBean.getPackname());
        mTvContent.setText(giftGetBean.getPack_card());
    }

    @Override
    protected boolean isEnableMove() {
        // Returning false keeps the dialog from being dragged.
        return false;
    }
}
