/*
 * Shows the address from the previous step and collects a verification code, plus a new password
 * entered twice for a reset, then sends either the reset or the find-account request through
 * MarketAPI with this dialog as listener. Each request has its own in-flight flag: the flag is set
 * before sending and cleared in onSuccess or onError, so repeated taps send nothing while the
 * progress indicator shows. A reply is decoded and its "code" field compared with 1. On success
 * the dialog closes and the login check runs again; any other result only shows a toast.
 */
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
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.Constants;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.SelectorUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 忘记密码第二步: 输入收到的验证码和新密码, 重置该手机/邮箱账号的密码 (sdkapi.php changepassword, 请求 11),
 * 或凭验证码找回账号 (findaccount, 请求 12). 结果与 FindPasswordDialog 的 11/12 相同处理: 成功后回到登录.
 */
public class ResetPasswordDialog extends DialogFragment implements View.OnClickListener, ApiAsyncTask.ApiRequestListener {

    /**
     * Set in onCreateView and used for resources, toasts and requests, so every handler below
     * relies on the view having been created first.
     */
    private Activity mActivity;
    /**
     * 上一步输入的手机号/邮箱
     */
    private String mAddress;
    /**
     * Bound in initView; their text is read and trimmed again on each tap.
     */
    private EditText etCode;
    private EditText etNewPwd;
    private EditText etConfirmPwd;
    /**
     * True while a changepassword request is outstanding; resetPassword sends nothing while it is
     * set, and onSuccess or onError for ACTION_RESET_PASSWORD clears it.
     */
    private boolean pwdReset;
    /**
     * Same guard as pwdReset, for the findaccount request.
     */
    private boolean accountFind;
    /**
     * Sizes in dp; onResume converts them with Utils.dip2px, so the window is 350 x 300 dp on any
     * screen density.
     */
    private int designWidth = 350;
    private int designHeight = 300;

    /**
     * The address is shown in tv_account and sent as the account field of both requests.
     */
    public ResetPasswordDialog(String address) {
        mAddress = address;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // Inflated with a null root, so the layout's own root size is ignored; onResume sets the
        // window size instead.
        View view = inflater.inflate(MResource.getIdByLayout(mActivity, "game_sdk_dialog_reset_password"), null);
        initView(view);
        // Done here, before DialogFragment sets the content view, because a window feature cannot
        // be requested after that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = MResource.getIdByStyle(mActivity, "game_sdk_MyAnim");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back key and outside touches do not dismiss; only the two icons or a successful reply
        // close the dialog.
        getDialog().setCancelable(false);
        getDialog().getWindow().setLayout(Utils.dip2px(mActivity, designWidth), Utils.dip2px(mActivity, designHeight));
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Zero dim with FLAG_DIM_BEHIND set: the flag is on but the content behind is not
        // darkened.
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
        Button btnFindAccount = (Button) view.findViewById(MResource.getIdById(mActivity, "btn_find_account"));

        // Normal and pressed images for the two icons come from the network icon set in GlobalRes.
        SelectorUtil.addSelectorFromNet(ResetPasswordDialog.class, GlobalRes.getIconRes().getBack(), GlobalRes.getIconRes().getBack_click(), ivBack);
        SelectorUtil.addSelectorFromNet(ResetPasswordDialog.class, GlobalRes.getIconRes().getClose(), GlobalRes.getIconRes().getClose_click(), ivDismiss);

        tvAccount.setText(mAddress);

        ivBack.setOnClickListener(this);
        ivDismiss.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnFindAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ids are resolved by resource name on each click and compared with the clicked view's id.
        if (id == MResource.getIdById(mActivity, "iv_back")) {
            // 回到上一步
            dismiss();
            // A new FindPasswordDialog starts empty, so the address has to be entered again.
            new FindPasswordDialog().showDialog(mActivity.getFragmentManager());
        } else if (id == MResource.getIdById(mActivity, "iv_dismiss")) {
            close();
        } else if (id == MResource.getIdById(mActivity, "btn_save")) {
            resetPassword();
        } else if (id == MResource.getIdById(mActivity, "btn_find_account")) {
            findAccount();
        }
    }

    /** 关闭本对话框; 以 LoginActivity 为宿主时一并结束它 (之后的登录在游戏界面上). */
    private void close() {
        dismiss();
        // Only a LoginActivity host is finished; any other host activity stays.
        if (mActivity instanceof LoginActivity) {
            mActivity.finish();
        }
    }

