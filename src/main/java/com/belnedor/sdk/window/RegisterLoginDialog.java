/*
 * A centered dialog that swaps one layout among six views: code login, password login, tourist
 * login, code registration and two password-recovery steps. setupView switches between them by
 * toggling visibility and texts and recording the view in mType. onClick sends the main button to
 * the action for mType, and every successful login or registration hands the decoded response JSON
 * to getSessionId. getSessionId stores session and user state in GMcenter and SpModel, then either
 * shows a TrumpetLoginDialog or, when a default guid is stored, goes through recordTrumpetLogin
 * and loginIM, which tells the LoginListener. mOneType to mFourType form a small back history that
 * the back icon unwinds.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.ConfigInfo;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.data.bean.TrumpetBean;
import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.util.DeviceInfo;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.ImageUtils;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.TextUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.base.BaseCenterDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录注册二合一界面
 */
public class RegisterLoginDialog extends BaseCenterDialog implements View.OnClickListener {
    private EditText mEtAccount;
    private EditText mEtCode;
    private EditText mEtLoginPwd;
    private ImageView mImgBack;
    private LinearLayout mLtTitle;
    private TextView mTvTitle;
    /**
     * First entry of the back history and the view that showPopupWindow opens with. When mType
     * equals it, the back icon closes this dialog and reopens the center's login instead of
     * stepping back.
     */
    private Type mOneType = Type.TYPE_CODE_LOGIN;
    /**
     * Second, third and fourth entries of the back history, with null meaning the level is unused.
     * The register, forget-password, tourist and password-login branches of onClick fill them. The
     * back branch clears the matched level after restoring the entry one level lower.
     */
    private Type mSecondType;
    private Type mThreeType;
    private Type mFourType;
    /**
     * The view on screen. Only setupView writes it; onClick, getVerifyCode and the account list
     * popup read it to choose their behavior.
     */
    private Type mType = Type.TYPE_CODE_LOGIN;
    /**
     * Long side divided by short side in integer arithmetic, so a 2400x1080 screen gives 2 and
     * 1920x1080 gives 1. Values of 2 or more choose the smaller dialog size and the smaller popup
     * offset for the account list.
     */
    private int mScreenRatio;
    private LinearLayout mLtAccount;
    private ViewGroup mLtPhone;
    private EditText mEtPhone;
    private LinearLayout mLtPassword;
    private EditText mEtPassword;
    private ImageView mIvShowPwd;
    private LinearLayout mLtGetCode;
    private TextView mTvGetCode;
    private LinearLayout mLtNewPwd;
    private EditText mEtNewPwd;
    private EditText mEtConfirmPwd;
    private LinearLayout mLtXieYi;
    private TextView mBtnLogin;
    private LinearLayout mLtRegister;
    private TextView mTvRegister;
    private TextView mTvForgetPwd;
    private LinearLayout mLtTPLogin;
    private ImageView mIvWeChatLogin;
    private ImageView mIvQqLogin;
    private ImageView mIvTouristLogin;
    private AccountListDialog mAccountListDialog;
    private ImageView mIvAccountList;
    private LinearLayout mLtPwdRegister;
    private TextView mTvPwdLogin;
    private CheckBox mCbXieYi;
    /**
     * Length in seconds of the resend countdown; countDownTime emits totalTime + 1 values,
     * counting from this number down to 0.
     */
    private int totalTime = 60;
    /**
     * Whether mEtPassword shows plain text; togglePwd flips it together with the eye icon, and it
     * starts false to match the masked field and closed-eye icon.
     */
    private boolean isShowPwd;
    private TextView mTvQuickRegister;
    private TextView mTvKf;
    /**
     * Read once when the dialog is built and passed into every request body builder; setupView,
     * getSessionId and showNoticeDialog's callers otherwise read GMcenter.getConfigInfo()
     * directly.
     */
    private ConfigInfo configInfo = GMcenter.getConfigInfo();
    private ImageView mIvDel;
    private TextView mTvXieyi;
    private TextView mTvVer;


    /**
     * The order matters: initView binds every widget that initEvent attaches listeners to and that
     * initData writes into, so moving either call before initView would dereference unbound
     * fields.
     */
    public RegisterLoginDialog(Context context) {
        super(context);
        initView();
        initEvent();
        initData();
    }

    /**
     * reSetImei runs first so DeviceInfo.IMEI holds its final value before any login or register
     * request copies it into a request body. The phone field is then prefilled with the phone last
     * stored by a code login, a registration or getSessionId.
     */
    private void initData() {
        reSetImei();
        String loginPhone = SpModel.getLoginPhone();
        mEtPhone.setText(loginPhone);
        mTvVer.setText("版本号：7.1.0");
    }

    @Override
    public void initView(Context context) {
        if (Utils.isPortraitScreen(context)) { // 竖屏状态
            // Both sides come from the real display size, and because the division is between ints
            // it truncates: a 2340x1080 portrait screen gives 2 and uses 300dp, while 1600x900
            // gives 1 and uses 333dp. The dialog is square in every branch.
            mScreenRatio = Utils.getRealDisplaySize(context).y / Utils.getRealDisplaySize(context).x; // 竖屏高度除以宽度
            // 长宽比不小于2时使用较小的固定宽高
            if (mScreenRatio >= 2) {
                mScreenHeight = Utils.dip2px(mContext, 300);
                mScreenWidth = Utils.dip2px(mContext, 300);
            } else {
                mScreenHeight = Utils.dip2px(mContext, 333);
                mScreenWidth = Utils.dip2px(mContext, 333);
            }
            setHeight(mScreenHeight);
            setWidth(mScreenWidth);
        } else { // 横屏状态
            // Same rule as the portrait branch with the sides swapped, so a 2400x1080 landscape
            // screen also gives 2 and the 300dp size.
            mScreenRatio = Utils.getRealDisplaySize(context).x / Utils.getRealDisplaySize(context).y; // 横屏宽度除以高度
            // 长宽比不小于2时使用较小的固定宽高
            if (mScreenRatio >= 2) {
                mScreenHeight = Utils.dip2px(mContext, 300);
                mScreenWidth = Utils.dip2px(mContext, 300);
            } else {
                mScreenHeight = Utils.dip2px(mContext, 333);
                mScreenWidth = Utils.dip2px(mContext, 333);
            }
            setWidth(mScreenWidth);
            setHeight(mScreenHeight);
        }
    }

