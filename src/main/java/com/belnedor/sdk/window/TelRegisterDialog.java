/*
 * Runs phone-number registration as a dialog fragment: the user picks an area from a drop-down
 * list, requests an SMS verification code, then submits phone, password and code. Both network
 * calls go through MarketAPI with this class as listener; onSuccess and onError clear the
 * in-flight flags and stop the progress dialog. Results are turned into message codes and passed
 * through mHandler, which shows the toasts and, on success, saves the credentials and opens
 * LoginDialog. A one-minute CountDownTimer and the oldTime timestamp together limit how often a
 * code can be requested.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives MarketAPI results through onSuccess and onError, keyed by the action constant of each
 * request.
 */
public class TelRegisterDialog extends DialogFragment implements ApiAsyncTask.ApiRequestListener {
    private ImageView ivBack;
    private ImageView ivDismiss;
    private ImageView ivAreaList;
    private TextView tvTitle;
    private TextView tvArea;
    private EditText etTel;
    private EditText etIdentifyingCode;
    private EditText etPassword;
    private Button btnSendCode;
    private Button btnRegister;
    private GMcenter gMcenter;
    private ConfigInfo configInfo;
    private LoginListener loginListener;
    private Activity mActivity;
    private ListView lvAreaList;
    /**
     * Set while a verification-code request is in flight so repeated taps send nothing; cleared in
     * onSuccess and onError.
     */
    private boolean verifyCodeGet;
    /**
     * Same in-flight guard for the registration request.
     */
    private boolean registerPhone;
    /**
     * Area code sent with both requests; initView resets it to empty, and only a list selection
     * fills it.
     */
    private String mAreaCode = "";
    private ArrayList<String> mAreaNameList;
    private ArrayList<String> mAreaCodeList;
    /**
     * Epoch seconds of the last code request; -1 means no cooldown, and failed responses reset it
     * to -1.
     */
    private long oldTime = -1;
    //屏幕适配的设计尺寸
    private int designWidth = 350;
    private int designHeight = 270;

