/*
 * Shows an account registration dialog as a DialogFragment. It checks the account, password and
 * repeated password locally, then sends an encoded JSON request through MarketAPI and receives the
 * reply through the ApiRequestListener callbacks. The reply's code is turned into a Handler
 * message, and the Handler performs the visible outcome. On success it saves the credentials,
 * opens the login dialog and closes itself; when the account already exists it shows a toast. The
 * back button returns to the login dialog, the close icon also finishes the host activity, and a
 * save button stores a snapshot of the form in the gallery.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.app.DialogFragment;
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
import android.widget.RelativeLayout;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.DeviceInfo;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.SelectorUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.widget.ClearEditText;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通游戏注册
 */

public class CommonRegisterDialog extends DialogFragment implements View.OnClickListener, ApiAsyncTask.ApiRequestListener {

    /**
     * Assigned in onCreateView before initView, which needs it for every resource lookup.
     */
    private Activity mActivity;
    private ImageView ivBack;
    private ClearEditText etAccount;
    private ClearEditText etPassword;
    private ClearEditText etRepeatPassword;
    private Button btnRegister;
    private Button btnSave;

    private RelativeLayout rlCommonRegister;

    /**
     * Dialog size in dp, converted to pixels in onResume.
     */
    private int designWidth = 350;
    private int designHeight = 300;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByLayout(mActivity = getActivity(), "game_sdk_dialog_common_register"), null);
        initView(view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window settings are applied on every resume. The dim flag is set with an amount of 0, so
        // the area behind gets no visible dimming.
        getDialog().setCancelable(false);
        getDialog().getWindow().setLayout(Utils.dip2px(mActivity, designWidth), Utils.dip2px(mActivity, designHeight));
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams winLayoutParams = win.getAttributes();
        winLayoutParams.dimAmount = 0f;
        winLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        win.setAttributes(winLayoutParams);
    }

    private void initView(View view) {
        ivBack = (ImageView) view.findViewById(MResource.getIdById(mActivity, "iv_back"));
        etAccount = (ClearEditText) view.findViewById(MResource.getIdById(mActivity, "et_account"));
        etPassword = (ClearEditText) view.findViewById(MResource.getIdById(mActivity, "et_password"));
        etRepeatPassword = (ClearEditText) view.findViewById(MResource.getIdById(mActivity, "et_repeat_password"));
        btnRegister = (Button) view.findViewById(MResource.getIdById(mActivity, "btn_register"));
        btnSave = (Button) view.findViewById(MResource.getIdById(mActivity, "btn_save_screen"));
        rlCommonRegister = (RelativeLayout) view.findViewById(MResource.getIdById(mActivity, "rl_common_register"));

        ImageView ivDismiss = (ImageView) view.findViewById(MResource.getIdById(mActivity, "iv_dismiss"));
        SelectorUtil.addSelectorFromNet(CommonRegisterDialog.class, GlobalRes.getIconRes().getBack(), GlobalRes.getIconRes().getBack_click(), ivBack);
        SelectorUtil.addSelectorFromNet(CommonRegisterDialog.class, GlobalRes.getIconRes().getClose(), GlobalRes.getIconRes().getClose_click(), ivDismiss);

        ivBack.setOnClickListener(this);
        ivDismiss.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdById(mActivity, "iv_back")) {
                // Opens the login dialog before dismissing this one, the same transition used
                // after a successful registration.
                new LoginDialog(getActivity(), true, GMcenter.getConfigInfo()).showDialog(getFragmentManager());
                SpModel.setLoginType(mActivity, "1");
                dismissDialog();
        } else if (v.getId() == MResource.getIdById(mActivity, "iv_dismiss")) {
            dismissDialog();
            // Closing finishes the host activity as well, not just the dialog.
            mActivity.finish();
        } else if (v.getId() == MResource.getIdById(mActivity, "btn_register")) {
            register(etAccount.getText().toString().trim(), etPassword.getText().toString().trim(), etRepeatPassword.getText().toString().trim());
        } else if (v.getId() == MResource.getIdById(mActivity, "btn_save_screen")) {
            // Saves a bitmap of the form area to the gallery, then confirms with a toast.
            Utils.saveImageToGallery(mActivity, Utils.loadBitmapFromView(rlCommonRegister));
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_save_success"));
        }
    }

    //请求接口进行账号注册
    private void register(String account, String password, String password2) {
        // Checks run in order and stop at the first failure, each with its own toast; the request
        // is sent only when all three pass. The payload from Utils.getJsonInfo, which carries
        // device identifiers and config, goes through Utils.toEncode and is then URL-encoded.
        if (!ToolsUtil.checkAccount(account)) {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_accinfo"));
        } else if (!ToolsUtil.checkPassword(password)) {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_passinfo"));
        } else if (!password.equals(password2)) {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_passsureinfo"));
        } else {
            // The loader started here is stopped in onSuccess or onError for ACTION_REGISTER.
            ProgressDialogUtil.startLoad(mActivity, "");
            MarketAPI.register(mActivity, this,URLEncoder.encode(Utils.toEncode(Utils.getJsonInfo("reg",mActivity, account, password,
                    DeviceInfo.OAID, DeviceInfo.IMEI, GMcenter.getConfigInfo()))));
        }

    }

    /**
     * A Handler built without a looper binds to the thread that creates the fragment, so the
     * result handling runs there whichever thread delivered the reply.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_register_success"));
                    // Credentials are read back from the fields when the message is handled, not
                    // taken from the values that were sent.
                    SpModel.setUserName(mActivity, etAccount.getText().toString());
                    SpModel.setPassword(mActivity, etPassword.getText().toString());
                    new LoginDialog(getActivity(), true, GMcenter.getConfigInfo()).showDialog(mActivity.getFragmentManager());
                    SpModel.setLoginType(mActivity, "1");
                    dismissDialog();
                    break;
                case 1:
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_register_accountexist"));
                    break;
                default:
                    break;
            }

        }
    };

    private void getResultCode(String result) {
        // Stays at 233, which matches no case, when the reply can't be parsed, so nothing is
        // dispatched. If code parses but sessionid is missing, getString throws after code is set,
        // and the parsed code is still used.
        int code = 233;
        try {
            JSONObject obj = new JSONObject(result);
            code = obj.getInt("code");
            obj.getString("sessionid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: a reply with code 1 posts message 0 (success), and code -3 posts message 1
        // (account exists). Any other code leaves only the stopped loader.
        switch (code) {
            case 1:
                Message msg1 = new Message();
                msg1.what = 0;
                mHandler.sendMessage(msg1);
                break;
            case -3:
                Message msg2 = new Message();
                msg2.what = 1;
                mHandler.sendMessage(msg2);
                break;
            default:
                break;
        }

    }

    @Override
    public void onSuccess(int reqType, Object data) {
        switch (reqType) {
            case MarketAPI.ACTION_REGISTER:
                ProgressDialogUtil.stopLoad();
                // Null or empty data is ignored after the loader stops; decoding or handling
                // errors are printed and swallowed.
                if(data != null && data.toString().length() > 0){
                    try {
                        String result = Utils.jsonDecoder(data.toString());
                        getResultCode(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int failType, int code) {
        switch (failType) {
            case MarketAPI.ACTION_REGISTER:
                ProgressDialogUtil.stopLoad();
                break;
            default:
                break;
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * Uses the instance's toString as the fragment tag.
     */
    public void show(Activity context) {
        this.show(context.getFragmentManager(), this.toString());
    }

}