    /**
     * Every clickable view shares this dialog as its listener; onClick tells them apart by the
     * resource id resolved by name.
     */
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
        mIvDel.setOnClickListener(this);
        mTvXieyi.setOnClickListener(this);

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon follows whether the phone field holds non-blank text, so
                // whitespace-only input counts as empty. INVISIBLE rather than GONE keeps the
                // icon's space, so the field's width stays put while typing.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mIvDel.setVisibility(View.INVISIBLE);
                } else {
                    mIvDel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView() {
        setCancelable(false);
        // Views are resolved by resource name through MResource at run time rather than through
        // generated constants, which is also why onClick compares ids in an if-else chain.
        mImgBack = findViewById(MResource.getIdById(mContext, "iv_back"));
        mLtTitle = findViewById(MResource.getIdById(mContext, "ll_title"));
        mTvTitle = findViewById(MResource.getIdById(mContext, "tv_title"));
        mLtAccount = findViewById(MResource.getIdById(mContext, "ll_account"));
        mEtAccount = findViewById(MResource.getIdById(mContext, "et_account"));
        mLtPhone = findViewById(MResource.getIdById(mContext, "ll_phone"));
        mEtPhone = findViewById(MResource.getIdById(mContext, "et_phone"));
        mLtPassword = findViewById(MResource.getIdById(mContext, "ll_password"));
        mEtPassword = findViewById(MResource.getIdById(mContext, "et_password"));
        mIvShowPwd = findViewById(MResource.getIdById(mContext, "iv_show_password"));
        mLtGetCode = findViewById(MResource.getIdById(mContext, "lt_get_code"));
        mEtCode = findViewById(MResource.getIdById(mContext, "et_code"));
        mTvGetCode = findViewById(MResource.getIdById(mContext, "tv_get_code"));
        mEtLoginPwd = findViewById(MResource.getIdById(mContext, "et_login_pwd"));
        mLtNewPwd = findViewById(MResource.getIdById(mContext, "lt_new_pwd"));
        mEtNewPwd = findViewById(MResource.getIdById(mContext, "et_new_pwd"));
        mEtConfirmPwd = findViewById(MResource.getIdById(mContext, "et_confirm_pwd"));
        mLtXieYi = findViewById(MResource.getIdById(mContext, "lt_xieyi"));
        mBtnLogin = findViewById(MResource.getIdById(mContext, "btn_login"));
        mLtRegister = findViewById(MResource.getIdById(mContext, "ll_register"));
        mTvRegister = findViewById(MResource.getIdById(mContext, "tv_register"));
        mTvForgetPwd = findViewById(MResource.getIdById(mContext, "tv_forget_pwd"));
        mLtTPLogin = findViewById(MResource.getIdById(mContext, "ll_third_party_login"));
        mIvWeChatLogin = findViewById(MResource.getIdById(mContext, "iv_wechat_login"));
        mIvQqLogin = findViewById(MResource.getIdById(mContext, "iv_qq_login"));
        mIvTouristLogin = findViewById(MResource.getIdById(mContext, "iv_tourist_login"));
        mIvAccountList = findViewById(MResource.getIdById(mContext, "iv_account_list"));
        mLtPwdRegister = findViewById(MResource.getIdById(mContext, "lt_pwd_register"));
        mTvPwdLogin = findViewById(MResource.getIdById(mContext, "tv_pwd_login"));
        mCbXieYi = findViewById(MResource.getIdById(mContext, "cb_xie_yi"));
        mTvQuickRegister = findViewById(MResource.getIdById(mContext, "tv_quick_register"));
        mTvKf = findViewById(MResource.getIdById(mContext, "tv_kf"));
        mIvDel = findViewById(MResource.getIdById(mContext, "iv_del"));
        ImageView ivService = findViewById(MResource.getIdById(mContext, "iv_service"));
        mTvXieyi = findViewById(MResource.getIdById(mContext, "tv_xieyi"));
        mTvVer = findViewById(MResource.getIdById(mContext, "tv_ver"));


        // New passwords are capped at 16 characters, and each insertion is checked against
        // REGEX_PASSWORD2: returning null keeps the inserted text as typed, returning an empty
        // string drops it. The check uses find(), so an insertion is kept when any part of it
        // matches the pattern.
        mEtNewPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern p = Pattern.compile(ToolsUtil.REGEX_PASSWORD2);
                Matcher m = p.matcher(source.toString());
                if (m.find()) {
                    return null;
                }
                return "";
            }
        }});

        ImageUtils.loadImage(ivService, GlobalRes.getNewIconRes().getIcon_service1());

        // Same integer aspect test as initView(Context): when either side is at least twice the
        // other, the title row gets an 18dp top margin. The params object is changed in place,
        // without a later setLayoutParams call.
        if ((Utils.getRealDisplaySize(mContext).y / Utils.getRealDisplaySize(mContext).x) >= 2 || (Utils.getRealDisplaySize(mContext).x / Utils.getRealDisplaySize(mContext).y) >= 2) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLtTitle.getLayoutParams();
            params.topMargin = Utils.dip2px(mContext, 18);
        }

        // Icons come from the remote icon set in GlobalRes; the eye starts on the closed icon so
        // it agrees with isShowPwd being false.
        Glide.with(mContext).load(GlobalRes.getNewIconRes().getIcon_back()).into(mImgBack);
        Glide.with(mContext).load(GlobalRes.getNewIconRes().getIcon_more()).into(mIvAccountList);
        Glide.with(mContext).load(GlobalRes.getNewIconRes().getIcon_eye_close()).into(mIvShowPwd);
        ImageUtils.loadImage(mIvDel, GlobalRes.getNewIconRes().getIcon_del());

        Utils.setBtnBg(mBtnLogin);
        getContentView().setOnClickListener(null);
    }

    /**
     * Puts the type into both the first and second history slots. Because mSecondType is then
     * non-null, the register and forget-password clicks record into mThreeType, and the back
     * branch, which tests mOneType first, closes the dialog from the starting view. Example:
     * Builder default CODE_LOGIN, then register, sets mThreeType to REGISTER; back matches
     * mThreeType and restores CODE_LOGIN from mSecondType.
     */
    public void setOneType(Type type) {
        mSecondType = type;
        mOneType = mSecondType;
    }

    /**
     * Changes only visibility, texts, hints, enabled state and a few prefills; it sends no request
     * and leaves the back history alone, so each caller updates the history slots itself.
     */
    private void setupView(Type type) {
        mType = type;
        // The text's weight is reset to 1.0 on every call and only the password-login view raises
        // it to 1.3, so leaving that view always restores the default weight.
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) mTvPwdLogin.getLayoutParams();
        textParams.weight = 1.0f;
        mTvPwdLogin.setLayoutParams(textParams);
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
                textParams.weight = 1.3f;
                mTvPwdLogin.setLayoutParams(textParams);
                mBtnLogin.setText("立即登录");

                // Prefills account and saved password from the first stored pair; with an empty
                // list both fields keep whatever they already held.
                if (SpModel.getAccountList().size() != 0) {
                    Pair<String, String> defaultAccount = SpModel.getAccountList().get(0);
                    mEtAccount.setText(defaultAccount.first);
                    mEtPassword.setText(defaultAccount.second);
                }
                break;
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
                // Overrides the visibility set a line earlier: the quick register text stays only
                // when the config's ISUSEONEREGISTER flag is 1.
                if (GMcenter.getConfigInfo().getISUSEONEREGISTER() == 1) {
                    mTvQuickRegister.setVisibility(View.VISIBLE);
                } else {
                    mTvQuickRegister.setVisibility(View.GONE);
                }
                // The account field is read-only in this view, so the tourist login button works
                // on the default account put in by the tourist click or on an entry picked from
                // the account list popup.
                mEtAccount.setEnabled(false);
                mBtnLogin.setText("立即登录");

                mEtAccount.setHint("请输入账号或手机号");
                break;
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

                // Clears any code typed in an earlier view. The account field takes the last
                // stored login phone, or is emptied when none is stored.
                mEtCode.setText("");
                String loginPhone = SpModel.getLoginPhone();
                if (!TextUtils.isEmpty(loginPhone)) {
                    mEtAccount.setText(loginPhone);
                } else {
                    mEtAccount.setText("");
                }

                mTvTitle.setText("找回密码 ");
                mBtnLogin.setText("下一步");
                mEtAccount.setHint("请输入手机号");
                break;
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
                // Locked so the phone that passed the code check in the first recovery step is the
                // account later sent to setLoginPwd.
                mEtAccount.setEnabled(false);

                mEtCode.setText("");

                mTvTitle.setText("找回密码 ");
                mBtnLogin.setText("确认修改");

                mEtAccount.setHint("请输入手机号");
                break;
        }
    }


    @Override
    public View onCreateContentView() {
        // Supplies the content layout, resolved by name, whose child views initView looks up.
        return createPopupById(MResource.getIdByLayout(getContext(), "layout_register_login"));
    }

    @Override
    public void onClick(View v) {
        // Each candidate id is resolved by name and compared in sequence; these ids are not
        // compile-time constants, so a switch statement cannot be used here.
        int id = v.getId();
        if (id == MResource.getIdById(mContext, "btn_login")) {
            // The main button's action depends on the current view: the two login views delegate
            // to pwdLogin and codeLogin, and the other views build their checks and requests
            // inline.
            if (mType == Type.TYPE_PWD_LOGIN) {
                pwdLogin();
            } else if (mType == Type.TYPE_CODE_LOGIN) {
                codeLogin();
            } else if (mType == Type.TYPE_YK_LOGIN) {
                // Logs in only when the text in the read-only account field equals a stored
                // tourist account, using that pair's stored password. With no matching account the
                // click does nothing, and with an empty list a toast asks the user to register.
                List<Pair<String, String>> accountList = SpModel.getYkAccountList();
                if (accountList.size() == 0) {
                    ToastUtil.showShortToast(mContext, "没有可登录的游客账号,请注册");
                } else {
                    String account = mEtAccount.getText().toString().trim();
                    for (Pair<String, String> accountPair : accountList) {
                        if (accountPair.first.equals(account)) {
                            yKRegisterAndLogin(accountPair.first, accountPair.second);
                            return;
                        }
                    }
                }
            } else if (mType == Type.TYPE_CODE_REGISTER) {
                String phone = mEtPhone.getText().toString().trim();
                String pwd = mEtLoginPwd.getText().toString().trim();
                String code = mEtCode.getText().toString().trim();
                codeRegister(phone, pwd, code);
            } else if (mType == Type.TYPE_FORGET_PWD) {
                String phone = mEtAccount.getText().toString().trim();
                String verifyCode = mEtCode.getText().toString().trim();
                // Checks run in order: phone present, exactly 11 characters, code present; the
                // first failure shows its toast and stops. The code field is cleared before
                // sending, so a retry needs the code entered again.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShortToast(mContext, "请输入手机号");
                    return;
                }
                if (phone.length() != 11) {
                    ToastUtil.showShortToast(mContext, "请输入11位手机号码");
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.showShortToast(mContext, "请输入验证码");
                    return;
                }
                mEtCode.setText("");
                // The 7 matches the type getVerifyCode sends from this view. On success the view
                // moves to the second recovery step, and the slot that holds TYPE_FORGET_PWD
                // decides where the new step is recorded: mSecondType leads to mThreeType,
                // mThreeType leads to mFourType.
                DataModel.getInstance().checkPhoneForPwd(phone, verifyCode, 7)
                        .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                        .subscribe(new CommonObserver<String>(mContext) {
                            @Override
                            protected void onSuccess(String s) {
                                if (mSecondType == Type.TYPE_FORGET_PWD) {
                                    setupView(Type.TYPE_FORGET_PWD2);
                                    mThreeType = Type.TYPE_FORGET_PWD2;
                                } else if (mThreeType == Type.TYPE_FORGET_PWD) {
                                    setupView(Type.TYPE_FORGET_PWD2);
                                    mFourType = Type.TYPE_FORGET_PWD2;
                                }
                            }
                        });
            } else if (mType == Type.TYPE_FORGET_PWD2) {
                String pwd1 = mEtNewPwd.getText().toString().trim();
                String pwd2 = mEtConfirmPwd.getText().toString().trim();
                // Validation order: new password present, accepted by ToolsUtil.checkPassword,
                // confirmation present, both equal. Both values are trimmed first, so " abc123 "
                // and "abc123" compare equal.
                if (TextUtils.isEmpty(pwd1)) {
                    ToastUtil.showShortToast(mContext, "请输入新密码");
                    return;
                }
                if (!ToolsUtil.checkPassword(pwd1)) {
                    ToastUtil.showShortToast(mContext, "请输入6-16位密码");
                    return;
                }
                if (TextUtils.isEmpty(pwd2)) {
                    ToastUtil.showShortToast(mContext, "请输入确认新密码");
                    return;
                }
                if (!pwd1.equals(pwd2)) {
                    ToastUtil.showShortToast(mContext, "新密码与确认密码不一致");
                    return;
                }
                mEtCode.setText("");

                String account = mEtAccount.getText().toString().trim();
                // The account is the locked phone from the first step. On success a fresh dialog
                // from the default Builder, which starts on code login, is shown along with the
                // server message, and this dialog is dismissed.
                DataModel.getInstance().setLoginPwd(account, pwd1)
                        .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                        .compose(TransformerUtils.loadLoadingTransformer(mContext))
                        .subscribe(new CommonObserver<String>(mContext) {
                            @Override
                            protected void onSuccess(String s) {
                                new Builder(mContext)
                                        .create()
                                        .showPopupWindow();
                                ToastUtil.showShortToast(mContext, s);
                                dismiss();
                            }
                        });
            }
        } else if (id == MResource.getIdById(mContext, "tv_register")) {
            // Register is recorded one level above the view it came from: in mThreeType when a
            // second level already exists, otherwise in mSecondType.
            setupView(Type.TYPE_CODE_REGISTER);

            if (mSecondType != null) {
                mThreeType = Type.TYPE_CODE_REGISTER;
            } else {
                mSecondType = Type.TYPE_CODE_REGISTER;
            }
        } else if (id == MResource.getIdById(mContext, "tv_forget_pwd")) {
            // Recorded the same way as register: mThreeType when a second level exists, otherwise
            // mSecondType.
            setupView(Type.TYPE_FORGET_PWD);

            if (mSecondType != null) {
                mThreeType = Type.TYPE_FORGET_PWD;
            } else {
                mSecondType = Type.TYPE_FORGET_PWD;
            }
        } else if (id == MResource.getIdById(mContext, "iv_account_list")) {
            // The popup is placed from the account row's position in the window, and its y offset
            // is reduced by 15dp on screens with ratio 2 or more, otherwise by 30dp.
            int[] location = new int[2];
            mLtAccount.getLocationInWindow(location);

            // The password view lists saved accounts and every other view lists tourist accounts;
            // an empty list returns before any popup is built.
            List<Pair<String, String>> accountList = null;
            if (mType == Type.TYPE_PWD_LOGIN) {
                accountList = SpModel.getAccountList();
            } else {
                accountList = SpModel.getYkAccountList();
            }
            if (accountList.size() == 0) {
                return;
            }
            // The popup is 29dp wider than the account text field. Picking an entry fills both the
            // account and the password field.
            mAccountListDialog = new AccountListDialog(mContext, mEtAccount.getWidth() + Utils.dip2px(mContext, 29), accountList, new AccountListDialog.OnViewClickListener() {

                @Override
                public void onItemClick(Pair<String, String> account) {
                    mEtAccount.setText(account.first);
                    mEtPassword.setText(account.second);
                }

                @Override
                public void onDelete(Pair<String, String> item) {
                    // Removes the entry from its own store; for tourist accounts the stored
                    // default is also cleared when it named the deleted account. If the deleted
                    // account is the one shown, both fields are emptied, and the popup closes
                    // after each delete.
                    String account = mEtAccount.getText().toString().trim();
                    if (mType == Type.TYPE_PWD_LOGIN) {
                        SpModel.removeAccount(item);
                    } else {
                        SpModel.removeYkAccount(item);
                        String ykDefaultAccount = SpModel.getYkDefaultAccount();
                        if (ykDefaultAccount.equals(item.first)) {
                            SpModel.setYkDefaultAccount("");
                        }
                    }

                    if (account.equals(item.first)) {
                        mEtAccount.setText("");
                        mEtPassword.setText("");
                    }
                    mAccountListDialog.dismiss();
                }
            });
            if (mScreenRatio >= 2) {
                mAccountListDialog.showPopupWindow(0, location[1] - Utils.dip2px(mContext, 15));
            } else {
                mAccountListDialog.showPopupWindow(0, location[1] - Utils.dip2px(mContext, 30));
            }
        } else if (id == MResource.getIdById(mContext, "iv_show_password")) {
            togglePwd();
        } else if (id == MResource.getIdById(mContext, "tv_pwd_login")) {
            // Toggles between code and password login. Entering password login records it as the
            // second level; returning to code login clears that level.
            if (mType == Type.TYPE_CODE_LOGIN) {
                setupView(Type.TYPE_PWD_LOGIN);
                mSecondType = Type.TYPE_PWD_LOGIN;
            } else {
                setupView(Type.TYPE_CODE_LOGIN);
                mSecondType = null;
            }
        } else if (id == MResource.getIdById(mContext, "iv_wechat_login")) {
            // Third-party login goes ahead only when the checked client package is installed. The
            // loading indicator starts and this dialog is dismissed right after handing off to
            // Utils.thirdPartyLogin, so nothing in this dialog handles the outcome.
            if (Utils.isInstallApp(mContext, "com.tencent.mm")) {
                ProgressDialogUtil.startLoad(mContext, "");
                Utils.thirdPartyLogin(mContext, "weixin");
                dismiss();
            } else {
                ToastUtil.showShortToast(mContext,
                        MResource.getStringByString(mContext, "game_sdk_win_uninstalled_weixin"));
            }
        } else if (id == MResource.getIdById(mContext, "iv_qq_login")) {
            if (Utils.isInstallApp(mContext, "com.tencent.mobileqq")) {
                ProgressDialogUtil.startLoad(mContext, "");
                Utils.thirdPartyLogin(mContext, "qq");
                dismiss();
            } else {
                ToastUtil.showShortToast(mContext, "请安装qq客户端");
            }
        } else if (id == MResource.getIdById(mContext, "iv_tourist_login")) {
            // With no stored tourist account a new one is registered at once with empty account
            // and password. Otherwise the default tourist account is shown in the tourist view,
            // which is recorded as the second level.
            List<Pair<String, String>> accountList = SpModel.getYkAccountList();
            if (accountList.size() == 0) {
                yKRegisterAndLogin("", "");
            } else {
                mEtAccount.setText(SpModel.getYkDefaultAccount());
                setupView(Type.TYPE_YK_LOGIN);
                mSecondType = Type.TYPE_YK_LOGIN;
            }
        } else if (id == MResource.getIdById(mContext, "iv_back")) {
            // Back unwinds the history: at the first view it reopens the center's login and closes
            // this dialog; at a deeper level it restores the entry one level lower and clears the
            // level it leaves. If mType matches no slot, nothing happens.
            if (mType == mOneType) {
                GMcenter.getCenter(mContext).showLogin(mContext);
                dismiss();
            } else if (mType == mSecondType) {
                setupView(mOneType);
                mSecondType = null;
            } else if (mType == mThreeType) {
                setupView(mSecondType);
                mThreeType = null;
            } else if (mType == mFourType) {
                setupView(mThreeType);
                mFourType = null;
            }
        } else if (id == MResource.getIdById(mContext, "tv_get_code")) {
            getVerifyCode();
        } else if (id == MResource.getIdById(mContext, "tv_quick_register")) {
            // Quick register always creates a new tourist account, even when others are already
            // stored.
            yKRegisterAndLogin("", "");
        } else if (id == MResource.getIdById(mContext, "tv_kf")) {
            // Fetches the support URL first, opens it in a WebDialog using the center's direction,
            // and dismisses this dialog only after the URL has arrived.
            DataModel.getInstance().getKfUrl("", "")
                    .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                    .subscribe(new CommonObserver<String>(mContext) {
                        @Override
                        protected void onSuccess(String s) {
                            WebDialog webDialog = new WebDialog(mContext, GMcenter.getCenter(mContext).getDirection());
                            webDialog.setUrl(s);
                            webDialog.setTitle("游客客服");
                            webDialog.showPopupWindow();
                            dismiss();
                        }
                    });
        } else if (id == MResource.getIdById(mContext, "iv_del")) {
            mEtPhone.setText("");
        } else if (id == MResource.getIdById(mContext, "tv_xieyi")) {
            // Opens the agreement page in a WebCenterDialog on top; this dialog stays open so the
            // user can come back and tick the checkbox.
            WebCenterDialog webDialog = new WebCenterDialog(mContext);
            webDialog.setTitle("示例平台用户协议");
            webDialog.setUrl("http://app.gameplatform.example/uploads/view/user_agreement.html");
            webDialog.setType(2);
            webDialog.showPopupWindow();
        }
    }

    /**
     * Sends phone and SMS code as a login_phone request: the JSON from Utils.getCodeJsonInfo, with
     * country code 86, device ids and config, is passed through Utils.toEncode and URL-encoded
     * into the params field. The reply goes through Utils.jsonDecoder; code 1 stores the phone,
     * passes the decoded JSON to getSessionId and dismisses, while other codes show the server
     * msg. A network error only stops the loading indicator.
     */
    private void codeLogin() {
        final String phoneNumber = mEtPhone.getText().toString().trim();
        // Holds the SMS code typed into mEtCode, which is sent in the password slot of the request
        // builder.
        String password = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShortToast(mContext, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast(mContext, "请输入验证码");
            return;
        }
        ProgressDialogUtil.startLoad(mContext, "");
        OkHttpUtils.post().url("https://api.gameplatform.example/sdkapi.php?sdkversion=6.0&sdk=7.1.0&")
                .addParams("sdkversion", "6.0")
                .addParams("params", URLEncoder.encode(Utils.toEncode(Utils.getCodeJsonInfo("login_phone", mContext, phoneNumber,
                        password, "86", DeviceInfo.OAID, DeviceInfo.IMEI, configInfo)))).addParams("is_test", "0").build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogUtil.stopLoad();
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogUtil.stopLoad();
                try {
                    String s = Utils.jsonDecoder(response);
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.optInt("code");
                    if (status == 1) {
                        //登录成功
                        SpModel.setLoginPhone(phoneNumber);
                        getSessionId(s);
                        dismiss();
                    } else {
                        ToastUtil.showShortToast(mContext, jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Validates before sending, in order: agreement ticked, userName accepted by
     * checkPhoneAndEmail, password accepted by checkPassword, code at least 6 characters long.
     * Each failure shows a resource string and returns without a request.
     */
    private void codeRegister(String userName, String password, String code) {
        if (!mCbXieYi.isChecked()) {
            ToastUtil.showShortToast(mContext, "请勾选同意协议");
            return;
        }
        if (!ToolsUtil.checkPhoneAndEmail(userName)) {
            ToastUtil.showShortToast(mContext, MResource.getStringByString(mContext, "game_sdk_win_account_phoneerr"));
            return;
        }

        if (!ToolsUtil.checkPassword(password)) {
            ToastUtil.showShortToast(mContext, MResource.getStringByString(mContext, "game_sdk_win_account_passinfo"));
            return;
        }

        if (code.length() < 6) {
            ToastUtil.showShortToast(mContext, MResource.getStringByString(mContext, "game_sdk_win_account_codenull"));
            return;
        }
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(code)) {
            ProgressDialogUtil.startLoad(mContext, "");
            final String oaid = DeviceInfo.OAID;
            final String imei = DeviceInfo.IMEI;
            String url;
            // When no default guid is stored, is_get_xuser=1 is appended to the query;
            // yKRegisterAndLogin makes the same choice.
            if (TextUtils.isEmpty(SpModel.getGuidDefault())) {
                url = "https://api.gameplatform.example/sdkapi.php?sdkversion=6.0&sdk=7.1.0&" + "is_get_xuser=1";
            } else {
                url = "https://api.gameplatform.example/sdkapi.php?sdkversion=6.0&sdk=7.1.0&";
            }
            OkHttpUtils.post().url(url)
                    .addParams("is_test", "0")
                    .addParams("params", URLEncoder.encode(Utils.toEncode(Utils.getPhoneJsonInfo("phonelogin", mContext, userName, password, code, "86",
                            oaid, imei, configInfo))))
                    .build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    ProgressDialogUtil.stopLoad();
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        ProgressDialogUtil.stopLoad();
                        String s = Utils.jsonDecoder(response);
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.optInt("code");
                        // Status mapping: 1 stores the phone, shows a success toast and continues
                        // to getSessionId; -1 and -3 both report the account as already
                        // registered; -1111 and -1112 show their resource messages; any other code
                        // shows nothing.
                        if (status == 1) {
                            //注册成功
                            SpModel.setLoginPhone(userName);
                            ToastUtil.showShortToast(mContext, "注册成功");
                            getSessionId(s);
                            dismiss();
                        } else if (status == -1 || status == -3) {
                            ToastUtil.showShortToast(mContext, "账号已注册");
                        } else if (status == -1111) {
                            ToastUtil.showShortToast(mContext, MResource.getStringByString(mContext, "game_sdk_win_account_codeerr"));
                        } else if (status == -1112) {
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
     * One request serves both cases: empty account and password register a new tourist, a stored
     * pair logs that tourist in. Utils.isFastClick gates repeated taps, and the main button,
     * tourist icon and quick register text stay unclickable until the response or error, so a
     * second request cannot start in between.
     */
    private void yKRegisterAndLogin(final String account, String password) {
        if (!Utils.isFastClick()) return;
        ProgressDialogUtil.startLoad(mContext, "");
        mBtnLogin.setClickable(false);
        mIvTouristLogin.setClickable(false);
        mTvQuickRegister.setClickable(false);
        final String oaid = DeviceInfo.OAID;
        final String imei = DeviceInfo.IMEI;
        String info = Utils.getJsonInfo("yklogin", mContext, account, password, oaid, imei, configInfo);
        String url;

        if (TextUtils.isEmpty(SpModel.getGuidDefault())) {
            url = "https://api.gameplatform.example/sdkapi.php?sdkversion=6.0&sdk=7.1.0&" + "is_get_xuser=1";
        } else {
            url = "https://api.gameplatform.example/sdkapi.php?sdkversion=6.0&sdk=7.1.0&";
        }

        OkHttpUtils.post().url(url)
                .addParams("params", URLEncoder.encode(Utils.toEncode(info)))
                .addParams("is_test", "0").build().execute(new StringCallback() {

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
                    String s = Utils.jsonDecoder(response);
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.optInt("code");
                    // The password is rebuilt from the reply: value and subjoin are
                    // Base64-decoded, then every occurrence of the decoded subjoin is removed from
                    // the decoded value. For example, if value decodes to "pw12XYZ" and subjoin to
                    // "XYZ", "pw12" is saved with the username, which also becomes the default
                    // tourist account.
                    if (status == 1) {
                        String username = jsonObject.optString("username");
                        String value = jsonObject.optString("value");
                        String subjoin = jsonObject.optString("subjoin");
                        subjoin = new String(Base64.decode(subjoin, Base64.DEFAULT));
                        value = new String(Base64.decode(value, Base64.DEFAULT));
                        value = value.replace(subjoin, "");
                        SpModel.addYkAccount(new Pair<>(username, value));
                        SpModel.setYkDefaultAccount(username);

                        getSessionId(s);
                        dismiss();
                    } else {
                        ToastUtil.showShortToast(mContext, jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    // A decode or parse failure reports login failed when an account was given and
                    // registration failed for a new tourist; a non-1 code instead shows the
                    // server's msg.
                    e.printStackTrace();
                    if (!TextUtils.isEmpty(account)) {
                        ToastUtil.showShortToast(mContext, "登录失败");
                    } else {
                        ToastUtil.showShortToast(mContext, "注册失败");
                    }
                }
            }
        });
    }


    /**
     * Chooses the identifier that requests send as DeviceInfo.IMEI. From Android 10 on, a usable
     * OAID is used directly; when OAID is empty or counts as zero, the IMEI lookup is tried and
     * the Android ID is used when that is empty. Before Android 10 the IMEI lookup comes first,
     * with the same Android ID fallback.
     */
    private void reSetImei() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean isOAIDZero = false;
            // A dashed OAID counts as zero only when every segment parses as an int equal to 0.
            // The first non-zero segment, or any segment that is not a decimal int such as one
            // with hex letters or too many digits, makes it non-zero. For "12-0-0" the first
            // segment is 12, so that OAID is used.
            if (DeviceInfo.OAID.contains("-")) {
                String[] split = DeviceInfo.OAID.split("-");
                // 所有分段都为0时视为无效OAID
                isOAIDZero = true;
                for (String code : split) {
                    try {
                        int codeInt = Integer.parseInt(code);
                        if (codeInt != 0) {
                            isOAIDZero = false;
                            break;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        isOAIDZero = false;
                        break;
                    }
                }

            } else {
                // Without a dash the whole string must parse to 0. A non-numeric OAID stays
                // non-zero and is used as it is, except an empty one, which throws here and is
                // caught by the empty check below.
                try {
                    int codeInt = Integer.parseInt(DeviceInfo.OAID);
                    if (codeInt == 0) {
                        isOAIDZero = true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if ("".equals(DeviceInfo.OAID) || isOAIDZero) {
                String imei = DeviceInfo.getIMEI(mContext, 0);
                if (TextUtils.isEmpty(imei)) {
                    DeviceInfo.IMEI = DeviceInfo.getAndroidId(mContext.getApplicationContext());
                } else {
                    DeviceInfo.IMEI = imei;
                }
            } else {
                DeviceInfo.IMEI = DeviceInfo.OAID;
            }
        } else {
            // Below Android 10 the OAID is not consulted at all.
            String imei = DeviceInfo.getIMEI(getContext().getApplicationContext(), 0);
            if (TextUtils.isEmpty(imei)) {
                DeviceInfo.IMEI = DeviceInfo.getAndroidId(getContext().getApplicationContext());
            } else {
                DeviceInfo.IMEI = imei;
            }
        }
    }

    /**
     * Looks up how this user last logged in from the per-user key name + "_logintype", with a
     * missing value meaning "1", and picks the request action: "2", "3" and "4" select sinalogin,
     * qqlogin and wxlogin, and anything else selects login. The name is trimmed but the password
     * is sent exactly as typed.
     */
    private void pwdLogin() {
        // The context is cast to Activity, so this dialog must be created with an Activity
        // context; getSessionId and loginIM make the same cast.
        final Activity act = (Activity) mContext;
        final String name = mEtAccount.getText().toString().trim();
        final String password = mEtPassword.getText().toString();
        String logintype = SpModel.getLoginTypeByUser(act, name + "_logintype");
        final String oaid = DeviceInfo.OAID;
        final String imei = DeviceInfo.IMEI;
        if (TextUtil.isEmpty(logintype)) {
            logintype = "1";
        }
        String info;
        if (logintype.equals("2")) {
            info = Utils.getJsonInfo("sinalogin", act, name, password, oaid, imei, configInfo);
            info = URLEncoder.encode(Utils.toEncode(info));
        } else if (logintype.equals("3")) {
            info = Utils.getJsonInfo("qqlogin", act, name, password, oaid, imei, configInfo);
            info = URLEncoder.encode(Utils.toEncode(info));
        } else if (logintype.equals("4")) {
            info = Utils.getJsonInfo("wxlogin", act, name, password, oaid, imei, configInfo);
            info = URLEncoder.encode(Utils.toEncode(info));
        } else {
            info = Utils.getJsonInfo("login", act, name, password, oaid, imei, configInfo);
            info = URLEncoder.encode(Utils.toEncode(info));
        }
        ProgressDialogUtil.startLoad(act, "");
        OkHttpUtils.post().url("https://api.gameplatform.example/sdkapi.php?sdkversion=6.0&sdk=7.1.0&")
                .addParams("sdkversion", "6.0")
                .addParams("params", info).addParams("is_test", "0").build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogUtil.stopLoad();
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogUtil.stopLoad();
                try {
                    String s = Utils.jsonDecoder(response);
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.optInt("code");
                    //登录成功
                    if (status == 1) {
                        SpModel.addAccount(new Pair<>(name, password));

                        getSessionId(s);
                        dismiss();
                    } else if (status == -10) {
                        SpModel.removeSessionId(act);
                        GMcenter.getCenter(act).getLoginListener().loginSuccessed("-10");
                        ToastUtil.showShortToast(act, MResource.getStringByString(act, "game_sdk_win_login_unavailable"));
                    } else {
                        GMcenter.getCenter(act).getLoginListener().loginSuccessed("-1");
                        SpModel.removeSessionId(act);
                        ToastUtil.showShortToast(act,
                                MResource.getStringByString(act, "game_sdk_win_login_fail"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Starts at once and ticks every second; take(totalTime + 1) with the map yields 60, 59, ...,
     * 0, so the label runs from "(60s)" to "(0s)" over about a minute before the text resets. The
     * get-code view stays unclickable from subscription until completion or error, and the chain
     * goes through the lifecycle transformer.
     */
    private void countDownTime() {
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(totalTime + 1)
                .map(aLong -> totalTime - aLong)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mTvGetCode.setClickable(false);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        mTvGetCode.setText("(" + aLong + "s)");
                    }

                    @Override
                    public void onError(Throwable e) {
                        mTvGetCode.setClickable(true);
                    }

                    @Override
                    public void onComplete() {
                        mTvGetCode.setClickable(true);
                        mTvGetCode.setText("获取验证码");
                    }
                });
    }


    /**
     * Switches the password field between masked and plain text and swaps the eye icon to match.
     * Changing the transformation method can move the cursor, so the selection is put back at the
     * end of the text.
     */
    private void togglePwd() {
        if (isShowPwd) {
            isShowPwd = false;
            Glide.with(mContext).load(GlobalRes.getNewIconRes().getIcon_eye_close()).into(mIvShowPwd);
            PasswordTransformationMethod pwdMethod = PasswordTransformationMethod.getInstance();
            mEtPassword.setTransformationMethod(pwdMethod);
        } else {
            isShowPwd = true;
            Glide.with(mContext).load(GlobalRes.getNewIconRes().getLogin_icon_display()).into(mIvShowPwd);
            HideReturnsTransformationMethod pwdMethod = HideReturnsTransformationMethod.getInstance();
            mEtPassword.setTransformationMethod(pwdMethod);
        }
        mEtPassword.setSelection(mEtPassword.length());
    }

    /**
     * The forget-password view reads the phone from the account field and every other view from
     * the phone field. The number must be exactly 11 characters and match 1, then a digit from 3
     * to 9, then nine digits: "13812345678" passes, "12812345678" fails. Every failure shows the
     * same toast.
     */
    private void getVerifyCode() {
        String phoneNumber;
        if (mType == Type.TYPE_FORGET_PWD) {
            phoneNumber = mEtAccount.getText().toString();
        } else {
            phoneNumber = mEtPhone.getText().toString();
        }
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
            ToastUtil.showShortToast(mContext, "请输入手机号");
            return;
        }
        String regExp = "^(1[3-9]\\d{9}$)";

        Pattern p = Pattern.compile(regExp);

        Matcher m = p.matcher(phoneNumber);
        if (!m.matches()) {
            ToastUtil.showShortToast(mContext, "请输入手机号");
            return;
        }
        // Made unclickable before the request; success starts countDownTime, which re-enables it
        // when the countdown ends, and an error re-enables it at once.
        mTvGetCode.setClickable(false);
        // The type sent is chosen by view: code login 16, register 3, forget password 7, and 0 for
        // any other view.
        int type = 0;
        if (mType == Type.TYPE_CODE_LOGIN) {
            type = 16;
        } else if (mType == Type.TYPE_CODE_REGISTER) {
            type = 3;
        } else if (mType == Type.TYPE_FORGET_PWD) {
            type = 7;
        }
        DataModel.getInstance().getSmsCode(phoneNumber, type, 0)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .compose(TransformerUtils.loadLoadingTransformer(mContext))
                .subscribe(new CommonObserver<String>(mContext) {
                    @Override
                    protected void onSuccess(String s) {
                        countDownTime();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mTvGetCode.setClickable(true);
                    }
                });
    }


    /**
     * Takes the decoded JSON of a successful login or registration and applies it to the center
     * state before moving on to the xuser step.
     */
    private void getSessionId(String result) {
        // Makes sure the floating view has its parameters set up before login state changes.
        if (!FloatView.getInstance((Activity) mContext).isAddFloatView()) {
            FloatView.getInstance((Activity) mContext)
                    .initParams();
        }

        String sessionid = null;
        int uid = 0;
        int ischeck = 0;
        int isshiming = 0;
        String birthday = "";
        String username = "";
        List<TrumpetBean> xuserList = new ArrayList<>();
        int code = 0;

        // sessionid, ischeck, isshiming, birthday and uid use getX, which throws on a missing key;
        // the exception is caught, so values read before the missing key are kept and the rest
        // stay at their defaults. code is read first, so it can be 1 even when a later key is
        // missing. The remaining fields use optString and fall back to empty strings.
        try {
            JSONObject json = new JSONObject(result);
            code = json.getInt("code");

            sessionid = json.getString("sessionid");
            ischeck = json.getInt("ischeck");
            isshiming = json.getInt("isshiming");
            birthday = json.getString("birthday");
            uid = json.getInt("uid");

            username = json.optString("username");
            String phone = json.optString("phone");
            String xuserListJson = json.optString("xuser_list");

            // xuser_list is parsed into TrumpetBean objects only when present; otherwise the empty
            // list remains and steers the branch further down.
            if (!TextUtils.isEmpty(xuserListJson)) {
                Gson gson = new Gson();
                xuserList = gson.fromJson(xuserListJson, new TypeToken<List<TrumpetBean>>() {
                }.getType());
            }
            SpModel.setSdkToken(json.optString("sdk_access_token"));
            SpModel.setLoginPhone(phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Activity act = (Activity) mContext;
        // Only code 1 copies the parsed fields into GMcenter, its config and SpModel; isshiming 1
        // marks the user authenticated and any other value clears it.
        if (code == 1) {
            if (isshiming == 1) {
                GMcenter.getInstance(act).setAuthentication(true);
            } else {
                GMcenter.getInstance(act).setAuthentication(false);
            }
            SpModel.setSessionId(act, sessionid);
            GMcenter.getInstance(act).setUUid(uid);
            GMcenter.getConfigInfo().setISCHECK(ischeck);
            GMcenter.getConfigInfo().setISSHIMING(isshiming);
            GMcenter.getInstance(act).setBirthday(birthday);
            GMcenter.getInstance(act).setUsername(username);
            SpModel.setUserName(act, username);

            // Stores whatever text mEtPassword holds at this moment, regardless of which flow
            // called this method.
            SpModel.setPassword(act, mEtPassword.getText().toString());
            // The login type is looked up under the username returned by the server, defaulting to
            // "1" as in pwdLogin.
            String str = SpModel.getLoginTypeByUser(act, username + "_logintype");
            SpModel.setLoginType(act, TextUtils.isEmpty(str) ? "1" : str);
            GMcenter.getInstance(act).setIsLogin(1);
            ToastUtil.showShortToast(mContext,
                    MResource.getStringByString(act, "game_sdk_win_login_back") + SpModel.getUserName(act));

        } else {
            Utils.E("first Login Error");
        }
        Utils.showNoticeMessage(mContext.getApplicationContext());

        //判断小号
        if (TextUtils.isEmpty(SpModel.getGuidDefault())) {
            // With no default guid stored, an empty xuser_list is fetched again from
            // getTrumpetList for the current app and user; either list is then shown in a
            // TrumpetLoginDialog that replaces this dialog.
            if (xuserList.size() == 0) {
                DataModel.getInstance().getTrumpetList(GMcenter.getConfigInfo().getAPPID(), GMcenter.getInstance(mContext).getUUid())
                        .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                        .compose(TransformerUtils.loadLoadingTransformer(mContext))
                        .subscribe(new CommonObserver<List<TrumpetBean>>(mContext) {
                            @Override
                            protected void onSuccess(List<TrumpetBean> trumpetBeans) {
                                TrumpetLoginDialog dialog = new TrumpetLoginDialog(mContext, trumpetBeans);
                                dialog.showPopupWindow();
                                dismiss();
                            }
                        });
            } else {
                TrumpetLoginDialog dialog = new TrumpetLoginDialog(mContext, xuserList);
                dialog.showPopupWindow();
                dismiss();
            }
        } else {
            // With a stored guid the saved xuid, guid and name are applied to GMcenter and the
            // login is recorded through recordTrumpetLogin, without showing the selection dialog.
            String xuid = SpModel.getXuidDefault();
            String guid = SpModel.getGuidDefault();
            String xUserDefault = SpModel.getXUserNameDefault();
            GMcenter.getInstance(mContext).setXuid(xuid);
            GMcenter.getInstance(mContext).setUid(guid);
            GMcenter.getInstance(mContext).setXUserName(xUserDefault);
            recordTrumpetLogin(username, guid, xUserDefault, GMcenter.getConfigInfo().getAPPID() + "");
        }

    }


    /**
     * Reports the selected guid and name for the app, then passes the returned string to loginIM
     * as the session to store.
     */
    private void recordTrumpetLogin(String username, final String guid, String xUserName, String appid) {
        DataModel.getInstance().loginTrumpet(appid, username, guid, xUserName)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .subscribe(new CommonObserver<String>(mContext) {
                    @Override
                    protected void onSuccess(String s) {
                        loginIM(mContext, guid, s);
                    }
                });
    }

    /**
     * Logs out of the IM client first so the login starts with no connected session, then logs in
     * with uid as both user name and password. The login finishes either way: success reports "1"
     * to setOpenIm, failure reports "0", and both then run loginSuccess with the given session.
     */
    public void loginIM(final Context context, String uid, String session) {
        try {
            EMClient.getInstance().logout(true);
            EMClient.getInstance().login(uid, uid, new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    Utils.E("登录聊天服务器成功！");
                    setOpenIm("1");
                    loginSuccess(session);

                    // Added only after a successful IM login; the disconnect codes listed below
                    // log the user out through onUserException, while 300 only reports IM as
                    // closed.
                    EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
                        @Override
                        public void onConnected() {
                        }

                        @Override
                        public void onDisconnected(final int error) {
                            Utils.E("onDisconnect" + error);
                            if (error == 207) {
                                // 显示帐号已经被移除
                                onUserException("账户被删除");
                            } else if (error == 206) {
                                // 显示帐号在其他设备登录
                                onUserException("账户在另外一台设备登录");
                            } else if (error == 305) {
                                // IM功能限制
                                onUserException("IM功能限制");
                            } else if (error == 216) {
                                // IM用户修改密码
                                onUserException("IM用户修改密码");
                            } else if (error == 217) {
                                // 用户被其他设备踢掉
                                onUserException("用户被其他设备踢掉");
                            } else if (error == 300) {
                                setOpenIm("0");
                                Utils.E("无法访问im服务器");
                            } else {
                                Utils.E("其他原因：登录失败");
                            }
                        }
                    });
                }

                @Override
                public void onError(int code, String error) {
                    Utils.E("登录聊天服务器失败！");
                    ((Activity) context).runOnUiThread(() -> {
                        setOpenIm("0");
                        loginSuccess(session);
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                //成功后的操作
                private void loginSuccess(String session) {
                    ((Activity) context).runOnUiThread(() -> {
                        // Saves the session, shows the floating view, notifies the center's
                        // LoginListener with "1" when one is set, then asks getShowNotice; a reply
                        // of "0" opens the activity notice for this app and user. This dialog is
                        // dismissed after the notice check succeeds.
                        SpModel.setSessionId(mContext, session);
                        GMcenter mcenter = GMcenter.getInstance(mContext);
                        LoginListener loginListener = mcenter.getLoginListener();
                        GMcenter.getInstance(mContext).showFloatingView(GMcenter.getInstance(mContext).getActivity());
                        if (loginListener != null) {
                            loginListener.loginSuccessed("1");
                        }
                        int uUid = GMcenter.getInstance(mContext).getUUid();
                        String appid = GMcenter.getConfigInfo().getAPPID() + "";
                        DataModel.getInstance().getShowNotice(appid, uUid + "")
                                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                                .subscribe(new CommonObserver<String>(mContext) {
                                    @Override
                                    protected void onSuccess(String s) {
                                        if (s.equals("0")) {
                                            NoticeDialog2 noticeDialog = new NoticeDialog2(mContext);
                                            noticeDialog.setUrl("http://app.gameplatform.example/api/sdk/activity.html?appid="
                                                    + appid + "&uid=" + GMcenter.getInstance(mContext).getUUid());
                                            noticeDialog.showPopupWindow();
                                        }
                                        dismiss();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                    }
                                });
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the UI thread: logs out using the center's direction, stops any loading indicator
     * and shows the reason as a toast.
     */
    protected void onUserException(String exception) {
        Utils.E("onUserException: " + exception);
        ((Activity) mContext).runOnUiThread(() -> {
            Utils.logout(mContext, GMcenter.getCenter(mContext).getDirection());
            ProgressDialogUtil.stopLoad();
            ToastUtil.showShortToast(mContext, exception);
        });
    }


    /**
     * Reports the IM status, "1" or "0", for the center's uid; the reply is not used.
     */
    final void setOpenIm(String status) {

        String uid = GMcenter.getCenter(mContext).getUid();
        DataModel.getInstance().setImOpen(uid, status)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .subscribe(new CommonObserver<String>(mContext) {
                    @Override
                    protected void onSuccess(String s) {

                    }
                });
    }

    /**
     * 显示公告
     */

    private boolean showNoticeDialog() {

        // Shows a NoticeDialog and returns true only when the config's GongGao status is 1 and its
        // URL is non-empty; otherwise it returns false without showing anything.
        if (configInfo.getGongGaoStatus() == 1) {
            if (!TextUtil.isEmpty(configInfo.getGongGaoUrl())) {
                NoticeDialog noticeDialog = new NoticeDialog();
                noticeDialog.show((Activity) mContext, false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void showPopupWindow() {
        // setupView runs after super.showPopupWindow, so every time the dialog is shown it starts
        // on mOneType, whatever view it showed before.
        super.showPopupWindow();
        setupView(mOneType);
    }

    /**
     * Creates the dialog with a chosen first view; without setType it starts on code login.
     */
    public static class Builder {
        private Type mType = Type.TYPE_CODE_LOGIN;
        private Context mContext;
        private RegisterLoginDialog dialog;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * 设置登录方式，默认验证码登录
         */
        public Builder setType(Type type) {
            mType = type;
            return this;
        }

        /**
         * 根据不同参数  创建出不同类型布局dialog
         */
        public RegisterLoginDialog create() {
            // setOneType has to follow construction, because showPopupWindow later reads mOneType
            // to choose the first view.
            dialog = new RegisterLoginDialog(mContext);
            dialog.setOneType(mType);
            return dialog;
        }
    }

    /**
     * Each value selects one branch of setupView and one action of the main button in onClick; the
     * same values fill the back history slots.
     */
    public enum Type {
        /**
         * 密码登录
         */
        TYPE_PWD_LOGIN,
        /**
         * 验证码登录
         */
        TYPE_CODE_LOGIN,
        /**
         * 验证码注册
         */
        TYPE_CODE_REGISTER,
        /**
         * 游客登录
         */
        TYPE_YK_LOGIN,
        /**
         * 忘记密码
         */
        TYPE_FORGET_PWD,
        /**
         * 忘记密码2
         */
        TYPE_FORGET_PWD2
    }
}
