/*
 * Runs the SDK's account-and-password login screen as a DialogFragment and forwards the outcome to
 * the LoginListener held by GMcenter. The host builds it with a ConfigInfo and calls showDialog.
 * onCreateView wires the views; onActivityCreated fills in remembered credentials and loads the
 * saved account list. A tap on the login button runs login(), which posts an encoded request
 * through MarketAPI.checkLogin. onSuccess parses the reply, getSessionId stores the session, and
 * both hand a result code to mHandle, which saves the account, reports to the listener and closes
 * the dialog. The remembered accounts live in SpModel under indexed keys "username_k" and
 * "password_k", with a stored count.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.ConfigInfo;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.ui.TipToast;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.DeviceInfo;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.SelectorUtil;
import com.belnedor.sdk.util.TextUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;
import com.wellabex.bdsdk.sdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginDialog用于登录界面.
 */
public class LoginDialog extends DialogFragment implements ApiAsyncTask.ApiRequestListener {
    /**
     * Dialog size in dp; onResume turns both into pixels with Utils.dip2px, so 350 x 300 dp
     * becomes 700 x 600 px on a screen of density 2.
     */
    private int designWidth = 350;
    private int designHeight = 300;

    /* * 显示账号的控件 */
    private ImageView iv_back;
    private ImageView iv_dismiss;
    private EditText et_account;
    private ImageView iv_account_list;
    private ListView lv_account_list;
    private EditText et_password;
    private ImageView iv_show_password;
    private Button btn_login;
    private TextView tv_title;
    private TextView tv_forget_password;

    private ImageView iv_qq_login;
    private ImageView iv_sina_login;
    private ImageView iv_wechat_login;
    private ImageView iv_one_register;

    private Button tv_register_now;
    private ImageView iv_auto_login;
    private LinearLayout ll_auto_login;
    private LinearLayout ll_wechat_login;
    private LinearLayout ll_tourist_login;
    private LinearLayout ll_sina_login;
    private LinearLayout ll_qq_login;
    
    /* 账号列表为此列表 */
    private ArrayList<String> accounts;
    private Activity mActivity;
    /**
     * Message code for a rejected login. It is a final int constant, so it can serve as a case
     * label in mHandle.
     */
    private final int ErrorPwdOrName = -1;
    /**
     * 处理登录结果及账号下拉选择
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The codes come from onSuccess (-1, -10), from getSessionId (1, the server's success
            // code) and from the account list (2018, carrying the chosen name in msg.obj).
            switch (msg.what) {
                // Only getSessionId sends this code, after the session id, uid and flags are
                // stored. This branch then remembers the credentials and adds the account to the
                // saved list if it is new.
                case 1:
                    GMcenter.getInstance(mActivity).setUsername(et_account.getText().toString());
                    SpModel.setUserName(mActivity, et_account.getText().toString());//记住账号
                    SpModel.setPassword(mActivity, et_password.getText().toString());//记住密码

                    // Uses the login type stored under "<name>_logintype"; a missing value falls
                    // back to "1", the plain account login.
                    String loginType = SpModel.getLoginTypeByUser(mActivity, et_account.getText().toString()+"_logintype");
                    loginType = TextUtils.isEmpty(loginType)?"1":loginType;
                    SpModel.setLoginType(mActivity, loginType);
                    //登录成功的回调
                    mLoginListener.loginSuccessed("1");

                    // accounts always ends with the "clear list" row, so size - 1 is the number of
                    // saved accounts. With three saved names, s is 3: the loop checks slots 0 to
                    // 2, and an unknown name goes into slot 3, making the count 4.
                    boolean isHave = false;
                    int s = 0;
                    // accounts is built in onActivityCreated. If it were still null, s would stay
                    // 0, and a new account would overwrite slot 0 and set the count to 1.
                    if (accounts != null) {
                        s = accounts.size() - 1;
                        for (int j = 0; j < s; j++) {
                            String account = accounts.get(j);
                            if (account.equals(et_account.getText().toString())) {
                                SpModel.setPasswordByUser(mActivity, "password_" + j, et_password.getText().toString());
                                isHave = true;
                            }
                        }
                    }
                    if (!isHave) {
                        SpModel.setUserNameByUser(mActivity, "username_" + s, et_account.getText().toString());
                        SpModel.setPasswordByUser(mActivity, "password_" + s, et_password.getText().toString());
                        SpModel.setUserNums(mActivity, s + 1);
                    }
                    // Login state is set before the toast and the dismiss, so GMcenter already
                    // reports a logged-in user while the rest of this branch runs.
                    GMcenter.getInstance(mActivity).setIsLogin(1);
                    TipToast.getToast(mActivity).showAtTop(MResource.getStringByString(mActivity, "game_sdk_win_login_back") +
                            SpModel.getUserName(mActivity));

                    dismissDialog();
                    GMcenter.getInstance(mActivity).getISNOTIPS();
                    // When a notice dialog opens, the host activity is left running for it. When
                    // no notice opens, the host activity is finished now.
                    if (!showNoticeDialog()) {
                    	if(getActivity() != null){
                    		getActivity().finish();
                    	}
                    }
                    break;

                // Any code other than 1 or -10 lands here. The stored session id is cleared, so a
                // stale session is not reused, and the listener gets "-1".
                case ErrorPwdOrName:
                    mLoginListener.loginSuccessed("-1");
                    SpModel.removeSessionId(mActivity);
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_login_fail"));
                    break;

                // Server code -10: the session is cleared and the listener gets "-10". The toast
                // uses its own message, separate from the wrong-credentials case.
                case -10:
                    SpModel.removeSessionId(mActivity);
                    mLoginListener.loginSuccessed("-10");
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_login_unavailable"));
                    break;

                // Sent by the account-list click listener. msg.obj holds the chosen account name.
                case 2018:
                    dropdownUsernameSelected(msg.obj.toString());
                    break;

                default:
                    break;
            }
        }
    };

    /* 登录界面回调 */
    private LoginListener mLoginListener;
    /* 配置信息 如：是否上线 是否支持第三方登录 是否支持一键注册 */
    private ConfigInfo configInfo;
    /**
     * Set only by the constructors. It decides whether onActivityCreated pre-fills the remembered
     * username and password.
     */
    private boolean mAutoLogin;
    /**
     * Guards against sending the same login twice. login() sets it, and onSuccess and onError
     * clear it for the login request type.
     */
    private boolean isLoginIng;

