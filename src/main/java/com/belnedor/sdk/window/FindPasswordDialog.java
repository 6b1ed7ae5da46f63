/*
 * Runs the first step of password recovery as a DialogFragment. The user enters a bound phone
 * number or email, and Next requests a verification code, at most once per 60 seconds and never
 * while a request is pending. Server replies arrive through the ApiRequestListener callbacks,
 * which clear state flags and post a message code with toast text to mHandler. The handler shows
 * the toast and, on success, replaces this dialog with ResetPasswordDialog for the entered
 * address. Back returns to LoginDialog, and close finishes the host activity.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.SelectorUtil;
import com.belnedor.sdk.util.TextUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.widget.ClearEditText;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class FindPasswordDialog extends DialogFragment implements ApiAsyncTask.ApiRequestListener {

    private Activity mActivity;
    private Button btnRegainCode;
    /**
     * Time of the last verify-code request in seconds, or -1 for no cooldown. Any reported failure,
     * and a network error, resets it to -1 so the user can retry at once.
     */
    private long oldTime = -1;
    /**
     * True while a verify-code request is in flight; requestGetVerifyCode sends nothing while it
     * is set, and both callbacks clear it.
     */
    private boolean getCode;
    private boolean accountFind;
    private boolean pwdReset;
    private TextView tvAccount;
    /**
     * Keeps the reset dialog from opening twice if more than one success message reaches the
     * handler.
     */
    private boolean isReGetcode = false;
    private ClearEditText etBindAddress;
    /**
     * Dialog size in dp, converted to pixels in onResume.
     */
    private int designWidth = 350;
    private int designHeight = 270;
    private GMcenter gMcenter;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; showToastTips posts callback results here. Each code's desc is shown as a
     * toast: 2001 also opens the reset step once, 3001 and 4001 dismiss and call checkLogin, and
     * 2002, 3002 and 4002 only show the toast.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            String desc = (String) msg.obj;
            switch (msg.what) {
                case 2001://获取验证码成功
                    ToastUtil.showShortToast(mActivity, desc);
                    if (!isReGetcode) {
                        isReGetcode = true;
                        dismissDialog();
                        // The address is read again here, trimmed, so the reset dialog gets the
                        // text as it stands when the message is handled.
                        new ResetPasswordDialog(etBindAddress.getText().toString().trim()).showDialog(mActivity.getFragmentManager());
                    }
                    break;
                case 2002:
                    ToastUtil.showShortToast(mActivity, desc);
                    break;
                case 3001:
                    ToastUtil.showShortToast(mActivity, desc);
                    dismissDialog();
                    // gMcenter is set in onActivityCreated, so this branch needs that callback to
                    // have run first.
                    gMcenter.checkLogin();
                    break;
                case 3002:
                    ToastUtil.showShortToast(mActivity, desc);
                    break;
                case 4001:
                    ToastUtil.showShortToast(mActivity, desc);
                    dismissDialog();
                    gMcenter.checkLogin();
                    break;
                case 4002:
                    ToastUtil.showShortToast(mActivity, desc);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity must be set before initView, which resolves every resource id against it.
        mActivity = getActivity();
        int layoutId = MResource.getIdByLayout(mActivity, "game_sdk_dialog_forget_password");
        View view = inflater.inflate(layoutId, null);
        initView(view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = MResource.getIdByStyle(mActivity, "game_sdk_MyAnim");
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, so the size, background and cancel rules still hold after the
        // dialog comes back from the background.
        getDialog().setCancelable(false);
        getDialog().getWindow().setLayout(Utils.dip2px(mActivity, designWidth), Utils.dip2px(mActivity, designHeight));
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // With dimAmount at 0, FLAG_DIM_BEHIND dims nothing, so the content behind keeps its full
        // brightness.
        windowParams.dimAmount = 0.0f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND; // 对话框背景变暗

        window.setAttributes(windowParams);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gMcenter = GMcenter.getInstance(mActivity);
    }

    private void initView(View view) {
        ImageView iv_back = (ImageView) view.findViewById(MResource.getIdById(mActivity, "iv_back"));
        ImageView iv_dismiss = (ImageView) view.findViewById(MResource.getIdById(mActivity, "iv_dismiss"));
        TextView tv_title = (TextView) view.findViewById(MResource.getIdById(mActivity, "tv_title"));
        etBindAddress = (ClearEditText) view.findViewById(MResource.getIdById(mActivity, "et_bind_address"));
        Button btnNext = (Button) view.findViewById(MResource.getIdById(mActivity, "btn_next"));
        TextView tv_customer_service = (TextView) view.findViewById(MResource.getIdById(mActivity, "tv_customer_service"));

        // Gives the back and close icons a normal image and a pressed image taken from GlobalRes.
        SelectorUtil.addSelectorFromNet(FindPasswordDialog.class, GlobalRes.getIconRes().getBack(),GlobalRes.getIconRes().getBack_click(), iv_back);
        SelectorUtil.addSelectorFromNet(FindPasswordDialog.class, GlobalRes.getIconRes().getClose(),GlobalRes.getIconRes().getClose_click(), iv_dismiss);


        // The KEFU value is appended after a space only when the config has one; otherwise the
        // layout's own text stays.
        if (!TextUtil.isEmpty(GMcenter.getConfigInfo().getKEFU())) {
            tv_customer_service.setText(MResource.getStringByString(mActivity, "game_sdk_win_account_kefutext") + " " + GMcenter.getConfigInfo().getKEFU());
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back closes this step and opens a new LoginDialog with the current config.
                dismissDialog();
                LoginDialog loginDialog = new LoginDialog(getActivity(), true, GMcenter.getConfigInfo());
                loginDialog.showDialog(mActivity.getFragmentManager());
            }
        });
        iv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                // Closing also finishes the host activity, not just the dialog.
                mActivity.finish();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVerifyCode();
            }
        });
    }


    /**
     * Checks the address format first, then the cooldown. Example: a request at 1000 s sets
     * oldTime to 1000. A tap at 1030 gives 30 < 60 and only shows the wait toast. A tap at 1060
     * gives 60, which is not below 60, so oldTime becomes 1060 and a new request goes out.
     */
    private void getVerifyCode() {
        if (!ToolsUtil.checkPhoneAndEmail(etBindAddress.getText().toString().trim())) {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_mailerr"));
        } else {
            long newTime = System.currentTimeMillis() / 1000;
            if (oldTime == -1) {
                oldTime = newTime;
                requestGetVerifyCode();
            } else if ((System.currentTimeMillis() / 1000 - oldTime) < 60) {
                ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_waitsend"));
                return;
            } else {
                oldTime = newTime;
                requestGetVerifyCode();
            }
        }
    }

    private void requestGetVerifyCode() {
        if (!getCode) {
            ProgressDialogUtil.startLoad(mActivity, MResource.getStringByString(mActivity, "game_sdk_data_loading"));
            // The payload is built from the raw, untrimmed address and three empty fields. It is
            // encoded by Utils.toEncode and then URL-encoded with the platform default charset
            // before MarketAPI sends it.
            MarketAPI.verifyCodeGet2(mActivity, this, URLEncoder.encode(Utils.toEncode(Utils.getCheckCodeJsonInfo("checkcode", mActivity, etBindAddress.getText().toString(), "", "", ""))));
            // Set after the call is issued, so a second tap before a callback clears it sends
            // nothing.
            getCode = true;
        }
    }

    /**
     * Wraps a result in a Message so the toast and dialog changes run on the handler's thread
     * rather than the caller's.
     */
    protected void showToastTips(int what, String desc) {
        Message m = mHandler.obtainMessage();
        m.what = what;
        m.obj = desc;
        mHandler.sendMessage(m);
    }

    public void showDialog(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag is this instance's toString. commitAllowingStateLoss avoids an exception when
        // the activity state is already saved, but the add can then be lost on restore.
        transaction.add(this, toString()).commitAllowingStateLoss();
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        switch (requestCode) {
            case MarketAPI.ACTION_VERIFY_CODE:
                // The in-flight flag and the loading indicator are cleared before parsing, so a
                // failed parse still lets the user retry.
                getCode = false;
                ProgressDialogUtil.stopLoad();
                // A null or empty reply ends here with no toast and leaves oldTime set, so the
                // 60-second wait still applies.
                if (object != null && object.toString().length() > 0) {
                    try {
                        String s = object.toString();
                        String resp = Utils.jsonDecoder(s);
                        if (resp != null) {
                            JSONObject json = new JSONObject(resp);
                            int retCode = json.getInt("code");
                            // Only code 1 counts as sent; the success toast text has the untrimmed
                            // address appended.
                            if (retCode == 1) {
                                showToastTips(2001, MResource.getStringByString(mActivity, "game_sdk_win_account_sendsuc") + etBindAddress.getText().toString());
                            } else {
                                oldTime = -1;
                                // For any other code, the address is treated as an email if it
                                // contains @ and as a phone number otherwise, and the matching
                                // not-bound message is shown.
                                if (etBindAddress.getText().toString().indexOf("@") != -1) {
                                    showToastTips(2002, MResource.getStringByString(mActivity, "game_sdk_win_account_emailnobind"));
                                } else {
                                    showToastTips(2002, MResource.getStringByString(mActivity, "game_sdk_win_account_phonenobind"));
                                }
                            }
                        } else {
                            oldTime = -1;
                            showToastTips(2002, MResource.getStringByString(mActivity, "game_sdk_win_account_senderr"));
                        }
                    } catch (Exception e) {
                        oldTime = -1;
                        e.printStackTrace();
                    }
                }
                break;
            case MarketAPI.ACTION_RESET_PASSWORD:
                pwdReset = false;
                ProgressDialogUtil.stopLoad();
                // Reset replies follow the same pattern: code 1 yields 3001 and any other code
                // yields 3002, while a null decode or a parse error shows nothing.
                if (object != null && object.toString().length() > 0) {
                    try {
                        String s = object.toString();
                        String resp = Utils.jsonDecoder(s);
                        if (resp != null) {
                            JSONObject json = new JSONObject(resp);
                            int retCode = json.getInt("code");
                            if (retCode == 1) {
                                showToastTips(3001, MResource.getStringByString(mActivity, "game_sdk_win_pass_resetsuc"));
                            } else {
                                showToastTips(3002, MResource.getStringByString(mActivity, "game_sdk_win_pass_reseterr"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MarketAPI.ACTION_FIND_ACCOUNT:
                accountFind = false;
                ProgressDialogUtil.stopLoad();
                // Account lookup replies map code 1 to 4001, with the trimmed address appended,
                // and any other code to 4002.
                if (object != null && object.toString().length() > 0) {
                    try {
                        String s = object.toString();
                        String resp = Utils.jsonDecoder(s);
                        if (resp != null) {
                            JSONObject json = new JSONObject(resp);
                            int retCode = json.getInt("code");
                            if (retCode == 1) {
                                showToastTips(4001, MResource.getStringByString(mActivity, "game_sdk_win_pass_findaccountsuc") + etBindAddress.getText().toString().trim());
                            } else {
                                showToastTips(4002, MResource.getStringByString(mActivity, "game_sdk_win_pass_findaccounterr"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int requestCode, int errorCode) {
        switch (requestCode) {
            case MarketAPI.ACTION_VERIFY_CODE:
                getCode = false;
                oldTime = -1;
                ProgressDialogUtil.stopLoad();
                break;
            case MarketAPI.ACTION_RESET_PASSWORD:
                ProgressDialogUtil.stopLoad();
                pwdReset = false;
                break;
            case MarketAPI.ACTION_FIND_ACCOUNT:
                ProgressDialogUtil.stopLoad();
                accountFind = false;
                break;
        }
    }
}
