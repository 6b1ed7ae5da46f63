/*
 * Shows a movable login-entry dialog whose eight views share one click handler. The text links and
 * the phone icon open a RegisterLoginDialog in a chosen mode and dismiss this dialog. The two
 * social icons check that their client app is installed, then start third-party login behind a
 * progress indicator. The guest icon posts an encoded "yklogin" request. On code 1, getSessionId
 * stores the returned session, user and IM fields in GMcenter, ConfigInfo and SpModel, then
 * notifies the game's login listener; after that the floating view is ensured and the dialog
 * closes.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.ConfigInfo;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.util.DeviceInfo;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.base.BaseDirectionDialog;
import com.belnedor.sdk.window.base.MoveDialog;
import com.wellabex.bdsdk.sdk.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginDialog extends MoveDialog implements View.OnClickListener {
    private TextView mBtnLogin;

    /**
     * 账号密码登录
     */
    private TextView mTvPwdLogin;

    /**
     * 手机号注册
     */
    private TextView mTvRegister;

    /**
     * 忘记密码
     */
    private TextView mTvForgetPwd;

    /**
     * 手机号登录
     */
    private ImageView mIvPhoneLogin;

    /**
     * 微信登录
     */
    private ImageView mIvWeChatLogin;

    /**
     * QQ登录
     */
    private ImageView mIvQqLogin;

    /**
     * 游客登录
     */
    private ImageView mIvTouristLogin;



    /**
     * Read once in the constructor and sent with the guest-login request.
     */
    private ConfigInfo configInfo;


    public PhoneLoginDialog(Context context) {
        // Delegates with a null direction, which MoveDialog interprets.
        this(context, null);
    }

    public PhoneLoginDialog(Context context, BaseDirectionDialog.Direction direction) {
        super(context, direction);
        configInfo=GMcenter.getConfigInfo();
        // Runs from the constructor, so every listener is attached before a caller shows the
        // dialog.
        initView();
    }



    private void initView() {
        mBtnLogin = findViewById(R.id.btn_login);
        mTvPwdLogin = findViewById(R.id.tv_pwd_login);
        mTvRegister = findViewById(R.id.tv_register);
        mTvForgetPwd = findViewById(R.id.tv_forget_pwd);
        mIvPhoneLogin = findViewById(R.id.iv_phone_login);
        mIvWeChatLogin = findViewById(R.id.iv_wechat_login);
        mIvQqLogin = findViewById(R.id.iv_qq_login);
        mIvTouristLogin = findViewById(R.id.iv_tourist_login);

        mBtnLogin.setOnClickListener(this);
        mTvPwdLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        mIvPhoneLogin.setOnClickListener(this);
        mIvWeChatLogin.setOnClickListener(this);
        mIvQqLogin.setOnClickListener(this);
        mIvTouristLogin.setOnClickListener(this);

        // Passing null still marks the root view clickable, so taps on empty parts of the panel
        // are consumed there instead of reaching what lies behind.
        getContentView().setOnClickListener(null);
    }



    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.layout_phone_login);
    }

    @Override
    public void onClick(View v) {
        // An if-else chain is used because R ids in a library module are not compile-time
        // constants and cannot serve as switch labels.
        int id = v.getId();
        if (id == R.id.btn_login) {
            // 登录按钮无操作
        } else if (id == R.id.tv_pwd_login) {
            // 有账号登录
            new RegisterLoginDialog.Builder(mContext)
                    .setType(RegisterLoginDialog.Type.TYPE_PWD_LOGIN)
                    .create().showPopupWindow();
            // The next dialog is shown first and this one is closed afterwards, so one login
            // dialog stays on screen.
            this.dismiss();

        } else if (id == R.id.tv_register) {
            // 注册
            new RegisterLoginDialog.Builder(mContext)
                    .setType(RegisterLoginDialog.Type.TYPE_CODE_REGISTER)
                    .create().showPopupWindow();
            this.dismiss();
        } else if (id == R.id.tv_forget_pwd) {
            // 忘记密码
            new RegisterLoginDialog.Builder(mContext)
                    .setType(RegisterLoginDialog.Type.TYPE_FORGET_PWD)
                    .create().showPopupWindow();
            this.dismiss();
        } else if (id == R.id.iv_phone_login) {
            // 手机号登录
            new RegisterLoginDialog.Builder(mContext)
                    .setType(RegisterLoginDialog.Type.TYPE_CODE_LOGIN)
                    .create().showPopupWindow();
            this.dismiss();

        } else if (id == R.id.iv_wechat_login) {
            // The progress indicator starts only when the client package is installed; otherwise
            // only a toast appears.
            if(Utils.isInstallApp(mContext, "com.tencent.mm")){
                ProgressDialogUtil.startLoad(mContext, "");
                Utils.thirdPartyLogin(mContext, "weixin");
            }else{
                // The message text is looked up by resource name at runtime.
                ToastUtil.showShortToast(mContext, MResource.getStringByString(mContext, "game_sdk_win_uninstalled_weixin"));
            }

        } else if (id == R.id.iv_qq_login) {
            if( Utils.isInstallApp(mContext, "com.tencent.mobileqq")){
                ProgressDialogUtil.startLoad(mContext, "");
                Utils.thirdPartyLogin(mContext, "qq");

            }else{
                ToastUtil.showShortToast(mContext, "请安装qq客户端");
            }
        } else if (id == R.id.iv_tourist_login) {
            // 游客登录
            ProgressDialogUtil.startLoad(mContext,"");
            // The payload is built for action "yklogin" with two null fields, the fixed "86" and
            // the device OAID and IMEI, then encoded by Utils.toEncode. It is URL-encoded into the
            // single "params" form field.
            OkHttpUtils.post()
                    .url("https://api.gameportal.example/sdkapi.php?sdkversion=6.0&sdk=7.1.0&")
                    .addParams("params", URLEncoder.encode(Utils.toEncode(
                            Utils.getCodeJsonInfo("yklogin",mContext,  null, null, "86", DeviceInfo.OAID,DeviceInfo.IMEI,configInfo))))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The progress indicator is stopped on both the error and the response
                            // path before any toast appears.
                            ProgressDialogUtil.stopLoad();
                            ToastUtil.showShortToast(mContext, "登录失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ProgressDialogUtil.stopLoad();
                            try {
                                // The body is decoded by Utils.jsonDecoder before parsing; a
                                // result that is not JSON raises JSONException and shows "login
                                // failed".
                                String result = Utils.jsonDecoder(response);
                                JSONObject jsonObject = new JSONObject(result);//把返回的数据转换成json对象

                                int code = jsonObject.optInt("code");

                                // optInt returns 0 for a missing code, so a response without one
                                // is treated as a failure and shows its "msg", or an empty toast.
                                if (code == 1) {
                                    // Reparses the same decoded string, so the stored fields come
                                    // from this response.
                                    getSessionId (result);
                                    // mContext must be an Activity; otherwise the cast throws
                                    // ClassCastException, which the JSONException catch does not
                                    // handle. The floating view is set up only if it is not
                                    // already added, so repeated logins do not add it twice.
                                    if (!FloatView.getInstance((Activity) mContext).isAddFloatView())
                                        FloatView.getInstance((Activity) mContext).initParams();
                                    PhoneLoginDialog.this.dismiss();
                                } else {
                                    ToastUtil.showShortToast(mContext, jsonObject.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showShortToast(mContext, "登录失败");
                            }
                        }
                    });
        }
    }

    /**
     * code, sessionid and uid are read with get* and are required. If one is missing,
     * JSONException is thrown before any state is written and is only printed. The other fields
     * fall back to 0 or "".
     */
    private void getSessionId (String response) {


        try {
            //将解码数据转化成json数据
            JSONObject object = new JSONObject(response);
            int code = object.getInt("code");
            String sessionId = object.getString("sessionid");
            int ischeck = object.optInt("ischeck");
            int isshiming = object.optInt("isshiming");
            String birthday = object.optString("birthday");
            int uid = object.getInt("uid");

            if (code == 1) {
                // Only 1 marks the user as verified; any other value, including a missing one (0),
                // stores false.
                if (isshiming == 1) {
                    //已实名
                    GMcenter.getInstance(mContext).setAuthentication(true);

                } else {
                    //未实名
                    GMcenter.getInstance(mContext).setAuthentication(false);

                }
                SpModel.setSessionId(mContext,sessionId);
                // The uid is stored here as an int and read again below as a string for the IM
                // account.
                GMcenter.getInstance(mContext).setUUid(uid);
                GMcenter.getConfigInfo().setISCHECK(ischeck);
                GMcenter.getConfigInfo().setISSHIMING(isshiming);
                GMcenter.getInstance(mContext).setBirthday(birthday);
                String username = object.optString("username");
                GMcenter.getInstance(mContext).setUsername(username);
                SpModel.setUserName(mContext,username);
                String value = object.optString("value");
                String subjoin = object.optString("subjoin");
                // Every occurrence of the decoded subjoin is removed from the decoded value, so
                // "abXYcd" with subjoin "XY" yields "abcd". Base64.decode throws
                // IllegalArgumentException on malformed input, which is not caught, after the
                // session and user fields are already stored.
                String subjoin_decode = new String(Base64.decode(subjoin, Base64.DEFAULT));
                String pwd =new String(Base64.decode(value, Base64.DEFAULT)).replace(subjoin_decode,"");

                SpModel.setPassword(mContext, pwd);
                //保存云信账号
                String uidId = object.optString("uid");
                SpModel.saveIMUser(uidId);
                //保存云信密码
                String uidPsw = object.optString("uid");
                SpModel.saveIMPwd(uidPsw);
                // The login type is stored per user under the key username + "_logintype", for
                // example "u1_logintype"; a missing or empty value defaults to "1".
                String type = SpModel.getLoginTypeByUser(mContext, username + "_logintype");
                final String loginType;
                if (TextUtils.isEmpty(type)) {
                    loginType = "1";
                } else {
                    loginType = type;
                }

                SpModel.setLoginType(mContext, loginType);
                //通知游戏客户端登录成功
                GMcenter.getCenter(mContext).getLoginListener().loginSuccessed("1");


            } else {
                // Only logs; nothing is stored and the game is not notified.
                Utils.E("first Login Error");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }






    @Override
    public void onDismiss() {
        super.onDismiss();

    }
}