    /**
     * Here mActivity stays unset until onCreateView assigns getActivity(), and the listener is
     * read from GMcenter.getCenter(null).
     */
    public LoginDialog(Boolean isAutoLogin, ConfigInfo configInfo) {
        mAutoLogin = isAutoLogin;
        mLoginListener = GMcenter.getCenter(null).getLoginListener();
        this.configInfo = configInfo;
    }

    /**
     * Same as the constructor above, but the listener is looked up with the given activity, and
     * mActivity is known before the view exists.
     */
    public LoginDialog(Activity activity, Boolean isAutoLogin, ConfigInfo configInfo) {
        mAutoLogin = isAutoLogin;
        mLoginListener = GMcenter.getCenter(activity).getLoginListener();
        this.configInfo = configInfo;
        mActivity = activity;
    }

    /**
     * The system uses this constructor when it recreates the fragment. It leaves configInfo null,
     * which onCreate checks.
     */
    public LoginDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (configInfo == null) {//系统以空构造重建时没有配置和回调, 关闭; 宿主 LoginActivity 重建时会重新显示登录框
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity is reassigned here, so every later resource lookup uses the activity the
        // fragment is attached to now.
        mActivity = getActivity();
        View view = inflater.inflate(MResource.getIdByLayout(mActivity, "game_sdk_dialog_login"), null);
        initView(view);
        // The title bar is removed after inflation, while the dialog is still being set up; the
        // layout provides its own title row.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after initView, so the edit texts exist when the remembered values are written into
        // them.
        super.onActivityCreated(savedInstanceState);
         /* 判断自动登录选项是否选中 如果选中，将账号密码显示在相应位置 */

        if (mAutoLogin) {
            // Login types "2", "3" and "4" are the third-party kinds that login() maps to
            // "sinalogin", "qqlogin" and "wxlogin". For them the fields are cleared instead of
            // showing the remembered values.
            if ("4".equals(SpModel.getLoginType(mActivity)) || "3".equals(SpModel.getLoginType(mActivity)) || "2".equals(SpModel.getLoginType(mActivity))) {
                et_account.setText("");
                et_password.setText("");
                et_account.setSelection(et_account.getText().length());//把光标移动到最后
            } else {
                et_account.setText(SpModel.getUserName(mActivity));
                et_password.setText(SpModel.getPassword(mActivity));
                et_account.setSelection(et_account.getText().length());//把光标移动到最后
            }
        }
        // The list is created only here, after the view exists, because loadAccountData also binds
        // the adapter to lv_account_list.
        accounts = new ArrayList<>();
        loadAccountData();

    }

    
    @Override
    public void onResume() {
        super.onResume();
        // The dialog cannot be closed with back or an outside touch, so the close icon is the way
        // to cancel, and it reports logcancelSuccessed.
        getDialog().setCancelable(false);
        getDialog().getWindow().setLayout(Utils.dip2px(mActivity, designWidth), Utils.dip2px(mActivity, designHeight));
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // A dim amount of 0 with FLAG_DIM_BEHIND set leaves the content behind the dialog
        // undimmed.
        p.dimAmount = 0.0f;
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(p);
    }

