/*
 * Real-name verification dialog opened from CenterPopupWindow. When the shared popup reports the
 * user as verified, it shows the stored name and ID number; it also lets the user type both and
 * submit them through DataModel.realName. The constructor finds views, then wires events, then
 * fills data, in that order because the later steps use the fields initView sets. Back and a
 * successful submit both reopen the shared CenterPopupWindow and close this dialog, but only the
 * back path first hands over this dialog's direction.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.ImageUtils;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.base.BaseDirectionDialog;
import com.belnedor.sdk.window.base.MoveDialog;

public class CertificationDialog extends MoveDialog {
    private ImageView   mIvBack;
    private ViewGroup   mLtReal;
    private TextView    mTvName;
    private TextView    mTvIdNumber;
    private EditText    mEtName;
    private EditText    mEtIdNumber;
    private TextView    mTvConfirm;


    public CertificationDialog(Context context) {
        // Delegates with a null direction.
        this(context, null);
    }

    public CertificationDialog(Context context, BaseDirectionDialog.Direction direction) {
        super(context, direction);
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        String iconBack = GlobalRes.getNewIconRes().getIcon_back();
        ImageUtils.loadImage(mIvBack, iconBack);

        // The block holding the stored name and ID number is made visible only for a verified
        // user.
        if (CenterPopupWindow.getInstance(mContext).isRealName()){
            mLtReal.setVisibility(View.VISIBLE);
            mTvName.setText(CenterPopupWindow.getInstance(mContext).getRealname());
            mTvIdNumber.setText(CenterPopupWindow.getInstance(mContext).getIdnumber());
        }
    }

    private void initEvent() {
        mIvBack.setOnClickListener(v -> {
            // Passes this dialog's direction to the shared popup before showing it.
            CenterPopupWindow centerPopupWindow = CenterPopupWindow.getInstance(mContext);
            centerPopupWindow.setDirection(mDirection);
            centerPopupWindow.showPopupWindow();
            dismiss();
        });

        mTvConfirm.setOnClickListener(v -> {
            String name = mEtName.getText().toString().trim();
            String number = mEtIdNumber.getText().toString().trim();

            // Both fields must be non-empty after trimming; either empty one stops before any
            // request is made.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showShortToast(mContext,"");
                return;
            }
            if (TextUtils.isEmpty(number)) {
                ToastUtil.showShortToast(mContext,"");
                return;
            }

            int uUid = GMcenter.getInstance(mContext).getUUid();
            // The request is composed with the scheduler and lifecycle transformer first, then the
            // loading transformer, and only success is handled here; the toast shows the server's
            // reply string.
            DataModel.getInstance().realName(uUid,name,number).compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                    .compose(TransformerUtils.loadLoadingTransformer(mContext))
                    .subscribe(new CommonObserver<String>(mContext) {
                        @Override
                        protected void onSuccess(String s) {
                            // 提示认证成功
                            ToastUtil.showShortToast(CertificationDialog.this.mContext,s);
                            // 返回
                            CenterPopupWindow centerPopupWindow = CenterPopupWindow.getInstance(CertificationDialog.this.mContext);
                            // Unlike the back path, this reopens the popup without setting a
                            // direction.
                            centerPopupWindow.showPopupWindow();
                            CertificationDialog.this.dismiss();
                        }
                    });
        });

        // Android marks a view clickable whenever a click listener is set, even a null one, so
        // taps on the content background are consumed by the root view.
        getContentView().setOnClickListener(null);
    }

    private void initView() {
        // The dialog cannot be cancelled; it closes through back or a successful submit.
        setCancelable(false);
        mIvBack = (ImageView) findViewById(MResource.getIdById(mContext,"iv_back"));
        mLtReal = (ViewGroup) findViewById(MResource.getIdById(mContext,"lt_real"));
        mTvName = (TextView) findViewById(MResource.getIdById(mContext,"tv_name"));
        mTvIdNumber = (TextView) findViewById(MResource.getIdById(mContext,"tv_id_number"));
        mEtName = (EditText) findViewById(MResource.getIdById(mContext,"et_name"));
        mEtIdNumber = (EditText) findViewById(MResource.getIdById(mContext,"et_id_number"));
        mTvConfirm = (TextView) findViewById(MResource.getIdById(mContext,"tv_confirm"));

        Utils.setBtnBg(mTvConfirm);

    }

    @Override
    public View onCreateContentView() {
        // The layout is resolved by name at runtime.
        return createPopupById(MResource.getIdByLayout(getContext(),"layout_certification"));
    }

    @Override
    protected boolean isEnableMove() {
        return false;
    }
}
