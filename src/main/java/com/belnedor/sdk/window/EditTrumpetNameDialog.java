/*
 * Reuses the dialog_edit layout to edit a name passed in at construction. The text field is
 * prefilled with that name, the tip line is hidden, and the title and hint are replaced with fixed
 * text. Confirm only calls the registered OnResultListener, and the caller reads the edited value
 * through getEtContent; cancel dismisses.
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
import com.belnedor.sdk.util.SDKUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.base.BaseDialog;

public class EditTrumpetNameDialog extends BaseDialog {



    public interface OnResultListener {

        void onCreateSuccess();
    }

    private Context mContext;
    private String mName;
    private EditText mEtContent;

    /**
     * Returns the live EditText with its text untrimmed, so callers must trim or validate it
     * themselves.
     */
    public EditText getEtContent(){
        return mEtContent;
    }

    /**
     * The context and name are stored before initView runs because initView reads both.
     */
    public EditTrumpetNameDialog(Context context, String name) {
        super(context);
        mContext = context;
        mName = name;
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = Utils.dip2px(getContext(), 269);
        getWindow().setAttributes(lp);
    }

    /**
     * The layout is resolved against the application context from SDKUtils, while the view ids in
     * initView are resolved against the constructor's context.
     */
    public View onCreateContentView() {

        return createPopupById(MResource.getIdByLayout(SDKUtils.getApplication(), "dialog_edit"));
    }

    private void initView() {
        setCancelable(false);
        mEtContent = findViewById(MResource.getIdById(mContext, "et_content"));
        mEtContent.setText(mName);
        mEtContent.setHint("请输入小号名称");
        // Places the cursor after the prefilled name, for example at index 5 for a five-character
        // name.
        mEtContent.setSelection(mEtContent.length());
        TextView mTvTip = findViewById(MResource.getIdById(mContext, "tv_tip"));
        mTvTip.setVisibility(View.GONE);
        TextView tvTitle=findViewById(MResource.getIdById(mContext, "tv_title"));
        tvTitle.setText("修改小号名称");
        TextView mTvCancel = findViewById(MResource.getIdById(mContext, "tv_cancel"));
        TextView mTvConfirm = findViewById(MResource.getIdById(mContext, "tv_confirm"));
        // With no listener registered, confirm does nothing and the dialog stays open.
        mTvConfirm.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCreateSuccess();
            }
        });
        mTvCancel.setOnClickListener(v -> {
            dismiss();
        });
    }

    private OnResultListener mListener;

    public void setOnResultListener(OnResultListener listener) {
        mListener = listener;
    }
}
