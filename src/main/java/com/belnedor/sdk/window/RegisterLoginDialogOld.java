/*
 * Runs one movable popup that switches between six account screens by toggling which views in one
 * layout are visible: password login, SMS-code login, tourist login, SMS-code registration and a
 * two-step password reset. Taps land in onClick, which checks the current screen's fields and then
 * either calls a DataModel Rx request or posts an encoded JSON payload with OkHttpUtils.
 * Successful password, code and tourist logins all go through getSessionId, which copies the
 * server reply into SpModel and GMcenter and then opens the next dialog. A small history of screen
 * types (first to fourth slot) lets the back arrow retrace the user's steps. The first screen is
 * only laid out when showPopupWindow runs.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.ConfigInfo;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.util.DeviceInfo;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.TextUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.base.BaseDirectionDialog;
import com.belnedor.sdk.window.base.MoveDialog;
import com.wellabex.bdsdk.sdk.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view is routed to this one listener. The current screen is kept in mType, so the
 * same main button does a different job on each screen.
 */
public class RegisterLoginDialogOld extends MoveDialog implements View.OnClickListener {

    private ImageView mImgBack;

    private LinearLayout mLtTitle;
    private TextView mTvTitle;

    /**
     * Account and phone are separate inputs: password, tourist and both reset screens use the
     * account field, while code login and registration use the phone field.
     */
    private LinearLayout mLtAccount;
    private EditText mEtAccount;

    private ViewGroup mLtPhone;
    private EditText mEtPhone;

    private LinearLayout mLtPassword;
    private EditText mEtPassword;

    private LinearLayout mLtGetCode;
    private EditText mEtCode;
    private TextView mTvGetCode;

    /**
     * Registration password, separate from mEtPassword, whose row only the password-login screen
     * shows.
     */
    private EditText mEtLoginPwd;
    private LinearLayout mLtNewPwd;
    private EditText mEtNewPwd;
    private EditText mEtConfirmPwd;

    private LinearLayout mLtXieYi;
    private CheckBox mCbXieYi;
    private TextView mBtnLogin;

    private LinearLayout mLtRegister;
    private TextView mTvRegister;
    private TextView mTvForgetPwd;

    private LinearLayout mLtTPLogin;
    private ImageView mIvWeChatLogin;
    private ImageView mIvQqLogin;
    private ImageView mIvTouristLogin;

    private ImageView mIvAccountList;

    private LinearLayout mLtPwdRegister;
    private TextView mTvPwdLogin;
    private TextView mTvQuickRegister;
    private TextView mTvKf;
    /**
     * Eye icon beside the login password; togglePwd swaps its image along with the field's
     * transformation.
     */
    private ImageView mIvShowPwd;
    //密码是否显示
    private boolean isShowPwd;

    private RegisterLoginDialogOld sDialog;
    /**
     * Screen currently shown. setupView is its only writer, and onClick and getVerifyCode branch
     * on it.
     */
    private Type mType = Type.TYPE_CODE_LOGIN;
    /**
     * Bottom of the back-navigation history: the screen the dialog opened on. Pressing back while
     * this screen is shown hands control to GMcenter's login entry and closes the dialog.
     */
    private Type mOneType = Type.TYPE_CODE_LOGIN;
    /**
     * Second, third and fourth history slots, each holding the screen reached at that depth or
     * null when nothing is recorded there. setOneType seeds the second slot with the opening type,
     * so register and forgot-password taps made from the opening screen land in the third slot.
     */
    private Type mSecondType;
    private Type mThreeType;
    private Type mFourType;

    /**
     * Held as a field so its own onDelete callback can dismiss it after removing an entry.
     */
    private AccountListDialog mAccountListDialog;

    /**
     * Countdown length in seconds for the get-code button; countDownTime emits totalTime + 1
     * values, from this number down to 0.
     */
    private int totalTime = 60;

    /**
     * Fetched once at construction and passed to every request payload builder and to
     * showNoticeDialog.
     */
    private ConfigInfo configInfo;

    /**
     * initView must bind the widgets before initEvent attaches listeners and initData fills the
     * phone field, because both dereference the view fields that initView assigns. No screen is
     * laid out yet; showPopupWindow does that.
     */
    public RegisterLoginDialogOld(Context context) {
        super(context);

        configInfo = GMcenter.getConfigInfo();

        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // Prefills the phone with the last value stored by a successful code login, registration
        // or getSessionId.
        String loginPhone = SpModel.getLoginPhone();
        mEtPhone.setText(loginPhone);
    }

    private void initEvent() {
        mImgBack.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        mIvWeChatLogin.setOnClickListener(this);
        mIvQqLogin.setOnClickListener(this);
        mIvTouristLogin.setOnClickListener(this);
        mIvAccountList.setOnClickListener(this);
        mTvGetCode.setOnClickListener(this);
        mIvShowPwd.setOnClickListener(this);
        mTvPwdLogin.setOnClickListener(this);
        mTvQuickRegister.setOnClickListener(this);
        mTvKf.setOnClickListener(this);
    }

