/*
 * Shows a fixed-width, non-cancelable edit dialog built from the dialog_edit layout. Its text
 * field holds the nickname and its tip line shows a string from the caller. The caller fills it
 * with setFullNickname and setSurplus_edit_count_str, registers an OnResultListener, and on
 * confirm reads getFullNickname; confirm only calls the listener, while cancel dismisses.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.base.BaseDialog;

public class EditNickNameDialog extends BaseDialog {

    /**
     * Trims surrounding whitespace, so an input of only spaces yields an empty string.
     */
    public String getFullNickname() {
        return mEtContent.getText().toString().trim();
    }

    public void setFullNickname(String fullNickname) {
        mEtContent.setText(fullNickname);
    }

    public void setSurplus_edit_count_str(String surplus_edit_count_str) {
        mTvTip.setText(surplus_edit_count_str);
    }

    public interface OnResultListener {
        void onCreateSuccess();
    }


    private EditText mEtContent;
    private TextView mTvTip;

    public EditNickNameDialog(Context context) {
        super(context);
        initView();
    }

    public View onCreateContentView() {
        return createPopupById(MResource.getIdByLayout(getContext(), "dialog_edit"));
    }


    /**
     * Called from the constructor, so these lookups need the layout attached once super(context)
     * returns; a missing id leaves a null view and the calls below throw NullPointerException.
     */
    private void initView() {
        setCancelable(false);
        mEtContent = findViewById(MResource.getIdById(getContext(), "et_content"));
        mEtContent.setSelection(mEtContent.length());
        mTvTip = findViewById(MResource.getIdById(getContext(), "tv_tip"));
        TextView mTvCancel = findViewById(MResource.getIdById(getContext(), "tv_cancel"));
        TextView mTvConfirm = findViewById(MResource.getIdById(getContext(), "tv_confirm"));
        // Confirm neither validates nor dismisses; with no listener set the tap does nothing.
        mTvConfirm.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCreateSuccess();
            }
        });
        mTvCancel.setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // A ColorDrawable with no color is transparent, which removes the default window frame;
        // the 269 dp width is converted to pixels for the screen density.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = Utils.dip2px(getContext(), 269);
        getWindow().setAttributes(lp);
    }

    private OnResultListener mListener;

    public void setOnResultListener(OnResultListener listener) {
        mListener = listener;
    }
}