    /**
     * Views are looked up by resource name through MResource. This method must run before
     * onActivityCreated and loadAccountData, which use these fields.
     */
    private void initView(View view) {
        iv_back = (ImageView) view.findViewById(MResource.getIdById(mActivity,"iv_back"));
        iv_dismiss = (ImageView) view.findViewById(MResource.getIdById(mActivity,"iv_dismiss"));
        tv_title = (TextView) view.findViewById(MResource.getIdById(mActivity,"tv_title"));
        et_account = (EditText) view.findViewById(MResource.getIdById(mActivity,"et_account"));
        iv_account_list = (ImageView) view.findViewById(MResource.getIdById(mActivity,"iv_account_list"));
        et_password = (EditText) view.findViewById(MResource.getIdById(mActivity,"et_password"));
        iv_show_password = (ImageView) view.findViewById(MResource.getIdById(mActivity,"iv_show_password"));
        btn_login = (Button) view.findViewById(MResource.getIdById(mActivity,"btn_login"));
        tv_forget_password = (TextView) view.findViewById(MResource.getIdById(mActivity,"tv_forget_password"));
        iv_qq_login = (ImageView) view.findViewById(MResource.getIdById(mActivity,"iv_qq_login"));
        iv_sina_login = (ImageView) view.findViewById(MResource.getIdById(mActivity,"iv_sina_login"));
        iv_wechat_login = (ImageView) view.findViewById(MResource.getIdById(mActivity,"iv_wechat_login"));
        // The one-tap register icon is looked up by the "iv_tourist_login" id.
        iv_one_register = (ImageView) view.findViewById(MResource.getIdById(mActivity,"iv_tourist_login"));
        tv_register_now = (Button) view.findViewById(MResource.getIdById(mActivity,"tv_register_now"));
        lv_account_list = (ListView) view.findViewById(MResource.getIdById(mActivity,"lv_account_list"));
        iv_auto_login = (ImageView) view.findViewById(MResource.getIdById(mActivity,"iv_auto_login"));
        ll_auto_login = (LinearLayout) view.findViewById(MResource.getIdById(mActivity, "ll_auto_login"));

        ll_wechat_login = (LinearLayout) view.findViewById(MResource.getIdById(mActivity,"ll_wechat_login"));
        ll_sina_login = (LinearLayout) view.findViewById(MResource.getIdById(mActivity,"ll_sina_login"));
        ll_tourist_login = (LinearLayout) view.findViewById(MResource.getIdById(mActivity,"ll_tourist_login"));
        ll_qq_login = (LinearLayout) view.findViewById(MResource.getIdById(mActivity,"ll_qq_login"));
        
        // The back, close and dropdown icons get pressed and normal images loaded from the URLs in
        // GlobalRes icon settings.
        SelectorUtil.addSelectorFromNet(LoginDialog.class,
        		GlobalRes.getIconRes().getBack(), GlobalRes.getIconRes().getBack_click(), iv_back);
        SelectorUtil.addSelectorFromNet(LoginDialog.class,
        		GlobalRes.getIconRes().getClose(), GlobalRes.getIconRes().getClose_click(), iv_dismiss);
        SelectorUtil.addSelectorFromNet(LoginDialog.class,
        		GlobalRes.getIconRes().getDropdown(), GlobalRes.getIconRes().getDropdown_click(), iv_account_list);


        LinearLayout lt_logo = (LinearLayout) view.findViewById(R.id.lt_logo);
        LinearLayout ll_titile = (LinearLayout) view.findViewById(R.id.ll_titile);
        // Without the "1" subject flag, the logo row is hidden and the title row is centered.
        if (!"1".equals(GlobalRes.getIconRes().getIs_05_subject())) {
            lt_logo.setVisibility(View.GONE);
            ll_titile.setGravity(Gravity.CENTER);
        }
        
        /*是否支持一键注册*/
        if (GMcenter.getConfigInfo().getISUSEONEREGISTER() == 1) {
            // Each optional entry (one-tap register and the three third-party logins) is shown
            // only when its status in GMcenter's ConfigInfo is exactly 1.
            ll_tourist_login.setVisibility(View.VISIBLE);
        } else {
            ll_tourist_login.setVisibility(View.GONE);
        }
        /*是否支持QQ登录*/
        if (GMcenter.getConfigInfo().getQQ_LOGIN_STATUS() == 1) {
            ll_qq_login.setVisibility(View.VISIBLE);
        } else {
            ll_qq_login.setVisibility(View.GONE);
        }
        /*是否支持微博登录*/
        if (GMcenter.getConfigInfo().getWEIBO_LOGIN_STATUS() == 1) {
            ll_sina_login.setVisibility(View.VISIBLE);
        } else {
            ll_sina_login.setVisibility(View.GONE);
        }
        /*是否支持微信登录*/
        if (GMcenter.getConfigInfo().getWEIXIN_LOGIN_STATUS() == 1) {
            ll_wechat_login.setVisibility(View.VISIBLE);
        } else {
            ll_wechat_login.setVisibility(View.GONE);
        }
        // The checkbox image reflects the auto-login flag stored in SpModel, not the mAutoLogin
        // constructor argument.
        if (SpModel.isAutoLogin(mActivity)) {
            Glide.with(getContext()).load(GlobalRes.getIconRes().getCheck()).into(iv_auto_login);
        }else {
            Glide.with(getContext()).load(GlobalRes.getIconRes().getUncheck()).into(iv_auto_login);
        }


        // Cancel tells the listener with "1", then closes the dialog and the host activity.
        iv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消登录的回调
                mLoginListener.logcancelSuccessed("1");
                dismissDialog();
                getActivity().finish();
            }
        });

        // Each opening reloads the list from SpModel, so it shows any saves or deletions made
        // since the last opening.
        iv_account_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lv_account_list.getVisibility() == View.VISIBLE) {
                    hideAccountList();
                } else {
                    showAccountList();
                }
            }
        });

        iv_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field switches between two fixed input types. The icon is swapped to match,
                // so one tap reveals the password and the next hides it.
                if (et_password.getInputType() == 129) {
                    et_password.setInputType(144);
                    String show = GlobalRes.getIconRes().getShow_password();
                    Glide.with(mActivity).load(show).into(iv_show_password);

                } else {
                    et_password.setInputType(129);
                    String hide = GlobalRes.getIconRes().getHide_password();
                    Glide.with(mActivity).load(hide).into(iv_show_password);
                }
            }
        });

        // This dialog closes before the next one opens, and both use the host activity's fragment
        // manager.
        tv_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                new FindPasswordDialog().showDialog(mActivity.getFragmentManager());
            }
        });

        ll_tourist_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLOSEREG set to 1 blocks registration with a toast and keeps this dialog open.
                if (configInfo.getCLOSEREG() == 1) {
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_closereg"));
                } else {
                    dismissDialog();
                    new OneRegisterDialog(mLoginListener, configInfo).showDialog(mActivity.getFragmentManager());
                }
            }
        });

        tv_register_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configInfo.getCLOSEREG() == 1) {
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_closereg"));
                } else if (configInfo.getISUSEPHONEREGISTER() == 1) {
                    // With phone registration enabled, the phone form is shown. Otherwise the
                    // branch below opens the common register dialog.
                    dismissDialog();
                    new TelRegisterDialog(mActivity, mLoginListener, configInfo).showDialog(mActivity.getFragmentManager());
                } else {
                    dismissDialog();
                    new CommonRegisterDialog().show(mActivity);
                }
            }
        });

        ll_qq_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before third-party login starts, the same package check is made as in the other
                // third-party handler below; if it fails, a toast is shown and nothing else
                // happens.
                if (Utils.isInstallApp(mActivity, "com.tencent.mm")) {
                    ProgressDialogUtil.startLoad(mActivity, "");
                    thirdPartyLogin("qq");
                } else {
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_uninstalled_weixin"));
                }

            }
        });

        // Opens the web login dialog for "sinalogin" without any check on installed apps.
        ll_sina_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sinaLogin();
            }
        });

        ll_wechat_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isInstallApp(mActivity, "com.tencent.mm")) {
                    ProgressDialogUtil.startLoad(mActivity, "");
                    thirdPartyLogin("weixin");
                } else {
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_uninstalled_weixin"));
                }
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Flips the stored auto-login flag and swaps the checkbox image. The image is chosen from
        // the value read before the flip.
        ll_auto_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAutoLogin = SpModel.isAutoLogin(mActivity);
                if (isAutoLogin){
                    String uncheck = GlobalRes.getIconRes().getUncheck();
                    Glide.with(mActivity).load(uncheck).into(iv_auto_login);
                } else {
                    String check = GlobalRes.getIconRes().getCheck();
                    Glide.with(mActivity).load(check).into(iv_auto_login);
                }
                SpModel.setAutoLogin(mActivity, !isAutoLogin);
            }
        });
    }

    /**
     * Rebuilds accounts from SpModel: "username_0" up to count-1, then one "clear list" row at the
     * end. With a stored count of 2, the list is [name0, name1, clear].
     */
    private void loadAccountData() {
        // Cleared first, because this runs again on each opening and after a clear; otherwise
        // entries would pile up.
        accounts.clear();
        int l = SpModel.getUserNums(mActivity);
        for (int k = 0; k < l; k++) {
            String str = SpModel.getUserNameByUser(mActivity, "username_" + k);
            accounts.add(str);
        }

        // This last row is the clear action. The item click listener finds it by position size -
        // 1.
        accounts.add(MResource.getStringByString(mActivity, "game_sdk_win_dialog_clear_account_list"));

        LoginSpinnerAdapter adapter = new LoginSpinnerAdapter(mActivity, accounts);
        lv_account_list.setAdapter(adapter);
        adapter.setItemClickListener(new LoginSpinnerAdapter.MyItemClickListener() {

            @Override
            public void onClick(View v, int position) {
                // A tap on the last row deletes the stored count, username and password. Any other
                // row posts code 2018 to mHandle with the chosen name.
                if (position == accounts.size() - 1) {
                    SpModel.removeUserNums(mActivity);
                    SpModel.removeUserName(mActivity);
                    SpModel.removePassword(mActivity);
                    et_account.setText("");
                    et_password.setText("");
                    loadAccountData();//只留下"清空"一行, 之后登录的账号从第0位记起
                    hideAccountList();
                } else {
                    String value = accounts.get(position);
                    Message msg = new Message();
                    msg.what = 2018;
                    msg.obj = value;
                    mHandle.sendMessage(msg);
                }
            }
        });
        // Deleting row p removes slot p's key, then moves each later name and password down one
        // slot, and stores the new count.
        adapter.setDeleteListener(new LoginSpinnerAdapter.MyItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                SpModel.removeUserByUserName(mActivity, "username_" + position);
                String removeAccount = accounts.get(position);
                // When the deleted account is the one in the fields, the remembered username,
                // password and session are dropped too, so auto-login does not bring it back.
                if (removeAccount.equals(et_account.getText().toString())) {
                    et_account.setText("");
                    et_password.setText("");
                    SpModel.removeUserName(mActivity);
                    SpModel.removePassword(mActivity);
                    SpModel.removeSessionId(mActivity);
                }
                accounts.remove(position);
                for (int k = position; k < accounts.size() - 1; k++) {//后面的账号前移一位
                    SpModel.setUserNameByUser(mActivity, "username_" + k, accounts.get(k));
                    SpModel.setPasswordByUser(mActivity, "password_" + k, SpModel.getPasswordByUser(mActivity, "password_" + (k + 1)));
                }
                // After removal, accounts holds the remaining names plus the clear row, so size -
                // 1 is the new count. Deleting one of three leaves 2.
                SpModel.setUserNums(mActivity, accounts.size() - 1);
                hideAccountList();
            }
        });
    }

    private void qqLogin() {
        dismissDialog();
        FloatViewWebViewDialog fragment = new FloatViewWebViewDialog();
        fragment.setParam("qqlogin", null);
        fragment.showDialog(mActivity.getFragmentManager());
    }

    /**
     * Closes this dialog and opens the web login dialog with the "sinalogin" action.
     */
    private void sinaLogin() {
        dismissDialog();
        FloatViewWebViewDialog fragment = new FloatViewWebViewDialog();
        fragment.setParam("sinalogin", null);
        fragment.showDialog(mActivity.getFragmentManager());
    }

    /**
     * 登录
     */
    public void login() {
        // CLOSELOGIN set to 1 stops every login attempt here with a toast, before the fields are
        // read.
        if (configInfo.getCLOSELOGIN() == 1) {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_closelogin"));
        } else {
            // getText().toString() does not return null, so the empty-string tests are what reject
            // a blank username or password.
            String u = et_account.getText().toString();
            String p = et_password.getText().toString();
            if (u == null || u.equals("") || p == null || p.equals("")) {
                ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_loginerrorinfo"));
            } else {
                // A second tap while a request is in flight is ignored. The flag is cleared only
                // in the login branches of onSuccess and onError.
                if (!isLoginIng) {
                    isLoginIng = true;
                    String username = et_account.getText().toString();
                    // Picks the action by the type stored for this username: "2" gives
                    // "sinalogin", "3" gives "qqlogin", "4" gives "wxlogin", and anything else,
                    // including no stored type, gives "login".
                    String loginType = SpModel.getLoginTypeByUser(mActivity, username +"_logintype");
                    String oaid = DeviceInfo.OAID;
                    String imei = DeviceInfo.IMEI;

                    loginType = TextUtil.isEmpty(loginType)?"1":loginType;
					/* 请求登录信息 */
                    String url = null;
                    if (loginType.equals("2")) {
                        url = Utils.getJsonInfo("sinalogin", mActivity, et_account
                                .getText().toString(), et_password
                                .getText().toString(), oaid, imei, configInfo);
                        // The request text built by Utils.getJsonInfo is passed through
                        // Utils.toEncode and then URL-encoded before it is sent.
                        url = URLEncoder.encode(Utils.toEncode(url));
                    } else if (loginType.equals("3")) {
                        url = Utils.getJsonInfo("qqlogin", mActivity, et_account
                                .getText().toString(), et_password
                                .getText().toString(), oaid, imei, configInfo);
                        url = URLEncoder.encode(Utils.toEncode(url));
                    } else if (loginType.equals("4")) {
                        url = Utils.getJsonInfo("wxlogin", mActivity, et_account
                                .getText().toString(), et_password
                                .getText().toString(), oaid, imei, configInfo);
                        url = URLEncoder.encode(Utils.toEncode(url));
                    } else {
                        url = Utils.getJsonInfo("login", mActivity, et_account
                                .getText().toString(), et_password
                                .getText().toString(), oaid, imei, configInfo);
                        url = URLEncoder.encode(Utils.toEncode(url));
                    }
                    ProgressDialogUtil.startLoad(mActivity, "");
                    // This fragment is the listener, so the reply comes back through onSuccess or
                    // onError with MarketAPI.ACTION_CHECK_LOGIN.
                    MarketAPI.checkLogin(mActivity, this, url);
                }
            }
        }
    }

    private void dropdownUsernameSelected(String string) {

        et_account.setText(string);
        et_account.setSelection(string.length());//把光标移动到最后
        // The password slot is the index of the last list entry equal to the chosen name; with no
        // match, slot 0's password is used.
        int index = 0;
        if (string != "") {
            for (int i = 0; i < accounts.size(); i++) {
                String account = accounts.get(i);
                if (account.equals(string)) {
                    index = i;
                }
            }
        }
        String s = SpModel.getPasswordByUser(mActivity, "password_" + index);
        et_password.setText(s);
        hideAccountList();
    }

    /**
     * 解析登录返回的会话信息并保存
     */
    private void getSessionId(String message) {
        // Defaults hold if parsing fails: code stays 0, so nothing is stored or sent.
        String sessionid = null;
        int code = 0;
        int ischeck = 0, isshiming = 0;
        int uid = 0;
        String mbirth = "";
        // Fields are read in order; a missing key throws and skips the rest. For example, a reply
        // without "birthday" keeps uid at 0 and still leaves code 1 set.
        try {
            JSONObject json = new JSONObject(message);
            code = json.getInt("code");
            sessionid = json.getString("sessionid");
            ischeck = json.getInt("ischeck");
            isshiming = json.getInt("isshiming");
            mbirth = json.getString("birthday");
            uid = json.getInt("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Code 1 stores the session id, uid, check and real-name flags, and birthday, then posts
        // code 1 to mHandle, which finishes the login.
        if (code == 1) {
            if (isshiming == 1) {
                GMcenter.getInstance(mActivity).setAuthentication(true);
            } else {
                GMcenter.getInstance(mActivity).setAuthentication(false);
            }
            SpModel.setSessionId(mActivity, sessionid);
            GMcenter.getInstance(mActivity).setUUid(uid);
            GMcenter.getConfigInfo().setISCHECK(ischeck);
            GMcenter.getConfigInfo().setISSHIMING(isshiming);
            GMcenter.getInstance(mActivity).setBirthday(mbirth);
            // The message goes through mHandle, so the UI work in case 1 runs on the handler's
            // thread and not inside this parsing call.
            Message msg = new Message();
            msg.what = code;
            msg.obj = SpModel.getUserName(mActivity);
            mHandle.sendMessage(msg);
        } else {
            Utils.E("first Login Error");
        }
    }

    /********************************************** 配置账号列表 *****************************************/
    /**
     * 隐藏账号列表
     */
    private void hideAccountList() {
        // Hides the list only when it is visible. Calling it when the list is already gone does
        // nothing.
        if (lv_account_list.getVisibility() == View.VISIBLE) {
            lv_account_list.setVisibility(View.GONE);
        }
    }

    /**
     * 显示账号列表
     */
    private void showAccountList() {
        // Data is reloaded before the list is shown, so it never shows stale rows.
        loadAccountData();
        lv_account_list.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(int requestType, Object result) {
        // Login replies clear the in-flight flag and the progress dialog first, so an early return
        // or an exception never leaves them set.
        if (requestType == MarketAPI.ACTION_CHECK_LOGIN) {//登陆
            isLoginIng = false;
            ProgressDialogUtil.stopLoad();
            // An empty or null result does nothing beyond that reset, and the listener is not
            // told.
            if (result != null && result.toString().length() > 0) {
                try {
                    // When the network layer reports a failure, it returns the localized
                    // network-error string as the result, so it is compared before any JSON is
                    // decoded.
                    if (result.toString().equals(MResource.getStringByString(mActivity, "game_sdk_win_net_error"))) {
                        ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_net_error"));
                    } else {
                        String response = Utils.jsonDecoder(result.toString());
                        JSONObject json = new JSONObject(response);
                        int code = json.getInt("code");
                        // Success goes through getSessionId, which parses the same response again
                        // and posts to mHandle; the floating view is set up only if it is not
                        // already added.
                        if (code == 1) {
                            getSessionId(response);
                            if(!FloatView.getInstance(mActivity).isAddFloatView()){
                                FloatView.getInstance(mActivity).initParams();
                            }
                            // The stored IM password is the decoded "value" with every occurrence
                            // of the decoded "subjoin" text removed. The IM user is the "uid"
                            // field read as a string.
                            String impwd = json.optString("value");
                            String salt = json.optString("subjoin");
                            String saltText = new String(Base64.decode(salt, Base64.DEFAULT));
                            SpModel.saveIMPwd(new String(Base64.decode(impwd, Base64.DEFAULT)).replace(saltText, ""));
                            SpModel.saveIMUser(json.optString("uid"));
                        } else if (code == -10){
                            Message msg = new Message();
                            msg.what = -10;
                            mHandle.sendMessage(msg);
                        }else {
                            Message msg = new Message();
                            msg.what = ErrorPwdOrName;
                            mHandle.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (requestType == 38) {
            isLoginIng = false;
            ProgressDialogUtil.stopLoad();
            if (result != null && result.toString().length() > 0) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    String code = json.optString("code");
                    if("ok".equals(code)){
                        login();
                    }else{
                        final String msg = json.optString("msg");
                        ToastUtil.showShortToast(mActivity,msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(int requestType, int error) {
        // Only a failed login request resets the flag and the progress dialog; other request types
        // are ignored.
        if (requestType == MarketAPI.ACTION_CHECK_LOGIN) {
            isLoginIng = false;
            ProgressDialogUtil.stopLoad();
        }
    }

    /**
     * Hands third-party login to an external login activity when its package is installed.
     * Otherwise the APK bundled in assets is installed first.
     */
    private void thirdPartyLogin(String way) {
        // The progress dialog started by the click handler is stopped here and started again only
        // if the external activity is launched.
        ProgressDialogUtil.stopLoad();
        if (Utils.isInstallApp(mActivity, "com.cy.sdk.youxi05")) {
            ComponentName com = new ComponentName("com.cy.sdk.youxi05", "com.github.norlelin.ui.LoginActivity");
            Intent intent = new Intent();
            intent.setComponent(com);
            // The activity gets the MD5 of a fixed string as "sign" and the login kind ("qq" or
            // "weixin") as "way"; the result returns to the host activity under LOGIN_REQUEST.
            intent.putExtra("sign", Utils.getMD5("yyjiasdk"));
            intent.putExtra("way", way);
            ProgressDialogUtil.startLoad(mActivity, "");
            mActivity.startActivityForResult(intent, LOGIN_REQUEST);
            dismissDialog();
        } else {
            try {
                // The APK is read as a classpath resource from the host's own package and copied
                // into the app-private files directory in 1024-byte chunks.
                InputStream open = mActivity.getClass().getResourceAsStream("/assets/MediatorSDK.apk");
                FileOutputStream fileOutputStream = mActivity.openFileOutput("MediatorSDK.apk", Context.MODE_PRIVATE);
                byte[] buffer = new byte[1024];
                int count;
                while ((count = open.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, count);
                }
                fileOutputStream.flush();
                open.close();//关闭输入流
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The same private path is then handed to installApk. Copy errors are only printed,
            // and the install step still runs.
            File file = new File(mActivity.getFilesDir().getPath() + "/MediatorSDK.apk");
            installApk(file, mActivity.getPackageName());
        }
    }

    /**
     * Used both as the request code for the external login activity and to match the permission
     * result in onRequestPermissionsResult.
     */
    public static final int LOGIN_REQUEST = 1000;

    /**
     * 安装APK文件
     */
    private void installApk(File apkPath, String packageName) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(mActivity, packageName + ".fileprovider", apkPath);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkPath);
            }
            // NEW_TASK is added on both paths so the installer opens in its own task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            // Read and write access to the URI is granted to each activity that can handle the
            // install intent, so the chosen installer can open the file.
            List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName2 = resolveInfo.activityInfo.packageName;
                mActivity.grantUriPermission(packageName2, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            mActivity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭Dialog.
     */
    public void dismissDialog() {
        // Kept as a named method because the handler and click listeners call it.
        dismiss();
    }

    /**
     * 显示Dialog.
     */
    public void showDialog(FragmentManager fragmentManager) {
        // The fragment's toString() is its tag. commitAllowingStateLoss lets this run after the
        // host has saved its state, but then the transaction can be lost if the activity is
        // recreated.
        fragmentManager.beginTransaction()
                .add(this, this.toString())
                .commitAllowingStateLoss();
    }
    
    private boolean showNoticeDialog() {
    	boolean isShow = false;
    	// A notice is shown only when its status is 1 and its URL is not empty. The return value
    	// tells mHandle whether to keep the host activity open.
    	if (configInfo.getGongGaoStatus() == 1 && !TextUtil.isEmpty(configInfo.getGongGaoUrl())) {
    		NoticeDialog fragment = new NoticeDialog();
    		fragment.show(mActivity,false);
			isShow = true;
		}
    	return isShow;
    }
    
    private void showLoginNotice() {
    	if (GMcenter.getConfigInfo().getISSHIMING() == 0 && GMcenter.getConfigInfo().getISOPENSHIMING() > 1 && 
    			!SpModel.isCloseIdentityAuthNotice(mActivity)) {
    		IdentityAuthDialog fragment = new IdentityAuthDialog();
    		fragment.show(GMcenter.getInstance(mActivity).getActivity());
    	}else if (GMcenter.getConfigInfo().getISCHECK() == 0 &&
    			GMcenter.getConfigInfo().getISBANDINGPHONE() > 1 && !SpModel.isCloseSafeNotice(mActivity)) {
    		LoginTipDialog fragment = new LoginTipDialog();
    		fragment.show(GMcenter.getInstance(mActivity).getActivity());
    	}
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
    		int[] grantResults) {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	// Only LOGIN_REQUEST is handled. When its first permission is granted, the device IMEI is
    	// read into DeviceInfo.IMEI, which login() then sends with the request.
    	switch (requestCode) {
    	case LOGIN_REQUEST:
    		if (grantResults.length > 0
    				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    			TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
    			DeviceInfo.IMEI = tm.getImei();
    		}
    		break;
    	}
    	
    }

}