    /**
     * Looks up every widget in the layout returned by onCreateContentView, so an id change in that
     * layout must be mirrored here.
     */
    private void initView() {
        mImgBack = findViewById(R.id.iv_back);

        mLtTitle = findViewById(R.id.ll_title);
        mTvTitle = findViewById(R.id.tv_title);
        mLtAccount = findViewById(R.id.ll_account);
        mEtAccount = findViewById(R.id.et_account);
        mLtPhone = findViewById(R.id.ll_phone);
        mEtPhone = findViewById(R.id.et_phone);
        mLtPassword = findViewById(R.id.ll_password);
        mEtPassword = findViewById(R.id.et_password);
        mIvShowPwd = findViewById(R.id.iv_show_password);

        mLtGetCode = findViewById(R.id.lt_get_code);
        mEtCode = findViewById(R.id.et_code);
        mTvGetCode = findViewById(R.id.tv_get_code);
        mEtLoginPwd = findViewById(R.id.et_login_pwd);

        mLtNewPwd = findViewById(R.id.lt_new_pwd);
        mEtNewPwd = findViewById(R.id.et_new_pwd);
        mEtConfirmPwd = findViewById(R.id.et_confirm_pwd);

        mLtXieYi = findViewById(R.id.lt_xieyi);
        mBtnLogin = findViewById(R.id.btn_login);

        mLtRegister = findViewById(R.id.ll_register);
        mTvRegister = findViewById(R.id.tv_register);
        mTvForgetPwd = findViewById(R.id.tv_forget_pwd);

        mLtTPLogin = findViewById(R.id.ll_third_party_login);
        mIvWeChatLogin = findViewById(R.id.iv_wechat_login);
        mIvQqLogin = findViewById(R.id.iv_qq_login);
        mIvTouristLogin = findViewById(R.id.iv_tourist_login);

        mIvAccountList = findViewById(R.id.iv_account_list);

        mLtPwdRegister = findViewById(R.id.lt_pwd_register);
        mTvPwdLogin = findViewById(R.id.tv_pwd_login);

        mCbXieYi = findViewById(R.id.cb_xie_yi);

        mTvQuickRegister = findViewById(R.id.tv_quick_register);

        mTvKf = findViewById(R.id.tv_kf);

        // Icons come from GlobalRes at runtime; the eye starts closed to match isShowPwd starting
        // false.
        Glide.with(mContext).load(GlobalRes.getNewIconRes().getIcon_back()).into(mImgBack);
        Glide.with(mContext).load(GlobalRes.getNewIconRes().getIcon_more()).into(mIvAccountList);
        Glide.with(mContext).load(GlobalRes.getNewIconRes().getIcon_eye_close()).into(mIvShowPwd);
        Utils.setBtnBg(mBtnLogin);

        // Android marks a view clickable when any click listener is set, even a null one, so the
        // content root consumes taps on its empty areas.
        getContentView().setOnClickListener(null);
    }

    /**
     * Stores the opening screen in both the first and second history slots. Builder.create calls
     * this before the dialog is shown, and showPopupWindow later lays out mOneType.
     */
    public void setOneType(Type type){
        mOneType = type;
        mSecondType = type;
    }

    /**
     * Applies one screen's visibility, hint and label settings and records it as mType. It never
     * touches the history slots, so callers push or pop those themselves.
     */
    private void setupView(Type type) {
        this.mType = type;

        // The switch-mode label's weight is reset to 1 on every call, so the wider 1.3 used only
        // by password login does not carry into other screens.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvPwdLogin.getLayoutParams();
        params.weight = 1;
        mTvPwdLogin.setLayoutParams(params);

        switch (type) {
            case TYPE_PWD_LOGIN:
                mLtTitle.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.GONE);

                mLtAccount.setVisibility(View.VISIBLE);
                mLtPhone.setVisibility(View.GONE);
                mLtPassword.setVisibility(View.VISIBLE);
                mLtGetCode.setVisibility(View.GONE);
                mLtNewPwd.setVisibility(View.GONE);
                mLtXieYi.setVisibility(View.GONE);

                mIvAccountList.setVisibility(View.VISIBLE);
                mIvShowPwd.setVisibility(View.VISIBLE);
                mEtLoginPwd.setVisibility(View.GONE);
                mLtPwdRegister.setVisibility(View.GONE);
                mLtRegister.setVisibility(View.VISIBLE);

                mLtTPLogin.setVisibility(View.GONE);

                mImgBack.setVisibility(View.VISIBLE);
                mTvQuickRegister.setVisibility(View.GONE);

                mEtAccount.setEnabled(true);
                mEtAccount.setHint("请输入账号或手机号");
                mTvPwdLogin.setText("验证码登录");

                params.weight = 1.3f;
                mTvPwdLogin.setLayoutParams(params);

                mBtnLogin.setText("立即登录");

                // When the saved list is empty, the account and password fields keep whatever text
                // they already held.
                if (SpModel.getAccountList().size() != 0) {
                    // 设置默认登陆第一个账户
                    Pair<String, String> account = SpModel.getAccountList().get(0);
                    mEtAccount.setText(account.first);
                    mEtPassword.setText(account.second);
                }

                break;
            // The back arrow is INVISIBLE rather than GONE here, so it keeps its space in the
            // title row.
            case TYPE_CODE_LOGIN:
                mLtTitle.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.GONE);

                mLtAccount.setVisibility(View.GONE);
                mLtPhone.setVisibility(View.VISIBLE);
                mLtPassword.setVisibility(View.GONE);
                mLtGetCode.setVisibility(View.VISIBLE);
                mLtNewPwd.setVisibility(View.GONE);
                mLtXieYi.setVisibility(View.GONE);

                mIvAccountList.setVisibility(View.GONE);
                mIvShowPwd.setVisibility(View.GONE);
                mEtLoginPwd.setVisibility(View.GONE);
                mLtPwdRegister.setVisibility(View.GONE);
                mLtRegister.setVisibility(View.VISIBLE);

                mLtTPLogin.setVisibility(View.VISIBLE);

                mImgBack.setVisibility(View.INVISIBLE);
                mTvQuickRegister.setVisibility(View.GONE);

                mEtAccount.setEnabled(true);
                mTvPwdLogin.setText("密码登录");

