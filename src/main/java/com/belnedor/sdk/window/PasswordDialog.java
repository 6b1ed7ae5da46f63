/*
 * Collects a new password twice and sends it as either the login or the pay password, chosen by
 * the type given to the constructor. Pay type limits both fields to six numeric characters and
 * uses the pay check; other types use the login check. Checks run in a fixed order (empty, format,
 * empty confirmation, match) and stop at the first failure with a toast. Going back shows
 * CenterPopupWindow, and a successful save opens the center window through GMcenter; both then
 * dismiss this dialog.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.ImageUtils;
import com.belnedor.sdk.util.SDKUtils;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.base.BaseDirectionDialog;
import com.belnedor.sdk.window.base.MoveDialog;

import io.reactivex.Observable;

public class PasswordDialog extends MoveDialog implements View.OnClickListener {

    private ImageView mIvBack;

    private EditText mEtPwd, mEtConfirmPwd;
    private TextView mTvConfirm;

    /**
     * Validation uses the pay rule only for TYPE_PAY, while the request uses the login call only
     * for TYPE_LOGIN, so any other value is checked as login but saved as pay.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_PAY = 2;
    private int type = TYPE_LOGIN;

    public PasswordDialog(Context context) {
        this(context, null);
    }

    public PasswordDialog(Context context, BaseDirectionDialog.Direction initDirection) {
        this(context, initDirection, TYPE_LOGIN);
    }

    /**
     * type must be set before initView, which reads it to switch the fields to numeric input.
     */
    public PasswordDialog(Context context, BaseDirectionDialog.Direction initDirection, int type) {
        super(context, initDirection);
        this.type = type;
        initView();
        initData();
    }

    private void initView() {
        // Not cancelable, so leaving goes through the back button.
        setCancelable(false);
        TextView tvTitle = (TextView) findViewById(MResource.getIdById(mContext, "tv_title"));
        mIvBack = (ImageView) findViewById(MResource.getIdById(mContext, "iv_back"));
        mEtPwd = (EditText) findViewById(MResource.getIdById(mContext, "et_pwd"));
        mEtConfirmPwd = ((EditText) findViewById(MResource.getIdById(mContext, "et_confirm_pwd")));
        mTvConfirm = ((TextView) findViewById(MResource.getIdById(mContext, "tv_confirm")));
        Utils.setBtnBg(mTvConfirm);
        mTvConfirm.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        // For pay passwords both fields take numbers only and stop at 6 characters; setFilters
        // replaces any filters the layout declared.
        if (type == TYPE_PAY){
            tvTitle.setText("填写支付密码");
            mEtPwd.setHint("请输入6位数字密码");
            mEtPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEtPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            mEtConfirmPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEtConfirmPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }
    }

    private void initData() {
        String iconBack = GlobalRes.getNewIconRes().getIcon_back();
        ImageUtils.loadImage(mIvBack, iconBack);
    }

    @Override
    public View onCreateContentView() {
        // The layout id is resolved with the application context, while the view ids use mContext.
        return createPopupById(MResource.getIdByLayout(SDKUtils.getApplication(), "layout_password"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MResource.getIdById(mContext, "iv_back")) {
            CenterPopupWindow window = CenterPopupWindow.getInstance(mContext);
            window.setDirection(mDirection);
            window.showPopupWindow();
            dismiss();
        } else if (id == MResource.getIdById(mContext, "tv_confirm")) {
            // Both entries are trimmed, so leading and trailing spaces are neither checked nor
            // sent.
            String pwd = mEtPwd.getText().toString().trim();
            String confirmPwd = mEtConfirmPwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                ToastUtil.showShortToast(mContext, "请输入密码");
                return;
            }
            if (type == TYPE_PAY){
                if (!ToolsUtil.checkPayPassword(pwd)) {
                    ToastUtil.showShortToast(mContext, "请输入6位数字的密码");
                    return;
                }
            }else{
                if (!ToolsUtil.checkPassword(pwd)) {
                    ToastUtil.showShortToast(mContext, "请输入6~16位,必须含有字母与数字的密码");
                    return;
                }
            }
            if (TextUtils.isEmpty(confirmPwd)) {
                ToastUtil.showShortToast(mContext, "请输入确认密码");
                return;
            }

            if (!pwd.equals(confirmPwd)) {
                ToastUtil.showShortToast(mContext, "密码与确认密码不一致");
                return;
            }

            // The user id comes from GMcenter when the request is built.
            int uid = GMcenter.getInstance(mContext).getUUid();
            Observable observable;
            if (type == TYPE_LOGIN){
                observable = DataModel.getInstance().setLoginPwd(uid, pwd);
            }else if (type == TYPE_PAY){
                observable = DataModel.getInstance().setPayPwd(uid, pwd);
            }else{
                observable = DataModel.getInstance().setPayPwd(uid, pwd);
            }
            // On success the server's message is toasted, the center window opens and this dialog
            // closes; the cast needs mContext to be an Activity.
            observable.compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                    .compose(TransformerUtils.<String>loadLoadingTransformer(mContext))
                    .subscribe(new CommonObserver<String>(mContext) {
                        @Override
                        protected void onSuccess(String data) {
                            ToastUtil.showShortToast(mContext, data);

                            GMcenter.getInstance(mContext).showCenterWindow((Activity) mContext);
                            dismiss();
                        }
                    });
        }
    }

    @Override
    protected boolean isEnableMove() {
        return false;
    }
}
