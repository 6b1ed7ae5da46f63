/*
 * Shows a fixed-width prompt with a message and cancel and confirm buttons, built on BaseDialog
 * from the "dialog_tips" layout. Callers set the texts and an OnClickListener, then call show,
 * which copies any non-empty text into the views. Button clicks go only to the listener, which
 * decides whether to dismiss.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.base.BaseDialog;

public class TipsDialog extends BaseDialog {

    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    private String content;
    private String cancelStr;
    private String confirmStr;

    private OnClickListener mOnClickListener;
    public  TipsDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        // The dialog cannot be dismissed with back or an outside touch; only the listener can
        // close it.
        setCancelable(false);
        mTvContent = (TextView) findViewById(MResource.getIdById(mContext,"tv_content"));
        mTvCancel = (TextView) findViewById(MResource.getIdById(mContext,"tv_cancel"));
        mTvConfirm = (TextView) findViewById(MResource.getIdById(mContext,"tv_confirm"));


        // Clicks do nothing until a listener is set.
        mTvConfirm.setOnClickListener(view -> {
            if (mOnClickListener != null){
                mOnClickListener.onConfirm(view);
            }
        });

        mTvCancel.setOnClickListener(view -> {
            if (mOnClickListener != null){
                mOnClickListener.onCancel(view);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // A ColorDrawable built with no argument is transparent, so only the layout's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Fixes the width at 269 dp in pixels while the height follows the layout.
        layoutParams.width = Utils.dip2px(mContext, 269.0F);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(MResource.getIdByLayout(mContext,"dialog_tips"));
    }

    public void setContent(String content){
        this.content = content;
    }

    public void setCancelStr(String cancelStr){
        this.cancelStr = cancelStr;
    }

    public void setConfirmStr(String confirmStr){
        this.confirmStr = confirmStr;
    }

    public void setOnClickListener(OnClickListener listener){
        this.mOnClickListener = listener;
    }


    @Override
    public void show() {
        // Null or empty texts keep the layout's default text, and texts set after show only appear
        // on the next show call.
        if (!TextUtils.isEmpty(content)){
            mTvContent.setText(content);
        }
        if (!TextUtils.isEmpty(cancelStr)){
            mTvCancel.setText(cancelStr);
        }
        if (!TextUtils.isEmpty(confirmStr)){
            mTvConfirm.setText(confirmStr);
        }
        super.show();
    }

    public interface OnClickListener{
        void onConfirm(View view);
        void onCancel(View view);
    }
}