                mBtnLogin.setText("立即登录");
                break;
            // The account field is disabled, so the tourist name is only set by the tourist button
            // before this call or by picking from the account list.
            case TYPE_YK_LOGIN:
                mLtTitle.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.GONE);

                mLtAccount.setVisibility(View.VISIBLE);
                mLtPhone.setVisibility(View.GONE);
                mLtPassword.setVisibility(View.GONE);
                mLtGetCode.setVisibility(View.GONE);
                mLtNewPwd.setVisibility(View.GONE);
                mLtXieYi.setVisibility(View.GONE);

                mIvAccountList.setVisibility(View.VISIBLE);
                mIvShowPwd.setVisibility(View.GONE);
                mEtLoginPwd.setVisibility(View.GONE);
                mLtPwdRegister.setVisibility(View.GONE);
                mLtRegister.setVisibility(View.GONE);

                mLtTPLogin.setVisibility(View.GONE);

                mImgBack.setVisibility(View.VISIBLE);
                mTvQuickRegister.setVisibility(View.VISIBLE);

                mEtAccount.setEnabled(false);

                mBtnLogin.setText("立即登录");
                mEtAccount.setHint("请输入账号或手机号");
                break;
            // Registration reads the phone from mEtPhone and the password from mEtLoginPwd. The
            // two reset screens never set mEtLoginPwd's visibility, so they leave it as the
            // previous screen set it.
            case TYPE_CODE_REGISTER:
                mLtTitle.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.VISIBLE);

                mLtAccount.setVisibility(View.GONE);
                mLtPhone.setVisibility(View.VISIBLE);
                mLtPassword.setVisibility(View.GONE);
                mLtGetCode.setVisibility(View.VISIBLE);
                mLtNewPwd.setVisibility(View.GONE);
                mLtXieYi.setVisibility(View.VISIBLE);

                mIvAccountList.setVisibility(View.GONE);
                mIvShowPwd.setVisibility(View.GONE);
                mEtLoginPwd.setVisibility(View.VISIBLE);
                mLtPwdRegister.setVisibility(View.VISIBLE);
                mLtRegister.setVisibility(View.GONE);

                mLtTPLogin.setVisibility(View.GONE);

                mImgBack.setVisibility(View.VISIBLE);
                mTvQuickRegister.setVisibility(View.GONE);

                mEtAccount.setEnabled(true);
                mTvTitle.setText("注册账号");

                mBtnLogin.setText("立即注册");
                break;
            case TYPE_FORGET_PWD:
                mLtTitle.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.VISIBLE);

                mLtAccount.setVisibility(View.VISIBLE);
                mLtPhone.setVisibility(View.GONE);
                mLtPassword.setVisibility(View.GONE);
                mLtGetCode.setVisibility(View.VISIBLE);
                mLtNewPwd.setVisibility(View.GONE);
                mLtXieYi.setVisibility(View.GONE);

                mIvAccountList.setVisibility(View.GONE);
                mIvShowPwd.setVisibility(View.GONE);
                mLtPwdRegister.setVisibility(View.GONE);
                mLtRegister.setVisibility(View.GONE);

                mLtTPLogin.setVisibility(View.GONE);

                mImgBack.setVisibility(View.VISIBLE);
                mTvQuickRegister.setVisibility(View.GONE);

                mEtAccount.setEnabled(true);

                // The reset starts from the stored login phone; the else branch clears any text
                // another screen left in the shared account field.
                String phone = SpModel.getLoginPhone();
                if (!TextUtils.isEmpty(phone)) {
                    mEtAccount.setText(phone);
                } else {
                    mEtAccount.setText("");
                }
                mTvTitle.setText("找回密码 ");

                mBtnLogin.setText("下一步");
                mEtAccount.setHint("请输入手机号");

                break;
            // Second reset step: the disabled account field still carries the phone checked in
            // step one, and the new password request reads the name from it.
            case TYPE_FORGET_PWD2:
                mLtTitle.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.VISIBLE);

                mLtAccount.setVisibility(View.VISIBLE);
                mLtPhone.setVisibility(View.GONE);
                mLtPassword.setVisibility(View.GONE);
                mLtGetCode.setVisibility(View.GONE);
                mLtNewPwd.setVisibility(View.VISIBLE);
                mLtXieYi.setVisibility(View.GONE);

                mIvAccountList.setVisibility(View.GONE);
                mIvShowPwd.setVisibility(View.GONE);
                mLtPwdRegister.setVisibility(View.GONE);
                mLtRegister.setVisibility(View.GONE);

                mLtTPLogin.setVisibility(View.GONE);

                mImgBack.setVisibility(View.VISIBLE);
                mTvQuickRegister.setVisibility(View.GONE);
                mEtAccount.setEnabled(false);

                mTvTitle.setText("找回密码 ");

                mBtnLogin.setText("确认修改");
                mEtAccount.setHint("请输入手机号");
                break;
        }

    }

    @Override
    public View onCreateContentView() {
        // initView looks up its views in the layout created here.
        return createPopupById(R.layout.layout_register_login);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. The login button is further split by mType because
        // its meaning changes per screen.
        int i = v.getId();
        if (i == R.id.btn_login) {
            if (mType == Type.TYPE_PWD_LOGIN) {
                pwdLogin();
            } else if (mType == Type.TYPE_CODE_LOGIN) {
                codeLogin();
            } else if (mType == Type.TYPE_YK_LOGIN) {
                // Tourist login only accepts a name that matches a saved tourist account. For
                // example, if the default tourist was deleted, the field holds "" and no pair
                // matches, so the tap does nothing.
                List<Pair<String, String>> ykAccountList = SpModel.getYkAccountList();
                if (ykAccountList.size() == 0) {
                    ToastUtil.showShortToast(mContext, "没有可登录的游客账号,请注册");
                    return;
                }
                String name = mEtAccount.getText().toString().trim();
                for (Pair<String, String> pair : ykAccountList) {
                    if (pair.first.equals(name)) {
                        yKRegisterAndLogin(pair.first, pair.second);
                        return;
                    }
                }
            } else if (mType == Type.TYPE_CODE_REGISTER) {
                // Values are trimmed here and all checking is left to codeRegister.
                String name = mEtPhone.getText().toString().trim();
                String pwd = mEtLoginPwd.getText().toString().trim();
                String code = mEtCode.getText().toString().trim();
                codeRegister(name, pwd, code);
            } else if (mType == Type.TYPE_FORGET_PWD) {
                String phone = mEtAccount.getText().toString().trim();
                String code = mEtCode.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShortToast(mContext, "请输入手机号");
                    return;
                }
                // Only emptiness and length are checked here; getVerifyCode applies the digit
                // pattern before a code can be sent at all.
                if (phone.length() != 11) {
                    ToastUtil.showShortToast(mContext, "请输入11位手机号码");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShortToast(mContext, "请输入验证码");
                    return;
                }

                // The 7 passed here is the same type getVerifyCode sends for the forgot-password
                // screen.
                DataModel.getInstance().checkPhoneForPwd(phone, code, 7)
                        .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                        .subscribe(new CommonObserver<String>(mContext) {
                            @Override
                            protected void onSuccess(String response) {
                                // Step two is recorded one slot above wherever step one sits: the
                                // second slot leads to the third, the third to the fourth. If
                                // neither slot holds TYPE_FORGET_PWD, the screen stays as it is.
                                if (mSecondType == Type.TYPE_FORGET_PWD) {
                                    setupView(Type.TYPE_FORGET_PWD2);
                                    mThreeType = Type.TYPE_FORGET_PWD2;
                                }else if (mThreeType == Type.TYPE_FORGET_PWD) {
                                    setupView(Type.TYPE_FORGET_PWD2);
                                    mFourType = Type.TYPE_FORGET_PWD2;
                                }
                            }
                        });
            } else if (mType == Type.TYPE_FORGET_PWD2) {
                // Clears step one's code so it is not left in the shared code field for a later
                // screen.
                mEtCode.setText("");
                String newPwd = mEtNewPwd.getText().toString().trim();
                String confirmPwd = mEtConfirmPwd.getText().toString().trim();

                if (TextUtils.isEmpty(newPwd)) {
                    ToastUtil.showShortToast(mContext, "请输入新密码");
                    return;
                }

                // Validity is decided by ToolsUtil.checkPassword alone; the confirm field is only
                // compared for equality afterwards.
                if (!ToolsUtil.checkPassword(newPwd)) {
                    ToastUtil.showShortToast(mContext, "请输入6-16位密码");
                    return;
                }
                if (TextUtils.isEmpty(confirmPwd)) {
                    ToastUtil.showShortToast(mContext, "请输入确认新密码");
                    return;
                }
                if (!newPwd.equals(confirmPwd)) {
                    ToastUtil.showShortToast(mContext, "新密码与确认密码不一致");
                    return;
                }
                String name = mEtAccount.getText().toString().trim();

                // On success a fresh dialog is built in code-login mode (the Builder default) with
                // this dialog's direction, the server's reply is shown as a toast, and this dialog
                // closes.
                DataModel.getInstance().setLoginPwd(name, newPwd)
                        .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                        .compose(TransformerUtils.loadLoadingTransformer(mContext))
                        .subscribe(new CommonObserver<String>(mContext) {
                            @Override
                            protected void onSuccess(String response) {
                                new Builder(mContext).setDirection(mDirection).create().showPopupWindow();
                                ToastUtil.showShortToast(mContext, response);
                                dismiss();
                            }
                        });
            }
        } else if (i == R.id.tv_register) {
            // Records registration in the history: the third slot when the second is already
            // taken, as it is right after setOneType, otherwise the second.
            setupView(Type.TYPE_CODE_REGISTER);
            if (mSecondType != null) {
                mThreeType = Type.TYPE_CODE_REGISTER;
            } else {
                mSecondType = Type.TYPE_CODE_REGISTER;
            }
        } else if (i == R.id.tv_forget_pwd) {
            // Same recording rule as registration.
            setupView(Type.TYPE_FORGET_PWD);
            if (mSecondType != null) {
                mThreeType = Type.TYPE_FORGET_PWD;
            } else {
                mSecondType = Type.TYPE_FORGET_PWD;
            }
        } else if (i == R.id.iv_account_list) {
            // The list popup is placed from the account field's window position: x moved 2 px
            // left, y moved 40 dp down, and its width is the field's width plus 29 dp.
            int[] location = new int[2];
            mEtAccount.getLocationInWindow(location);

            // The icon is only visible on password and tourist login, so the list is saved
            // accounts in the first case and tourist accounts in the second.
            List<Pair<String, String>> pwdAccountList = mType == Type.TYPE_PWD_LOGIN ? SpModel.getAccountList() : SpModel.getYkAccountList();
            if (pwdAccountList.size() == 0)
                return;
            mAccountListDialog = new AccountListDialog(mContext, mEtAccount.getWidth() + Utils.dip2px(mContext, 29), pwdAccountList, new AccountListDialog.OnViewClickListener() {
                @Override
                public void onItemClick(Pair<String, String> name) {
                    // The password field is filled too, but tourist login hides it and reads only
                    // the name.
                    mEtAccount.setText(name.first);
                    mEtPassword.setText(name.second);
                }

                @Override
                public void onDelete(Pair<String, String> pair) {
                    // The shown name is captured first so the fields are cleared only when the
                    // deleted entry is the one on screen.
                    String account = mEtAccount.getText().toString().trim();
                    if (mType == Type.TYPE_PWD_LOGIN) {
                        SpModel.removeAccount(pair);
                    } else {
                        SpModel.removeYkAccount(pair);
                        // Deleting the default tourist clears the default, so the tourist button
                        // then prefills an empty name.
                        if (SpModel.getYkDefaultAccount().equals(pair.first)) {
                            SpModel.setYkDefaultAccount("");
                        }
                    }

                    if (account.equals(pair.first)) {
                        mEtAccount.setText("");
                        mEtPassword.setText("");
                    }

                    mAccountListDialog.dismiss();
                }
            });
            mAccountListDialog.showPopupWindow(location[0] - 2, (int) (location[1] + 0.5f) + Utils.dip2px(mContext, 40));
        } else if (i == R.id.iv_show_password) {
            //显示隐藏密码
            togglePwd();
        } else if (i == R.id.tv_pwd_login) {
            // Toggles between the two login screens. Entering password login records it in the
            // second slot, and returning to code login clears that slot.
            if (mType == Type.TYPE_CODE_LOGIN) {
                setupView(Type.TYPE_PWD_LOGIN);
                mSecondType = Type.TYPE_PWD_LOGIN;
            } else {
                setupView(Type.TYPE_CODE_LOGIN);
                mSecondType = null;
            }
        } else if (i == R.id.iv_wechat_login) {
            // Third-party login starts only when the client's package is installed; this dialog
            // then closes and Utils.thirdPartyLogin carries on.
            boolean installApp = Utils.isInstallApp(mContext, "com.tencent.mm");
            if (installApp) {
                Utils.thirdPartyLogin(mContext, "weixin");
                dismiss();
            } else {
                ToastUtil.showShortToast(mContext, MResource.getStringByString(mContext, "game_sdk_win_uninstalled_weixin"));
            }
        } else if (i == R.id.iv_qq_login) {
            boolean installApp = Utils.isInstallApp(mContext, "com.tencent.mobileqq");
            if (installApp) {
                Utils.thirdPartyLogin(mContext, "qq");
                dismiss();
            } else {
                ToastUtil.showShortToast(mContext, "请安装qq客户端");
            }
        } else if (i == R.id.iv_tourist_login) {
            // With no saved tourist accounts a new one is registered at once. Otherwise the
            // default name is written before setupView, so the disabled field shows it.
            if (SpModel.getYkAccountList().size() == 0) {
                yKRegisterAndLogin("", "");
            } else {
                mEtAccount.setText(SpModel.getYkDefaultAccount());
                setupView(Type.TYPE_YK_LOGIN);
                mSecondType = Type.TYPE_YK_LOGIN;
            }
        } else if (i == R.id.iv_back) {
            // Pops one level by matching the current screen against the slots from bottom to top;
            // the first match wins and no match does nothing. Trace, opened in password login:
            // slots one and two hold TYPE_PWD_LOGIN, forgot password fills slot three, and a
            // verified code fills slot four with TYPE_FORGET_PWD2. Back then matches slot four and
            // shows slot three; back again matches slot three and shows password login; a third
            // back matches slot one, reopens the login entry and closes.
            if (mType == mOneType) {
                GMcenter.getCenter(mContext).showLogin(mContext);
                dismiss();
            } else if (mType == mSecondType) {
                setupView(mOneType);
                mSecondType = null;
            } else if (mType == mThreeType) {
                setupView(mSecondType);
                mThreeType = null;
            }  else if (mType == mFourType) {
                setupView(mThreeType);
                mFourType = null;
            }

        } else if (i == R.id.tv_get_code) {
            getVerifyCode();
        } else if (i == R.id.tv_quick_register) {
            yKRegisterAndLogin("", "");
        } else if (i == R.id.tv_kf) {
            // Fetches a support page address and shows it in a WebDialog with this dialog's
            // direction, then closes this one.
            DataModel.getInstance().getKfUrl("", "")
                    .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                    .subscribe(
                            new CommonObserver<String>(mContext) {
                                @Override
                                protected void onSuccess(String response) {
                                    WebDialog webDialog = new WebDialog(mContext, mDirection);
                                    webDialog.setUrl(response);
                                    webDialog.setTitle("游客客服");
                                    webDialog.showPopupWindow();
                                    dismiss();
                                }
                            }
                    );
        }
    }

    /**
     * Logs in with phone and SMS code through a direct OkHttp post. The JSON from
     * Utils.getCodeJsonInfo goes through Utils.toEncode and is then URL-encoded into the params
     * field, with the area fixed at "86".
     */
    private void codeLogin() {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast(mContext, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToast(mContext, "请输入验证码");
            return;
        }

        // The loader started here is stopped in both callbacks before anything else runs.
        ProgressDialogUtil.startLoad(mContext, "");

        String area = "86";
        String oaid = DeviceInfo.OAID;
        String imei = DeviceInfo.IMEI;
        String jsonInfo = Utils.getCodeJsonInfo("login_phone", mContext, phone, code, area, oaid, imei, configInfo);
        String encodeJsonInfo = Utils.toEncode(jsonInfo);

        OkHttpUtils
                .post()
                .url("https://api.gamesdk.example/sdkapi.php?sdkversion=6.0&sdk=7.1.0&")
                .addParams("sdkversion", "6.0")
                .addParams("params", URLEncoder.encode(encodeJsonInfo))
                .addParams("is_test", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ProgressDialogUtil.stopLoad();
                        ToastUtil.showShortToast(mContext, "登录失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply goes through Utils.jsonDecoder before parsing. Code 1 stores
                        // the phone and hands the decoded JSON to getSessionId; any other code
                        // shows the server's msg; a decode or parse exception shows the generic
                        // failure toast.
                        ProgressDialogUtil.stopLoad();
                        try {
                            String decodeResponse = Utils.jsonDecoder(response);
                            JSONObject object = new JSONObject(decodeResponse);
                            int code = object.optInt("code");
                            if (code == 1) {
                                SpModel.setLoginPhone(phone);
                                getSessionId(decodeResponse);
                                dismiss();
                            } else {
                                ToastUtil.showShortToast(mContext, object.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(mContext, "登录失败");
                        }
                    }
                });
    }

    /**
     * Checks run in this order: agreement box, phone-or-email format, password rules, then a code
     * of at least 6 characters. The first check that does not pass shows its toast and stops the
     * method.
     */
    private void codeRegister(String name, String pwd, String code) {
        if (!mCbXieYi.isChecked()) {
            ToastUtil.showShortToast(mContext, "请勾选同意协议");
            return;
        }
        if (!ToolsUtil.checkPhoneAndEmail(name)) {
            ToastUtil.showShortToast(mContext, MResource.getStringByString(mContext, "game_sdk_win_account_phoneerr"));
            return;
        }
        if (!ToolsUtil.checkPassword(pwd)) {
            ToastUtil.showShortToast(mContext, MResource.getStringByString(mContext, "game_sdk_win_account_passinfo"));
            return;
        }
        if (code.length() < 6) {
            ToastUtil.showShortToast(mContext, MResource.getStringByString(mContext, "game_sdk_win_account_codenull"));
            return;
        }

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code)) {
            ProgressDialogUtil.startLoad(mContext, "");

            String area = "86";
            String oaid = DeviceInfo.OAID;
            String imei = DeviceInfo.IMEI;

            String jsonInfo = Utils.getPhoneJsonInfo("reg_phone", mContext, name, pwd, code, area, oaid, imei, configInfo);
            String encodeJsonInfo = Utils.toEncode(jsonInfo);

            OkHttpUtils.post()
                    .url("https://api.gamesdk.example/sdkapi.php?sdkversion=6.0&sdk=7.1.0&")
                    .addParams("is_test", "0")
                    .addParams("params", URLEncoder.encode(encodeJsonInfo))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ProgressDialogUtil.stopLoad();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Codes 1, -1, -3, -1111 and -1112 each show a toast, while any other
                            // code or exception only stops the loader. On success the user is sent
                            // back to GMcenter's login entry rather than being logged in.
                            try {
                                ProgressDialogUtil.stopLoad();
                                String decodeResponse = Utils.jsonDecoder(response);
                                JSONObject jsonObject = new JSONObject(decodeResponse);
                                int code = jsonObject.optInt("code");
                                if (code == 1) {
                                    SpModel.setLoginPhone(name);
                                    ToastUtil.showShortToast(mContext, "注册成功");
                                    GMcenter.getCenter(mContext).showLogin(mContext);
                                    dismiss();
                                } else if (code == -3 || code == -1) {
                                    ToastUtil.showShortToast(mContext, "账号已注册");
                                } else if (code == -1111) {
                                    ToastUtil.showShortToast(mContext, MResource.getStringByString(mContext, "game_sdk_win_account_codeerr"));
                                } else if (code == -1112) {
                                    ToastUtil.showShortToast(mContext, MResource.getStringByString(mContext, "game_sdk_win_account_phonebinded"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
        } else {
            ToastUtil.showShortToast(mContext, MResource.getStringByString(mContext, "game_sdk_win_account_country_codenulls"));
        }
    }

    /**
     * Registers or logs in a tourist account; empty name and password ask for a new account.
     * Utils.isFastClick gates repeated taps, and the three tourist-related buttons stay
     * unclickable until either callback restores them.
     */
    private void yKRegisterAndLogin(String username, String pwd) {
        if (!Utils.isFastClick()) return;
        ProgressDialogUtil.startLoad(mContext, "");

        mBtnLogin.setClickable(false);
        mIvTouristLogin.setClickable(false);
        mTvQuickRegister.setClickable(false);

        String oaid = DeviceInfo.OAID;
        String imei = DeviceInfo.IMEI;
        String jsonInfo = Utils.getJsonInfo("yklogin", mContext, username, pwd, oaid, imei, configInfo);
        String encodeJsonInfo = Utils.toEncode(jsonInfo);

        OkHttpUtils
                .post()
                .url("https://api.gamesdk.example/sdkapi.php?sdkversion=6.0&sdk=7.1.0&")
                .addParams("params", URLEncoder.encode(encodeJsonInfo))
                .addParams("is_test", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mBtnLogin.setClickable(true);
                        mIvTouristLogin.setClickable(true);
                        mTvQuickRegister.setClickable(true);
                        ProgressDialogUtil.stopLoad();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Utils.E("游客一键注册");
                        ProgressDialogUtil.stopLoad();
                        mBtnLogin.setClickable(true);
                        mIvTouristLogin.setClickable(true);
                        mTvQuickRegister.setClickable(true);

                        try {
                            String decodeResponse = Utils.jsonDecoder(response);
                            JSONObject jsonObject = new JSONObject(decodeResponse);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                // This username shadows the method parameter, so the name saved is
                                // the one the server returned.
                                String username = jsonObject.optString("username");
                                String password = jsonObject.optString("value");
                                String subjoin = jsonObject.optString("subjoin");
                                // 解码
                                String decodedSubjoin = new String(Base64.decode(subjoin, Base64.DEFAULT));

                                String value = new String(Base64.decode(password, Base64.DEFAULT));
                                String decodedPassword = value.replace(decodedSubjoin, "");
                                SpModel.addYkAccount(new Pair<>(username, decodedPassword));
                                SpModel.setYkDefaultAccount(username);
                                getSessionId(decodeResponse);
                                dismiss();
                            } else if (code == -3) {
                                ToastUtil.showShortToast(mContext, "账号已注册");
                            } else {
                                ToastUtil.showShortToast(mContext, "注册失败");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(mContext, "注册失败");
                        }

                    }
                });
    }

    /**
     * Logs in with name and password. The payload action is chosen from the login type stored per
     * user under the key name + "_logintype": "2", "3" and "4" select other actions, while an
     * empty value (treated as "1") or any other value uses the plain login action. Only the name
     * is trimmed, so spaces in the password count.
     */
    private void pwdLogin() {
        // mContext must be an Activity here, since any other context makes this cast throw.
        Activity activity = (Activity) mContext;
        String username = mEtAccount.getText().toString().trim();
        String password = mEtPassword.getText().toString();

        String logintypeByUser = SpModel.getLoginTypeByUser(activity, username + "_logintype");
        if (TextUtil.isEmpty(logintypeByUser))
            logintypeByUser = "1";

        String encodeJsonInfo;
        String oaid = DeviceInfo.OAID;
        String imei = DeviceInfo.IMEI;
        if (logintypeByUser.equals("2")) {
            String jsonInfo = Utils.getJsonInfo("sinalogin", activity, username, password, oaid, imei, configInfo);
            encodeJsonInfo = URLEncoder.encode(Utils.toEncode(jsonInfo));
        } else if (logintypeByUser.equals("3")) {
            String jsonInfo = Utils.getJsonInfo("qqlogin", activity, username, password, oaid, imei, configInfo);
            encodeJsonInfo = URLEncoder.encode(Utils.toEncode(jsonInfo));
        } else if (logintypeByUser.equals("4")) {
            String jsonInfo = Utils.getJsonInfo("wxlogin", activity, username, password, oaid, imei, configInfo);
            encodeJsonInfo = URLEncoder.encode(Utils.toEncode(jsonInfo));
        } else {
            String jsonInfo = Utils.getJsonInfo("login", activity, username, password, oaid, imei, configInfo);
            encodeJsonInfo = URLEncoder.encode(Utils.toEncode(jsonInfo));
        }

        ProgressDialogUtil.startLoad(activity, "");

        OkHttpUtils
                .post()
                .url("https://api.gamesdk.example/sdkapi.php?sdkversion=6.0&sdk=7.1.0&")
                .addParams("sdkversion", "6.0")
                .addParams("params", encodeJsonInfo)
                .addParams("is_test", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ProgressDialogUtil.stopLoad();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ProgressDialogUtil.stopLoad();
                        //登录接口
                        try {
                            String decodeResponse = Utils.jsonDecoder(response);
                            JSONObject jsonObject = new JSONObject(decodeResponse);
                            int code = jsonObject.optInt("code");
                            // On code 1 the pair is added to the saved list before getSessionId,
                            // which is where this path closes the dialog.
                            if (code == 1) {
                                SpModel.addAccount(new Pair<>(username, password));
                                getSessionId(decodeResponse);
                            } else if (code == -10) {
                                SpModel.removeSessionId(activity);
                                GMcenter.getCenter(activity).getLoginListener().loginSuccessed("-10");
                                ToastUtil.showShortToast(activity, MResource.getStringByString(activity, "game_sdk_win_login_unavailable"));
                            } else {
                                GMcenter.getCenter(activity).getLoginListener().loginSuccessed("-1");
                                SpModel.removeSessionId(activity);
                                ToastUtil.showShortToast(activity, MResource.getStringByString(activity, "game_sdk_win_login_fail"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void countDownTime() {
        // The first value comes at 0 s and then one per second; take(61) with map 60 - n shows
        // (60s), (59s) … (0s) over 60 seconds, after which onComplete re-enables the button and
        // restores its label.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(totalTime + 1)
                .map(aLong -> totalTime - aLong)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Locking on subscribe keeps the button unusable for the whole countdown,
                        // continuing the lock getVerifyCode set before the request.
                        mTvGetCode.setClickable(false);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        mTvGetCode.setText("(" + aLong + "s)");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the countdown with the button usable but its label left at
                        // the last count shown.
                        mTvGetCode.setClickable(true);
                    }

                    @Override
                    public void onComplete() {
                        mTvGetCode.setClickable(true);
                        mTvGetCode.setText("获取验证码");
                    }
                });
    }

    private void togglePwd() {
        // Flips isShowPwd and swaps both the eye icon and the transformation; only the
        // password-login field is affected, not the registration or reset fields.
        if (isShowPwd) {//当前是显示状态
            isShowPwd = false;//设置为要隐藏密码的状态
            Glide.with(mContext).load(GlobalRes.getNewIconRes().getIcon_eye_close()).into(mIvShowPwd);
            PasswordTransformationMethod transformationMethod = PasswordTransformationMethod.getInstance();//获取隐藏密码的对象
            mEtPassword.setTransformationMethod(transformationMethod);//设置隐藏的密码框
        } else {
            isShowPwd = true;//设置为要显示密码的状态
            Glide.with(mContext).load(GlobalRes.getNewIconRes().getLogin_icon_display()).into(mIvShowPwd);
            HideReturnsTransformationMethod transformationMethod1 = HideReturnsTransformationMethod.getInstance();//获取显示密码的对象
            mEtPassword.setTransformationMethod(transformationMethod1);//设置显示的密码框
        }
        // Changing the transformation method rewrites the field's text, so the cursor is put back
        // at the end.
        mEtPassword.setSelection(mEtPassword.length());
    }

    private void getVerifyCode() {
        // The phone comes from the account field on the forgot-password screen and from the phone
        // field otherwise. It must be exactly 11 characters and match 1, then a digit from 3 to 9,
        // then nine digits: 13912345678 passes, 12912345678 does not.
        String phone = (mType == Type.TYPE_FORGET_PWD ? mEtAccount : mEtPhone).getText().toString();

        if ((TextUtils.isEmpty(phone)) || (phone.length() != 11)) {
            ToastUtil.showShortToast(mContext, "请输入手机号");
            return;
        }

        Pattern patternPhone = Pattern.compile("^(1[3-9]\\d{9}$)");
        Matcher matcherPhone = patternPhone.matcher(phone);
        if (!matcherPhone.matches()) {
            ToastUtil.showShortToast(mContext, "请输入手机号");
            return;
        }

        // Locked before the request so a second tap cannot send another; the error handler unlocks
        // it, and success hands it to countDownTime.
        mTvGetCode.setClickable(false);
        // Type is 16 for code login, 3 for registration, 7 for the first reset step and 0
        // otherwise. The get-code row is only visible on those three screens.
        int type = 0;
        if (mType == Type.TYPE_CODE_LOGIN) {
            type = 16;
        } else if (mType == Type.TYPE_CODE_REGISTER) {
            type = 3;
        } else if (mType == Type.TYPE_FORGET_PWD) {
            type = 7;
        }

        DataModel.getInstance().getSmsCode(phone, type, 0).compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .compose(TransformerUtils.loadLoadingTransformer(mContext))
                .subscribe(new CommonObserver<String>(mContext) {
                    @Override
                    protected void onSuccess(String response) {
                        countDownTime();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mTvGetCode.setClickable(true);
                    }
                });
    }

    // 解析登录结果并保存会话信息
    private void getSessionId(String result) {
        // Called with a decoded reply whose code was 1; it stores session and user data, then
        // either opens TrumpetLoginDialog or logs the saved default guid in through loginTrumpet.
        // The float view's parameters are only initialised when it has not been added yet.
        if (!FloatView.getInstance((Activity) mContext).isAddFloatView()) {
            FloatView.getInstance((Activity) mContext).initParams();
        }
        // getInt and getString throw JSONException for an absent key, so parsing stops at the
        // first missing one and earlier fields keep their values. For example, a reply with code 1
        // and sessionid but no ischeck reaches the code == 1 branch with isCheck, isShiming and
        // uid at 0 and birthday empty.
        String sessionId = null;
        int code = 0;
        int isCheck = 0;
        int isShiming = 0;
        String birthday = "";
        int uid = 0;
        String username = "";
        try {
            JSONObject object = new JSONObject(result);
            code = object.getInt("code");
            sessionId = object.getString("sessionid");
            isCheck = object.getInt("ischeck");
            isShiming = object.getInt("isshiming");
            birthday = object.getString("birthday");
            uid = object.getInt("uid");
            username = object.optString("username");
            String phone = object.optString("phone");

            // Same value/subjoin decoding as tourist registration. The result becomes the IM
            // password and the uid the IM user, and the access token and reply phone are saved
            // too, but only when every required key before them was present.
            String password = object.optString("value");
            String subjoin = object.optString("subjoin");
            // 解码
            String decodedSubjoin = new String(Base64.decode(subjoin, Base64.DEFAULT));
            String value = new String(Base64.decode(password, Base64.DEFAULT));
            String decodedPassword = value.replace(decodedSubjoin, "");
            SpModel.saveIMPwd(decodedPassword);
            SpModel.saveIMUser(uid + "");
            SpModel.setSdkToken(object.optString("sdk_access_token"));

            SpModel.setLoginPhone(phone);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Activity activity = (Activity) mContext;
        // With code 1, authentication follows isshiming == 1, and the session, uid, check flags,
        // birthday and name are copied into GMcenter, ConfigInfo and SpModel. The saved password
        // is whatever mEtPassword currently holds, including after code or tourist logins.
        if (code == 1) {
            if (isShiming == 1) {
                GMcenter.getInstance(activity).setAuthentication(true);
            } else
                GMcenter.getInstance(activity).setAuthentication(false);

            SpModel.setSessionId(activity, sessionId);
            GMcenter.getInstance(activity).setUUid(uid);
            GMcenter.getConfigInfo().setISCHECK(isCheck);
            GMcenter.getConfigInfo().setISSHIMING(isShiming);
            GMcenter.getInstance(activity).setBirthday(birthday);
            GMcenter.getInstance(activity).setUsername(username);
            SpModel.setUserName(activity, username);
            SpModel.setPassword(activity, mEtPassword.getText().toString());

            // 保存登陆类型
            String logintypeByUser = SpModel.getLoginTypeByUser(activity, username + "_logintype");
            SpModel.setLoginType(activity, TextUtils.isEmpty(logintypeByUser) ? "1" : logintypeByUser);
            GMcenter.getInstance(activity).setIsLogin(1);

            ToastUtil.showShortToast(mContext, MResource.getStringByString(activity, "game_sdk_win_login_back") + SpModel.getUserName(activity));
        } else {
            Utils.E("first Login Error");
        }

        // Everything from here runs whether or not code was 1.
        Utils.showNoticeMessage(mContext.getApplicationContext());

        // Without a default guid, TrumpetLoginDialog takes over and this dialog closes at once.
        if (TextUtils.isEmpty(SpModel.getGuidDefault())) {
            new TrumpetLoginDialog(mContext).showPopupWindow();
            dismiss();
        } else {
            // 如果默认的号不为空，把默认的号与uid传到喇叭api
            String xuid = SpModel.getXuidDefault();
            String guid = SpModel.getGuidDefault();
            String userName = SpModel.getXUserNameDefault();
            GMcenter.getInstance(mContext).setXuid(xuid);
            GMcenter.getInstance(mContext).setUid(guid);
            GMcenter.getInstance(mContext).setXUserName(userName);
            // The app id and the uid parsed above are sent as strings together with the saved guid
            // and name.
            int appid = GMcenter.getConfigInfo().getAPPID();
            String appid_ = appid + "";
            String uid_ = uid + "";

            DataModel.getInstance().loginTrumpet(appid_, uid_, guid, userName)
                    .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                    .subscribe(new CommonObserver<String>(mContext) {
                        @Override
                        protected void onSuccess(String response) {
                            // On success the floating view is shown, the listener (when set)
                            // receives "1", and the notice flag is fetched; a "0" reply opens
                            // NoticeDialog2 for this app id and uid. This dialog closes only in
                            // that inner success path.
                            LoginListener loginListener = GMcenter.getInstance(mContext).getLoginListener();
                            GMcenter.getInstance(mContext).showFloatingView(GMcenter.getInstance(mContext).getActivity());
                            if (loginListener != null)
                                loginListener.loginSuccessed("1");
                            int uUid = GMcenter.getInstance(mContext).getUUid();
                            DataModel.getInstance().getShowNotice(appid_, uUid + "").compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext)).subscribe(new CommonObserver<String>(mContext) {
                                @Override
                                protected void onSuccess(String response) {
                                    if (response.equals("0")) {
                                        NoticeDialog2 noticeDialog = new NoticeDialog2(mContext);
                                        noticeDialog.setUrl("http://app.gamesdk.example/api/sdk/activity.html?appid=" + appid + "&uid=" + GMcenter.getInstance(mContext).getUUid());
                                        noticeDialog.showPopupWindow();
                                    }

                                    dismiss();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Shows NoticeDialog and returns true when configInfo's GongGao status is 1 and its GongGao
     * URL is non-empty; otherwise returns false and shows nothing.
     */
    private boolean showNoticeDialog() {
        if (configInfo.getGongGaoStatus() == 1 && !TextUtil.isEmpty(configInfo.getGongGaoUrl())) {
            new NoticeDialog().show((Activity) mContext, false);
            return true;
        }
        return false;
    }

    /**
     * Collects the opening type, code login by default, and the direction. create then builds a
     * new dialog each time, seeds its history through setOneType and sets the direction; the
     * screen is laid out once the dialog is shown.
     */
    public static class Builder {
        private Context mContext;
        private RegisterLoginDialogOld dialog;
        private Type mType = Type.TYPE_CODE_LOGIN;
        private BaseDirectionDialog.Direction mDirection;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setType(Type type) {
            this.mType = type;
            return this;
        }

        public Builder setDirection(BaseDirectionDialog.Direction direction) {
            this.mDirection = direction;
            return this;
        }

        public RegisterLoginDialogOld create() {
            dialog = new RegisterLoginDialogOld(mContext);
            dialog.setOneType(mType);
            dialog.setDirection(mDirection);
            return dialog;
        }
    }

    /**
     * The opening screen is laid out after the base class shows the popup, so each show starts on
     * mOneType. The second to fourth history slots are not reset here.
     */
    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        setupView(mOneType);
    }

    /**
     * Screens the dialog can show; TYPE_FORGET_PWD2 is the second reset step, entered from
     * TYPE_FORGET_PWD after its code check succeeds.
     */
    public enum Type {
        TYPE_PWD_LOGIN,
        TYPE_CODE_LOGIN,
        TYPE_CODE_REGISTER,
        TYPE_YK_LOGIN,
        TYPE_FORGET_PWD,
        TYPE_FORGET_PWD2
    }

}