    /**
     * Counts down 60 s in 1 s steps while the send button is disabled.
     */
    private CountDownTimer cdt = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, e.g. 42700 ms gives "(42".
            btnSendCode.setText("(" + millisUntilFinished / 1000 + "");
            btnSendCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            btnSendCode.setEnabled(true);
            btnSendCode.setText(MResource.getStringByString(mActivity, "game_sdk_win_account_getcode"));
        }
    };

    /**
     * Leaves the listener, config and area lists null; loadData then skips setting up the list
     * because mAreaNameList is null.
     */
    public TelRegisterDialog(){

    }

    /**
     * Builds the area names and codes up front; they are matched by index when an item is picked.
     */
    public TelRegisterDialog( Context context, LoginListener loginListener, ConfigInfo configInfo) {
        this.loginListener = loginListener;
        this.configInfo = configInfo;
        this.mAreaNameList = getCountrys(context);
        this.mAreaCodeList = ConfigInfo.getCountryCodes();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity is assigned inside this call, before initView, because initView and every
        // later helper resolve resources through it.
        View view = inflater.inflate(
                MResource.getIdByLayout( mActivity = getActivity(), "game_sdk_dialog_tel_register" ), null);
        initView(view);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().getAttributes().windowAnimations = MResource.getIdByStyle(mActivity, "game_sdk_MyAnim");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gMcenter = GMcenter.getInstance(mActivity);
        // Runs after onCreateView, so lvAreaList already exists for the adapter.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is made non-cancelable so only the close and back icons leave it.
        getDialog().setCancelable(false);

        // Sizes the window to the 350x270 dp design size, converted to pixels for the device.
        getDialog().getWindow().setLayout(Utils.dip2px(mActivity, designWidth), Utils.dip2px(mActivity, designHeight));
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dim flag stays set but with zero dim amount, so the screen behind is not darkened.
        params.dimAmount = 0.0f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }

    private void initView(View view) {
        ivBack = (ImageView) view.findViewById(MResource.getIdById(mActivity, "iv_back"));
        ivDismiss = (ImageView) view.findViewById(MResource.getIdById(mActivity, "iv_dismiss"));
        ivAreaList = (ImageView) view.findViewById(MResource.getIdById(mActivity, "iv_area_list"));
        tvTitle = (TextView) view.findViewById(MResource.getIdById(mActivity, "tv_title"));
        tvArea = (TextView) view.findViewById(MResource.getIdById(mActivity, "tv_area"));
        etTel = (EditText) view.findViewById(MResource.getIdById(mActivity, "et_tel"));
        etIdentifyingCode = (EditText) view.findViewById(MResource.getIdById(mActivity, "et_identifying_code"));

        etPassword = (EditText) view.findViewById(MResource.getIdById(mActivity, "et_password"));
        btnSendCode = (Button) view.findViewById(MResource.getIdById(mActivity, "btn_send_code"));
        btnRegister = (Button) view.findViewById(MResource.getIdById(mActivity, "btn_register"));
        lvAreaList = (ListView) view.findViewById(MResource.getIdById(mActivity, "lv_area_list"));
        // Starts with an empty area code while the label shows the mainland entry.
        mAreaCode = "";
        tvArea.setText(MResource.getStringByString(mActivity, "game_sdk_win_account_country_dalu"));

        SelectorUtil.addSelectorFromNet(TelRegisterDialog.class, GlobalRes.getIconRes().getClose(),
                GlobalRes.getIconRes().getClose_click(),ivDismiss);
        SelectorUtil.addSelectorFromNet(TelRegisterDialog.class, GlobalRes.getIconRes().getBack(),
                GlobalRes.getIconRes().getBack_click(),ivBack);
        SelectorUtil.addSelectorFromNet(TelRegisterDialog.class, GlobalRes.getIconRes().getDropdown(),
                GlobalRes.getIconRes().getDropdown_click(),ivAreaList);
        // Closing also finishes the host activity, not just the dialog.
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                mActivity.finish();
            }
        });
        //往后
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Replaces this dialog with LoginDialog, after storing login type "1".
                dismissDialog();
                SpModel.setLoginType(mActivity, "1");
                new LoginDialog( true, GMcenter.getConfigInfo() ).showDialog(mActivity.getFragmentManager());
            }
        });

        ivAreaList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the drop-down icon toggles the list.
                if (lvAreaList.getVisibility() == View.VISIBLE) {
                    hideAreaList();
                } else {
                    showAreaList();
                }
            }
        });

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyCode();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are trimmed here, but the request itself rereads the untrimmed field
                // text.
                register(etTel.getText().toString().trim(), etPassword.getText().toString().trim(),
                        etIdentifyingCode.getText().toString().trim());
            }
        });

        etTel.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on the phone field toggles the soft keyboard and consumes the key on
                // release.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).
                            toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }

                return false;
            }
        });

    }

    /**
     * Requires a non-empty phone field, then throttles by wall-clock seconds: with oldTime 100, a
     * tap at 130 (30 s later) only shows the wait toast, while a tap at 165 (65 s) sends and sets
     * oldTime to 165.
     */
    private void getVerifyCode() {
        if (etTel.getText().toString().trim().length() > 0) {
            long newTime = System.currentTimeMillis() / 1000;
            if (oldTime == -1) {
                oldTime = newTime;
                requestGetVerifyCode();
            } else {
                long tmpNow = System.currentTimeMillis() / 1000;
                if (tmpNow - oldTime < 60) {
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_waitsend"));
                } else {
                    oldTime = newTime;
                    requestGetVerifyCode();
                }
            }
            //启动倒计时
            cdt.start();
        } else {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_phone_null"));
        }
    }

    private void requestGetVerifyCode() {
        // Skips the call while a previous code request has not yet returned.
        if (!verifyCodeGet) {
            ProgressDialogUtil.startLoad(mActivity, "");
            MarketAPI.verifyCodeGet2(mActivity, this,
                    URLEncoder.encode(Utils.toEncode( Utils.getCheckCodeJsonInfo("checkcode", mActivity,
                            etTel.getText().toString(), etTel.getText().toString(), "3", mAreaCode ))));
            verifyCodeGet = true;
        }
    }

    /**
     * Posts the toast text through mHandler so it is shown in handleMessage rather than in the
     * network callback.
     */
    protected void showToastTips(int flag, String str) {
        Message msg = mHandler.obtainMessage();
        msg.what = flag;
        msg.obj = str;
        mHandler.sendMessage(msg);
    }

    /**
     * Dispatches on msg.what: 2001 and 2002 show the text passed in, the negative codes and 1 show
     * fixed strings, 0 finishes a successful registration, and 2018 applies a list selection whose
     * index arrives as a string.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String object = (String) msg.obj;
            switch (msg.what) {
                case 2001:
                    ToastUtil.showShortToast(mActivity, object);
                    break;
                case 2002:
                    ToastUtil.showShortToast(mActivity, object);
                    break;
                case -1112:
                    ToastUtil.showShortToast(mActivity,MResource.getStringByString(mActivity, "game_sdk_win_account_phonebinded"));
                    break;
                case -1111:
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_codeerr"));
                    break;
                case 0:
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_register_success"));
                    // Stores the phone number and password as the saved login before switching to
                    // LoginDialog.
                    SpModel.setUserName(mActivity, etTel.getText().toString());
                    SpModel.setPassword(mActivity, etPassword.getText().toString());
                    SpModel.setLoginType(mActivity, "1");
                    new LoginDialog( getActivity(), true, GMcenter.getConfigInfo() ).showDialog(mActivity.getFragmentManager());
                    // Dismissed after LoginDialog is shown, so the login screen is already queued
                    // when this one closes.
                    dismissDialog();
                    break;
                case 1:
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_register_account_phoneexist"));
                    break;
                case 2018:
                    dropdownCountrySelected(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Checks run in order and stop at the first failure: phone format, password rule, code length,
     * then the raw code field.
     */
    private void register(String phone, String password, String vcode) {
        if (!ToolsUtil.checkPhoneAndEmail(phone)) {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString( mActivity, "game_sdk_win_account_phoneerr" ));
            return;
        }

        if (!ToolsUtil.checkPassword(password)) {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_passinfo"));
            return;
        }

        // A code with fewer than 6 characters after trimming is rejected before any request.
        if (vcode.length() < 6) {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_codenull"));
            return;
        }

        if (etIdentifyingCode.getText().toString() == null || etIdentifyingCode.getText().toString() == "") {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_country_codenulls"));
            return;
        }

        // Only one registration request is in flight at a time; onSuccess or onError clears the
        // flag.
        if (!registerPhone) {
            ProgressDialogUtil.startLoad(mActivity, "");
            MarketAPI.registerPhone(mActivity, this, URLEncoder.encode(Utils.toEncode(
                    Utils.getPhoneJsonInfo("reg_phone",mActivity,etTel.getText().toString(),
                            etPassword.getText().toString(),etIdentifyingCode.getText().toString(),mAreaCode, DeviceInfo.OAID, DeviceInfo.IMEI,configInfo))));
            registerPhone = true;
        }
    }

    private void getResultCode(String result) {
        // 233 is the fallback when the JSON cannot be parsed or has no code, and it lands in the
        // default branch.
        int code = 233;
        try {
            JSONObject jsonObject = new JSONObject(result);
            code = jsonObject.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //如果code等于1，则提示注册成功
        Message msg = new Message();
        switch (code) {
            case -1111:
                msg.what = -1111;
                mHandler.sendMessage(msg);
                break;
            case -1112:
                msg.what = -1112;
                mHandler.sendMessage(msg);
                break;
            // Server code 1 becomes handler message 0, the success path.
            case 1://注册成功
                msg.what = 0;
                mHandler.sendMessage(msg);
                break;
            // Server codes -1 and -3 both map to handler message 1.
            case -1:
            case -3://注册失败，账号已经存在
                msg.what = 1;
                mHandler.sendMessage(msg);
                break;
            default://应答无法解析或没有code
                // This branch shows the toast directly instead of going through mHandler.
                ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_register_error"));
                break;
        }
    }

    @Override
    public void onSuccess(int action, Object data) {
        switch (action) {
            case MarketAPI.ACTION_VERIFY_CODE://获取验证码
                verifyCodeGet = false;
                ProgressDialogUtil.stopLoad();
                if (data != null && data.toString().length() > 0) {
                    try {
                        // Response bodies go through Utils.jsonDecoder before being parsed as
                        // JSON.
                        String result = Utils.jsonDecoder(data.toString());
                        if (result != null) {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            // Code 1 shows the sent message followed by the phone number; any
                            // other code, a null decode or an exception sets oldTime to -1, so the
                            // next tap can request again without waiting 60 s.
                            if (code == 1) {
                                showToastTips(2001, MResource.getStringByString(mActivity, "game_sdk_win_account_sendsuc") + etTel.getText().toString());
                            } else if (code == -1) {
                                oldTime = -1;
                                showToastTips(2002, MResource.getStringByString(mActivity, "game_sdk_win_account_phonebinded"));
                            } else if (code == -2) {
                                oldTime = -1;
                                showToastTips(2002, MResource.getStringByString(mActivity, "game_sdk_win_account_phonebinded"));
                            } else if (code == -3) {
                                oldTime = -1;
                                showToastTips(2002, MResource.getStringByString(mActivity, "game_sdk_win_account_codeerr"));
                            } else if (code == -4) {
                                oldTime = -1;
                                showToastTips(2002, MResource.getStringByString(mActivity, "game_sdk_win_account_phoneerr"));
                            } else {
                                oldTime = -1;
                                showToastTips(2002, MResource.getStringByString(mActivity, "game_sdk_win_account_senderr"));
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
            case MarketAPI.ACTION_REGISTER_PHONE://手机号注册
                registerPhone = false;
                ProgressDialogUtil.stopLoad();
                if (data != null && data.toString().length() > 0) {
                    try {
                        String sessionResult = Utils.jsonDecoder(data.toString());
                        getResultCode(sessionResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Action 38 does not touch either in-flight flag; an empty or missing "code" field
            // means go ahead and call register, otherwise the server's "msg" text is shown.
            case 38://注册处理流程
                ProgressDialogUtil.stopLoad();
                if (data != null && data.toString().length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        String result = jsonObject.optString("code");

                        if ("".equals(result)) {
                            register(etTel.getText().toString().trim(),
                                    etPassword.getText().toString().trim(),
                                    etIdentifyingCode.getText().toString().trim());
                        } else {
                            String msg = jsonObject.optString("msg");
                            ToastUtil.showShortToast(mActivity, msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int action, int errorCode) {
        switch (action) {
            case MarketAPI.ACTION_VERIFY_CODE:
                verifyCodeGet = false;
                ProgressDialogUtil.stopLoad();
                break;
            case MarketAPI.ACTION_REGISTER_PHONE:
                registerPhone = false;
                ProgressDialogUtil.stopLoad();
                break;
        }
    }

    private void showAreaList() {
        lvAreaList.setVisibility(View.VISIBLE);
    }

    private void hideAreaList() {
        if (lvAreaList.getVisibility() == View.VISIBLE) {
            lvAreaList.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the parsed index in both lists, so mAreaNameList and mAreaCodeList must line up by
     * position; index 1 gives the second name and the second code.
     */
    private void dropdownCountrySelected(String text) {
        tvArea.setText(mAreaNameList.get(Integer.parseInt(text)));
        mAreaCode = mAreaCodeList.get(Integer.parseInt(text));
        hideAreaList();
    }

    /**
     * The list is only wired up when names exist; with none it stays empty and selection never
     * happens.
     */
    private void loadData() {
        if (mAreaNameList != null && mAreaNameList.size() > 0) {
            lvAreaList.setAdapter(new SpinnerListAdapter(mActivity, mAreaNameList));
            lvAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Message msg = new Message();
                    msg.what = 2018;
                    // The item id is sent as text to mHandler, and case 2018 parses it back to an
                    // int.
                    msg.obj = id + "";
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    public void showDialog(FragmentManager fragmentManager) {
        // Adds the fragment under its toString tag and commits even if the manager's state is
        // already saved, so a state loss does not throw.
        fragmentManager.beginTransaction().add(this, this.toString()).commitAllowingStateLoss();
    }

    public void dismissDialog(){
        dismiss();
    }

    /**
     * Order here sets the list positions: index 0 is the first entry and index 1 the mainland
     * entry, matched by position with ConfigInfo.getCountryCodes.
     */
    public final ArrayList<String> getCountrys(Context context) {
        ArrayList<String> mCountryList = new ArrayList<String>();
        mCountryList.add(MResource.getStringByString(context, "game_sdk_win_account_country_taiwan"));
        mCountryList.add(MResource.getStringByString(context, "game_sdk_win_account_country_dalu"));
        return mCountryList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it cannot update the send button after the fragment is
        // destroyed.
        cdt.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1000, once the first permission is granted, the IMEI is read into
        // DeviceInfo.IMEI, which the registration request sends.
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //授予权限后读取 IMEI
                TelephonyManager telephonyService = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                DeviceInfo.IMEI = telephonyService.getImei();

            }
        }
    }
}
