/*
 * Shows one notice's time and text in a popup that cannot be moved. The constructor binds views
 * from the layout returned by onCreateContentView. setMsg must be called before showPopupWindow,
 * because showing reads the stored notice to decide whether to report it as read. The back icon
 * reopens CenterPopupWindow on the same direction and then closes this popup.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.data.bean.NoticeBean;
import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.ImageUtils;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.base.BaseDirectionDialog;
import com.belnedor.sdk.window.base.MoveDialog;

/**
 * 消息内容
 */

public class MessageDetailDialog extends MoveDialog {

    private TextView mTvContent;
    private TextView mTvTime;
    private ImageView mIvBack;

    private NoticeBean mMsg;

    public MessageDetailDialog(Context context) {
        this(context, null);
    }

    /**
     * The view lookups rely on the base constructor having already created the content from
     * onCreateContentView.
     */
    public MessageDetailDialog(Context context, BaseDirectionDialog.Direction direction) {
        super(context, direction);
        initView(context);
    }

    private void initView(Context context) {

        mTvContent = (TextView) findViewById(MResource.getIdById(mContext, "tv_content"));
        mTvTime = (TextView) findViewById(MResource.getIdById(mContext, "tv_time"));
        mIvBack = (ImageView) findViewById(MResource.getIdById(mContext, "iv_back"));
        String icon_back = GlobalRes.getNewIconRes().getIcon_back();
        ImageUtils.loadImage(mIvBack, icon_back);
        // The center popup is given this popup's direction so it reappears on the same side before
        // this one is dismissed.
        mIvBack.setOnClickListener(view -> {
            CenterPopupWindow centerPopupWindow = CenterPopupWindow.getInstance(mContext);
            centerPopupWindow.setDirection(this.mDirection);
            centerPopupWindow.showPopupWindow();
            dismiss();
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(MResource.getIdByLayout(getContext(), "layout_message_detail"));
    }

    /**
     * The text is written to the views immediately, so msg must be non-null and the constructor
     * must already have bound the views.
     */
    public void setMsg(NoticeBean msg) {
        this.mMsg = msg;
        mTvTime.setText(msg.getAdd_time());
        mTvContent.setText(msg.getDesc());
    }

    public NoticeBean getMsg() {
        return mMsg;
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();

        //设置一次已读
        if (mMsg.getIs_read() == 0) {
            int uid = GMcenter.getCenter(mContext).getUUid();
            // The notice id is concatenated into a string for the request, and the transformer
            // ties scheduling and lifecycle to mContext.
            DataModel.getInstance().setNoticeRead(uid, mMsg.getId() + "")
                    .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                    .subscribe(new CommonObserver<String>(mContext) {
                        @Override
                        protected void onSuccess(String s) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Utils.E(e.getMessage());
                        }
                    });
        }
    }

    @Override
    protected boolean isEnableMove() {
        // Returning false keeps this popup fixed in place.
        return false;
    }
}
