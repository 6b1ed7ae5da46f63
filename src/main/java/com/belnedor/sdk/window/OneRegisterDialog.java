/*
 * Runs a one-key registration form inside a dialog: when the view is created it asks the server
 * for a generated username and password and fills them into the two fields. Tapping register
 * validates the fields, sends an encoded registration request and saves a snapshot of the form to
 * the gallery. Server replies arrive through onSuccess and onError, which decode result codes and
 * post them to mHandler. mHandler shows a toast for each outcome and, on success, stores the
 * credentials, closes the dialog and host activity and triggers a login check. The isRequest flag
 * is shared between register and the callbacks so that only one registration request is in flight
 * at a time.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.ConfigInfo;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.listener.LoginListener;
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
import com.wellabex.bdsdk.sdk.R;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every MarketAPI response for this dialog through the ApiRequestListener callbacks, so
 * one instance handles both the username fetch and the registration reply.
 */
public class OneRegisterDialog extends DialogFragment implements ApiAsyncTask.ApiRequestListener {

    /**
     * Set from getActivity() in onCreateView and used as the Context by every later callback, so
     * nothing here may run before the view is created.
     */
    private Activity mActivity;
    /**
     * Dialog size in dp; onResume converts both values with Utils.dip2px on every resume.
     */
    private int designWidth = 350;
    private int designHeight = 270;
    private ImageView ivBack;
    private Button btnRegister;
    private Button btnSave;
    private TextView tvTitle;
    private TextView tvNotice;
    private ClearEditText etUserName;
    private ClearEditText etPassword;
    private LoginListener loginListener;
    private GMcenter gMcenter;
    private ConfigInfo configInfo;
    /**
     * True from the moment a registration request is dispatched until a registration success or
     * error callback, or action 38, clears it; while it is true, register does nothing.
     */
    private boolean isRequest;
    private RelativeLayout rlOnekeyRegister;


    /**
     * configInfo is later passed into Utils.getJsonInfo when the registration payload is built.
     */
    public OneRegisterDialog(LoginListener listener, ConfigInfo configInfo) {
        this.loginListener = listener;
        this.configInfo = configInfo;
    }

    /**
     * Leaves loginListener and configInfo null.
     */
    public OneRegisterDialog() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before initView because every view lookup resolves its id against this
        // activity.
        mActivity = getActivity();
        View view = inflater.inflate(MResource.getIdByLayout(mActivity, "game_sdk_dialog_one_register"), null);
        initView(view);
        // The loading indicator started here is stopped in onSuccess or onError, which both call
        // ProgressDialogUtil.stopLoad for every action, including the ACTION_ONE_KEY_USERNAME
        // reply to this request.
        ProgressDialogUtil.startLoad(mActivity, "");
        MarketAPI.oneKeyUserName(mActivity, this);
        // Window features must be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = MResource.getIdByStyle(mActivity, "game_sdk_MyAnim");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Click handlers and the success handler call checkLogin on this instance, so it stays
        // null until this callback has run.
        gMcenter = GMcenter.getInstance(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes back presses and outside touches unable to close the dialog; only the back icon or
        // a successful registration dismisses it.
        getDialog().setCancelable(false);
        getDialog().getWindow().setLayout(Utils.dip2px(mActivity, designWidth), Utils.dip2px(mActivity, designHeight));
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // FLAG_DIM_BEHIND is kept, but with a dim amount of zero the activity behind is not
        // darkened; OR-ing keeps the window's existing flags.
        lp.dimAmount = 0f;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | lp.flags;
        window.setAttributes(lp);
    }