    /**
     * Checks run in order (code not empty, password accepted by ToolsUtil.checkPassword,
     * confirmation equal), and the first failure shows its toast and returns. Because both fields
     * are trimmed, "abc1 " and "abc1" count as equal.
     */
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
        if (!pwdReset) {
            pwdReset = true;
            ProgressDialogUtil.startLoad(mActivity, "");
            // The JSON goes through Utils.toEncode and is then URL-encoded so it can be sent as
            // one request value.
            MarketAPI.resetPassword(mActivity, this, URLEncoder.encode(Utils.toEncode(
                    getJsonInfo(Constants.REQUEST_VALUE_CHANGEPASSWORD, code, pwd, confirm))));
        }
    }

    private void findAccount() {
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_codenull"));
            return;
        }
        if (!accountFind) {
            accountFind = true;
            ProgressDialogUtil.startLoad(mActivity, "");
            // Find-account needs only the code, so the password fields go out as empty strings.
            MarketAPI.findAccount(mActivity, this, URLEncoder.encode(Utils.toEncode(
                    getJsonInfo(Constants.REQUEST_VALUE_FINDACCOUNT, code, "", ""))));
        }
    }

    /**
     * 与发送验证码相同的字段 (phone 为手机号或邮箱), 加上 code, password, password2, reset
     */
    private String getJsonInfo(String ac, String code, String pwd, String pwd2) {
        // If a JSONException occurs, "{}" is returned and the request is still sent with an empty
        // object.
        try {
            // Starts from the same fields as the code request, with the address and three empty
            // strings.
            JSONObject json = new JSONObject(Utils.getCheckCodeJsonInfo(ac, mActivity, mAddress, "", "", ""));
            json.put(Constants.REQUEST_KEY_CODE, code);
            json.put(Constants.KEY_PASSWORD, pwd);
            json.put(Constants.REQUEST_KEY_PASSWORD2, pwd2);
            // reset is 1 only for changepassword; for example, findaccount sends reset 0 with
            // empty password and password2.
            json.put(Constants.REQUEST_KEY_RESET, Constants.REQUEST_VALUE_CHANGEPASSWORD.equals(ac) ? 1 : 0);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        // Replies to other request codes leave the flags and the progress indicator untouched.
        if (requestCode != MarketAPI.ACTION_RESET_PASSWORD && requestCode != MarketAPI.ACTION_FIND_ACCOUNT) {
            return;
        }
        // The flag is cleared before any early return below, so an empty or undecodable reply
        // still lets the user tap again.
        if (requestCode == MarketAPI.ACTION_RESET_PASSWORD) {
            pwdReset = false;
        } else {
            accountFind = false;
        }
        ProgressDialogUtil.stopLoad();
        // An empty reply shows nothing, and the dialog stays open for another try.
        if (object == null || object.toString().length() == 0) {
            return;
        }
        try {
            // A null decode result ends silently, with no toast.
            String resp = Utils.jsonDecoder(object.toString());
            if (resp == null) {
                return;
            }
            // getInt throws if "code" is missing; the catch below swallows it without a toast.
            int retCode = new JSONObject(resp).getInt("code");
            if (requestCode == MarketAPI.ACTION_RESET_PASSWORD) {
                if (retCode == 1) {
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_pass_resetsuc"));
                    // Closing first means the login UI from checkLogin appears without this dialog
                    // still on top.
                    close();
                    GMcenter.getInstance(mActivity).checkLogin();
                } else {
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_pass_reseterr"));
                }
            } else {
                if (retCode == 1) {
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_pass_findaccountsuc") + mAddress);
                    close();
                    GMcenter.getInstance(mActivity).checkLogin();
                } else {
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_pass_findaccounterr"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int requestCode, int errorCode) {
        // Only the matching flag is cleared and loading stopped; errorCode is not used and no
        // message is shown.
        if (requestCode == MarketAPI.ACTION_RESET_PASSWORD) {
            pwdReset = false;
            ProgressDialogUtil.stopLoad();
        } else if (requestCode == MarketAPI.ACTION_FIND_ACCOUNT) {
            accountFind = false;
            ProgressDialogUtil.stopLoad();
        }
    }

    public void showDialog(FragmentManager fragmentManager) {
        // The tag is this instance's toString(). commitAllowingStateLoss still commits after the
        // activity has saved its state, but then the dialog is not restored with it.
        fragmentManager.beginTransaction().add(this, toString()).commitAllowingStateLoss();
    }
}
