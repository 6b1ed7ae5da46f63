package com.belnedor.sdk.window;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnedor.sdk.LoginActivity;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.SelectorUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.sdk.util.Utils;

/**
 * 忘记密码第二步: 输入收到的验证码和新密码, 重置该手机/邮箱账号的密码.
 * 先校验验证码 (checkPhoneForPwd), 再提交新密码 (setLoginPwd), 成功后回到登录.
 */
public class ResetPasswordDialog extends DialogFragment implements View.OnClickListener {

    private Activity mActivity;
    /**
     * 上一步输入的手机号/邮箱
     */
    private String mAddress;
    private EditText etCode;
    private EditText etNewPwd;
    private EditText etConfirmPwd;
    private int designWidth = 350;
    private int designHeight = 300;

    public ResetPasswordDialog(String address) {
        mAddress = address;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(MResource.getIdByLayout(mActivity, "game_sdk_dialog_reset_password"), null);
        initView(view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = MResource.getIdByStyle(mActivity, "game_sdk_MyAnim");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().setCancelable(false);
        getDialog().getWindow().setLayout(Utils.dip2px(mActivity, designWidth), Utils.dip2px(mActivity, designHeight));
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.0f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
    }

    private void initView(View view) {
        ImageView ivBack = (ImageView) view.findViewById(MResource.getIdById(mActivity, "iv_back"));
        ImageView ivDismiss = (ImageView) view.findViewById(MResource.getIdById(mActivity, "iv_dismiss"));
        TextView tvAccount = (TextView) view.findViewById(MResource.getIdById(mActivity, "tv_account"));
        etCode = (EditText) view.findViewById(MResource.getIdById(mActivity, "et_identifying_code"));
        etNewPwd = (EditText) view.findViewById(MResource.getIdById(mActivity, "et_new_pwd"));
        etConfirmPwd = (EditText) view.findViewById(MResource.getIdById(mActivity, "et_confirm_new_pwd"));
        Button btnSave = (Button) view.findViewById(MResource.getIdById(mActivity, "btn_save"));

        SelectorUtil.addSeletorFromNet(ResetPasswordDialog.class, GlobalRes.getIconRes().getBack(), GlobalRes.getIconRes().getBack_click(), ivBack);
        SelectorUtil.addSeletorFromNet(ResetPasswordDialog.class, GlobalRes.getIconRes().getClose(), GlobalRes.getIconRes().getClose_click(), ivDismiss);

        tvAccount.setText(mAddress);

        ivBack.setOnClickListener(this);
        ivDismiss.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == MResource.getIdById(mActivity, "iv_back")) {
            // 回到上一步
            dismiss();
            new FindPasswordDialog().showDialog(mActivity.getFragmentManager());
        } else if (id == MResource.getIdById(mActivity, "iv_dismiss")) {
            dismiss();
            if (mActivity instanceof LoginActivity) {
                mActivity.finish();
            }
        } else if (id == MResource.getIdById(mActivity, "btn_save")) {
            resetPassword();
        }
    }

    private void resetPassword() {
        String code = etCode.getText().toString().trim();
        String pwd = etNewPwd.getText().toString().trim();
        String confirm = etConfirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_codenull"));
            return;
        }
        if (!ToolsUtil.checkPassword(pwd)) {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_passinfo"));
            return;
        }
        if (!pwd.equals(confirm)) {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_passsureinfo"));
            return;
        }
        DataModel.getInstance().checkPhoneForPwd(mAddress, code, 7)
                .flatMap(s -> DataModel.getInstance().setLoginPwd(mAddress, pwd))
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mActivity))
                .compose(TransformerUtils.loadLoaddingTransformer(mActivity))
                .subscribe(new CommonObserver<String>(mActivity) {
                    @Override
                    protected void onSuccess(String s) {
                        ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_pass_resetsuc"));
                        dismiss();
                        GMcenter.getInstance(mActivity).checkLogin();
                    }
                });
    }

    public void showDialog(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().add(this, toString()).commitAllowingStateLoss();
    }
}