    private void initView(View view) {
        ivBack = view.findViewById(MResource.getIdById(mActivity, "iv_back"));
        tvTitle = view.findViewById(MResource.getIdById(mActivity, "tv_title"));
        tvNotice = view.findViewById(MResource.getIdById(mActivity, "tv_notice"));
        etUserName = view.findViewById(MResource.getIdById(mActivity, "et_user_name"));
        etPassword = view.findViewById(MResource.getIdById(mActivity, "et_password"));
        btnRegister = view.findViewById(MResource.getIdById(mActivity, "btn_register"));
        btnSave = view.findViewById(MResource.getIdById(mActivity, "btn_save_screen"));
        rlOnekeyRegister = view.findViewById(MResource.getIdById(mActivity, "rl_onekey_register"));


        // These two images are found through R ids directly, while the other views are looked up
        // by name through MResource.
        ImageView ivAccountManage = view.findViewById(R.id.game_sdk_accountmanage);
        ImageView ivPassword = view.findViewById(R.id.game_sdk_password);

        // Both icons come from GlobalRes at runtime and are loaded into the views by Glide, so the
        // layout itself need not contain the images.
        Glide.with(mActivity).load(GlobalRes.getIconRes().getAccountmanage()).into(ivAccountManage);
        Glide.with(mActivity).load(GlobalRes.getIconRes().getPassword()).into(ivPassword);

        // Gives the back icon a pressed-state selector built from the normal and clicked images.
        SelectorUtil.addSelectorFromNet(OneRegisterDialog.class, GlobalRes.getIconRes().getBack()
                , GlobalRes.getIconRes().getBack_click(), ivBack);


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog, finishes the host activity, then asks gMcenter to check
                // login, in that order.
                dismissDialog();
                mActivity.finish();
                gMcenter.checkLogin();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renders the rlOnekeyRegister container to a bitmap and saves it to the gallery,
                // then shows the save toast.
                Utils.saveImageToGallery(mActivity, Utils.loadBitmapFromView(rlOnekeyRegister));
                ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_save_success"));
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The form has a single password field, so the same trimmed password is passed as
                // both pwd and pwdCheck.
                register(etUserName.getText().toString().trim(), etPassword.getText().toString().trim(), etPassword.getText().toString().trim());
                Utils.saveImageToGallery(mActivity, Utils.loadBitmapFromView(rlOnekeyRegister));
                ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_save_success"));
            }
        });
    }


    /**
     * Checks the account first and the password second; the first failing check shows its toast
     * and stops, and a valid form is only sent when no request is pending.
     */
    private void register(String userName, String pwd, String pwdCheck) {
        if (!ToolsUtil.checkAccount(userName))
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_accinfo"));
        else if (!ToolsUtil.checkPassword(pwd))
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_passinfo"));
        else if (!isRequest) {
            // Builds the "reg" payload from the credentials, the static DeviceInfo OAID and IMEI
            // and configInfo; the result is run through Utils.toEncode and then URL-encoded before
            // sending.
            final String jsonInfo = Utils.getJsonInfo("reg", mActivity,
                    userName, pwd, DeviceInfo.OAID, DeviceInfo.IMEI, configInfo);
            // When called from a click on the main thread, runOnUiThread runs the Runnable
            // immediately rather than queueing it.
            OneRegisterDialog.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.E("一键注册");
                    ProgressDialogUtil.startLoad(mActivity, "");
                    MarketAPI.registerOne(mActivity, OneRegisterDialog.this, URLEncoder.encode(Utils.toEncode(jsonInfo)));
                    // Set after dispatch; onSuccess or onError for ACTION_REGISTER_ONE clears it
                    // again.
                    isRequest = true;
                }
            });
        }
    }

    /**
     * Maps the server's code to a handler message: for example {"code":-3} posts REGISTER_EXISTED,
     * {"code":1} posts REGISTER_SUCCESS, and {"code":5} posts nothing, so no toast appears.
     */
    private void getResultCode(String result) {
        int code = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            code = jsonObject.getInt("code");
        } catch (JSONException e) {
            // On a parse failure code stays 0, which matches REGISTER_ERROR below, so a missing or
            // malformed code is reported as an error.
            e.printStackTrace();
        }
        switch (code) {
            case -3:
                mHandler.sendMessage(mHandler.obtainMessage(REGISTER_EXISTED));
                break;
            case REGISTER_ERROR:
                mHandler.sendMessage(mHandler.obtainMessage(REGISTER_ERROR));
                break;
            case 1:
                mHandler.sendMessage(mHandler.obtainMessage(REGISTER_SUCCESS));
                break;

        }


    }

    /**
     * Used as Message.what values; REGISTER_ERROR also serves as the server code 0 case in
     * getResultCode.
     */
    private static final int REGISTER_ERROR = 0;
    private static final int REGISTER_SUCCESS = 200;
    private static final int REGISTER_EXISTED = 400;

    /**
     * A Handler built without a Looper is bound to the thread that creates this fragment, and
     * handleMessage runs there.
     */
    private Handler mHandler = new Handler() {


        public void handleMessage(final android.os.Message msg) {
            switch (msg.what) {

                case REGISTER_ERROR: {
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_register_error"));
                }
                break;
                case REGISTER_SUCCESS: {

                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_register_success"));
                    dismissDialog();
                    // The trimmed field values are stored as the saved credentials, with login
                    // type "1", before the host activity is finished.
                    SpModel.setUserName(mActivity, etUserName.getText().toString().trim());
                    SpModel.setPassword(mActivity, etPassword.getText().toString().trim());
                    SpModel.setLoginType(mActivity, "1");
                    mActivity.finish();
                    gMcenter.checkLogin();
                }
                break;

                case REGISTER_EXISTED: {
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_register_accountexist"));
                }
                break;

            }
        }
    };


    @Override
    public void onSuccess(int action, Object result) {
        Utils.E("ACTION_REGISTER_ONE  " + action + "  obj  " + result);
        // Called for every action, so the indicator started for the username fetch also stops
        // here.
        ProgressDialogUtil.stopLoad();
        switch (action) {
            // one-key registration result
            case MarketAPI.ACTION_REGISTER_ONE:
                // Cleared before parsing so that a failed or undecodable reply still allows
                // another attempt.
                isRequest = false;
                if (result != null && result.toString().length() > 0) {
                    try {
                        // The reply is decoded with Utils.jsonDecoder before getResultCode reads
                        // it; getResultCode handles JSON errors itself, so only other exceptions
                        // reach the catch below and become REGISTER_ERROR.
                        String json = Utils.jsonDecoder(result.toString());
                        getResultCode(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendMessage(mHandler.obtainMessage(REGISTER_ERROR));
                    }
                } else mHandler.sendMessage(mHandler.obtainMessage(REGISTER_ERROR));
                break;
            // generated account name and password
            case MarketAPI.ACTION_ONE_KEY_USERNAME:
                // Fields are filled only when the reply parses and its code is 1; an empty
                // username or password leaves that field's current text.
                if (result != null && result.toString().length() > 0) {
                    try {
                        JSONObject obj = new JSONObject(result.toString());
                        int code = Utils.checkInt(obj.get("code"));
                        if (code == 1) {
                            String username = Utils.checkEmpty(obj.get("username"));
                            String pwd = Utils.checkEmpty(obj.get("password"));
                            if (!username.equals("")) {
                                etUserName.setText(username);
                            }
                            if (!pwd.equals("")) {
                                etPassword.setText(pwd);
                            }
                            // Moves the cursor to the end of the username so further typing
                            // appends to it.
                            etUserName.setSelection(etUserName.getText().length());
                        }
                    } catch (Exception e) {
                        // A malformed reply is only logged, and the fields keep whatever the user
                        // typed.
                        e.printStackTrace();
                    }
                }
                break;
            // Clears isRequest; on code "ok" it runs the same register-and-snapshot steps as the
            // register button, otherwise it shows the server's msg text as a toast.
            case 38:
                isRequest = false;
                ProgressDialogUtil.stopLoad();
                if (result != null && result.toString().length() > 0) {
                    try {
                        JSONObject upobj = new JSONObject(result.toString());
                        String code = upobj.optString("code");
                        if ("ok".equals(code)) {
                            register(etUserName.getText().toString().trim(), etPassword.getText().toString().trim(), etPassword.getText().toString().trim());
                            Utils.saveImageToGallery(mActivity, Utils.loadBitmapFromView(rlOnekeyRegister));
                            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_save_success"));
                        } else {
                            String msg = upobj.optString("msg");
                            ToastUtil.showShortToast(mActivity, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

    }


    /**
     * Only when code is 1 does it store the session id, uid and the ischeck and isshiming flags,
     * then post a message whose what is 1 and whose obj is the saved username.
     */
    private void getSessionId(String result) {
        int code = 0;
        String session = null;
        int isCheck = 0;
        int isShiming = 0;
        int uid = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Keys are read in order, so a missing key stops parsing there and every value after
            // it keeps its default.
            code = jsonObject.getInt("code");
            session = jsonObject.getString("sessionid");
            isCheck = jsonObject.getInt("ischeck");
            isShiming = jsonObject.getInt("isshiming");
            uid = jsonObject.getInt("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (code == 1) {
            SpModel.setSessionId(mActivity, session);
            GMcenter.getInstance(mActivity).setUUid(uid);
            GMcenter.getConfigInfo().setISCHECK(isCheck);
            GMcenter.getConfigInfo().setISSHIMING(isShiming);

            Message m = new Message();
            m.what = code;
            m.obj = SpModel.getUserName(mActivity);
            mHandler.sendMessage(m);
        } else {
            Utils.E("first Login Error");
            return;
        }
    }


    @Override
    public void onError(int action, int errorCode) {
        // Only registration failures clear isRequest and show the error toast; a failed username
        // fetch just stops the loader and leaves the fields as they are.
        Utils.E("ACTION_REGISTER_ONE  " + action + "  statusCode  " + errorCode);
        ProgressDialogUtil.stopLoad();
        switch (action) {
            case MarketAPI.ACTION_REGISTER_ONE:
                isRequest = false;
                mHandler.sendMessage(mHandler.obtainMessage(REGISTER_ERROR));
                break;
            default:
                break;
        }

    }

    /**
     * Adds the dialog under its toString() tag; commitAllowingStateLoss lets the add go through
     * even after the activity has saved its state, in which case it can be lost on restore.
     */
    public void showDialog(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction(); // 开启一个Fragment事务
        transaction.add(this, this.toString()); // 向Activity中添加一个Fragment
        transaction.commitAllowingStateLoss(); // 提交这个事务

    }

    public void dismissDialog() {
        dismiss();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1000 and the first permission's result are checked; on a grant the
        // IMEI is stored in DeviceInfo, which register reads when it builds the payload.
        if (requestCode == 1000) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限被用户同意了
                TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                DeviceInfo.IMEI = tm.getImei();
            }
        }
    }

}
