/*
 * Runs a game SDK as one process-wide singleton that the host game drives through its lifecycle
 * and account calls. Creating it reads the app id and channel, asks for runtime permissions,
 * checks for an app update and fetches login-key settings, then reports the init result to
 * InitListener through mHandle. Login goes through checkLogin, which picks a token login, a replay
 * of saved credentials, or the login dialog. Server replies reach onSuccess/onError and then
 * getSessionId, which stores the session and hands off to the account picker or to loginIM and
 * loginSuccess, which notify LoginListener. Pay is gated on login, real-name and phone-binding
 * prompts, and all of this shares the static configInfo and the SpModel preferences.
 */
package com.belnedor.sdk.center;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.tencent.smtt.sdk.QbSdk;
import com.belnedor.sdk.PayActivity;
import com.belnedor.sdk.data.ConfigInfo;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.data.RoleInfo;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.data.bean.NewIconBean;
import com.belnedor.sdk.data.bean.TrumpetBean;
import com.belnedor.sdk.data.bean.UpdateBean;
import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.listener.ExitGameListener;
import com.belnedor.sdk.listener.InitListener;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.listener.LogoutListener;
import com.belnedor.sdk.listener.PayListener;
import com.belnedor.sdk.ui.TipToast;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.DeviceInfo;
import com.belnedor.sdk.util.FloatViewService;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.SDKUtils;
import com.belnedor.sdk.util.TextUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.wallchannel.WalleChannelReader;
import com.belnedor.sdk.window.CenterPopupWindow;
import com.belnedor.sdk.window.ExitDialog;
import com.belnedor.sdk.window.FloatView;
import com.belnedor.sdk.window.IdentityAuthDialog;
import com.belnedor.sdk.window.LoginDialog;
import com.belnedor.sdk.window.LoginTipDialog;
import com.belnedor.sdk.window.NoticeDialog;
import com.belnedor.sdk.window.NoticeDialog2;
import com.belnedor.sdk.window.PayWayDialog;
import com.belnedor.sdk.window.RegisterLoginDialog;
import com.belnedor.sdk.window.TrumpetLoginDialog;
import com.belnedor.sdk.window.UpdateDialog;
import com.belnedor.sdk.window.base.BaseDialog;
import com.belnedor.sdk.window.base.BaseDirectionDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

/**
 * Implements ApiRequestListener so every MarketAPI call that passes this reports back into
 * onSuccess/onError, keyed by the action type.
 */
public final class GMcenter implements ApiAsyncTask.ApiRequestListener {
    /**
     * Built in the constructor from manifest meta-data, then filled by the login-key reply in
     * onSuccess. It stays null if the package lookup fails, and login, pay and the prompts all
     * read it.
     */
    public static ConfigInfo configInfo;
    /**
     * The single instance, created on first use by getCenter or getInstance under a class-level
     * lock. Every later call returns it and ignores the context passed in.
     */
    private static GMcenter mCenter = null;
    private static Context mContext;
    /**
     * Static listener set by the full pay overload. The pay dialog's dismiss listener calls it,
     * and getPayListener exposes it to other SDK classes.
     */
    private static PayListener payListeners;
    /**
     * Set to 1 by every getInstance call, and reset to 0 by onDestroy, exitGame and SystemExit.
     */
    public static int isinit;
    private String appPkgName = "com.lwwl.app.youxi05";
    private static final int PERMISSION_CODE = 10002;
    /**
     * Dialogs tracked by the SDK. logout dismisses every entry, and showLogin reopens a
     * RegisterLoginDialog found here instead of building a new one.
     */
    public static List<BaseDialog> windowList = new ArrayList<>();
    /**
     * Assigned only when getInstance creates the instance. If getCenter creates it first, this
     * stays null until setDirection is called.
     */
    private BaseDirectionDialog.Direction mDirection;
    private int ischeck = 0;
    private RoleInfo roleInfo;
    /**
     * 0 or 1. The full pay overload sends the user to checkLogin while this is 0. It is set to 1
     * at the end of a successful getSessionId and set back to 0 by logout.
     */
    private int isLogin;
    Activity mActivity;
    private InitListener initListener;
    private String paylogUrl;
    private String bbsUrl;
    private String mXUserName;
    private ExitGameListener exitGameListener;
    private String username = null;
    /**
     * Filled from SpModel just before a saved-credential login is replayed or the login dialog
     * opens.
     */
    private String savedUserName = null;
    private String password;
    private String moreappUrl;
    private LogoutListener logoutListener;
    private LoginListener loginListener;
    private RegisterLoginDialog mPhoneLoginDialog;
    /**
     * Picks the replay request in checkLogin: "2" builds sinalogin, "3" qqlogin, "4" wxlogin, and
     * any other value builds the plain login. It defaults to "1" when empty.
     */
    private String loginType;
    /**
     * Holds the sub-account id. showFloatingView needs it non-null, logout sets it to "", and
     * getUid/setUid read and write it.
     */
    private String guid;
    private Dialog dialog = null;
    private static Application sApplication;
    private String ISNOTIPS;
    private ImageView splashView;
    private LinearLayout linear;
    /**
     * Numeric user id from the server's "uid" field. It is separate from guid, which getUid
     * returns.
     */
    private int uid;
    private String xuid;
    private CenterPopupWindow mCenterWindow;
    private String phoneNum;
    private Context mCurrentContext;
    private PayWayDialog payWayDialog;
    private PayListener payListener;
    private String birthday;                        // 玩家生日
    private boolean isAuthentication;               // 玩家是否实名认证
    private FloatViewService mFloatViewService;
    /**
     * Becomes 1 as soon as bindService is requested, before the connection callback arrives, and
     * becomes 0 again in exitGame.
     */
    private int isconnectionservice = 0;
    /**
     * Only checkLogin updates this. The 500 ms guard in pay therefore measures time since the last
     * checkLogin, not since the last pay.
     */
    private long clickTime = 0;
    /**
     * Blocks duplicate login requests. It is set when a request goes out and cleared in the
     * ACTION_CHECK_LOGIN branches of onSuccess/onError. After a successful token login it stays
     * true until setDoLogin(false) is called.
     */
    private boolean isDoLogin;
    private static String sNetIp;                   // 网络设备地址，标识
    /**
     * Also read by showBindingPhoneNotice, which skips the once-only binding prompt after the
     * identity prompt has been shown.
     */
    private boolean isShowIdentity = false;        // 是否已经弹出过实名认证弹框
    private boolean isShowBindingPhone = false;     // 是否已经弹出过绑定手机推荐弹框
    private int iconNum = 0;
    private boolean mFloatViewRemind;               // 悬浮按钮消息提示
    /**
     * Until the host sets a real channel, any message sent through this default only writes a log
     * line.
     */
    private RouterContext routerContext = json -> Utils.E("speedAnnounce: no game page"); // 游戏页面消息通道 (由游戏宿主设置)

    /**
     * Bridges the asynchronous bindService in startService to the cached service reference that
     * the floating-view methods check.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder from FloatViewService exposes the service instance directly, so the
            // service must run in this process.
            mFloatViewService = ((FloatViewService.FloatViewServiceBinder) service).getService();
            Utils.E("onServiceConnected");
            // Initialises the floating view against whichever activity mActivity points to when
            // the connection arrives.
            mActivity.runOnUiThread(() -> mFloatViewService.init(mActivity));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Utils.E("onServiceDisconnected");
            // Clearing the reference makes showFloatingView, hideFloatingView and onDestroy skip
            // the float until the service is bound again.
            mFloatViewService = null;
        }
    };

    private GMcenter() {
    }

    /**
     * Needs an Activity, since the context is cast to one. mContext keeps the application context
     * so later calls do not hold the activity through it.
     */
    private GMcenter(Context act) {
        Utils.E("GMcenter");
        mContext = act.getApplicationContext();
        mActivity = (Activity) act;
        mCurrentContext = act;
        DeviceInfo.setNavigationBarStatusBarTranslucent((Activity) act);
        ApplicationInfo info = null;
        try {
            info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // 防止获取不到渠道号时出现错误
            String channel = getChannel(mContext);
            if (channel == "") {
                channel = "1";
            }
            // The coop id comes from the channel string, and the app id from a manifest meta-data
            // key. Both end up in configInfo for every request.
            int mCOOPID = Utils.checkCoopId(channel);
            int mAPPID = Utils.checkInt(info.metaData.get("05YOUXI_APPID"));
            // Debug logging is on only when the debug_type meta-data reads as 1.
            Utils.sDebug = Utils.checkInt(info.metaData.get("debug_type")) == 1;
            // configInfo must exist before the next step, because requestLoginKeyParam reads its
            // APPID.
            configInfo = new ConfigInfo("", mAPPID, mCOOPID);
            // Below API 23 permissions are granted at install, so init goes straight to the
            // version and config request. From 23 on, requestBasePermission either asks first or
            // continues at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Utils.E("version codes less than 23");
                requestLoginKeyParam();
            } else {
                requestBasePermission();
            }
            // 初始化X5 WebView内核
            try {
                // The callbacks are empty, and any exception from X5 setup is swallowed so it
                // cannot stop the SDK from initialising.
                QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                    @Override
                    public void onViewInitFinished(boolean arg0) {
                    }

                    @Override
                    public void onCoreInitFinished() {
                    }
                };
                QbSdk.initX5Environment(mContext, cb);
            } catch (Exception e) {
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, configInfo stays null and no config request is made.
            e.printStackTrace();
        }
    }

    public static List<BaseDialog> getWindowList() {
        return windowList;
    }

    public static void setWindowList(List<BaseDialog> windowList) {
        GMcenter.windowList = windowList;
    }

    public static void setNetIp(String ip) {
        sNetIp = ip;
    }

    public static String getNetIp() {
        return sNetIp;
    }

    /**
     * 启动floatview服务
     */
    private void startService() {
        // Binds only when no service is cached yet. BIND_AUTO_CREATE starts the service if needed,
        // and the result arrives later through mServiceConnection. Exceptions are only logged.
        Utils.E("startService");
        if (mFloatViewService == null) {
            try {
                Intent serviceIntent = new Intent(mContext, FloatViewService.class);
                mContext.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                isconnectionservice = 1;
            } catch (Exception e) {
                Utils.E("startService " + e.toString());
            }
        }
    }

    public int checkPermission(String permission, int pid, int uid) {
        return 0;
    }

    public boolean isCheckPermission(String permission, int pid, int uid) {
        return false;
    }

    /**
     * 获取当前activty
     *
     * @return Activity
     */
    public Activity getActivity() {
        // Returns the last activity set by the constructor or by onCreate.
        Utils.E("getActivity");
        return mActivity;
    }

    /**
     * 获取当前Context
     *
     * @return Context
     */
    public Context getContext() {
        // Returns the context given to the constructor; nothing later replaces it.
        Utils.E("getContext");
        if (mCurrentContext == null) {
            return null;
        }
        return mCurrentContext;
    }

    /**
     * Unlike getInstance, this neither sets the dialog direction on creation nor touches isinit.
     */
    public static GMcenter getCenter(Context context) {
        Utils.E("getCenter");
        if (mCenter == null) {
            synchronized (GMcenter.class) {
                if (mCenter == null) {
                    mCenter = new GMcenter(context);
                }
            }
        }
        return mCenter;
    }

    /**
     * The same value is sent as the sdk parameter of the token-login URL in checkLogin.
     */
    public String getSdkVersion() {
        return "7.1.0";
    }

    /**
     * The entry point that also fixes the dialog direction. It sets isinit to 1 on every call,
     * even when the instance already exists.
     */
    public static GMcenter getInstance(Context context) {
        Utils.E("getInstance");
        if (mCenter == null) {
            synchronized (GMcenter.class) {
                if (mCenter == null) {
                    mCenter = new GMcenter(context);
                    // Portrait screens slide dialogs from the bottom and landscape screens from
                    // the left. This is decided once, at creation.
                    if (Utils.isPortraitScreen(context)) {
                        mCenter.mDirection = BaseDirectionDialog.Direction.BOTTOM;
                    } else {
                        mCenter.mDirection = BaseDirectionDialog.Direction.LEFT;
                    }
                }
            }
        }
        isinit = 1;
        return mCenter;
    }

    /**
     * Must run for the floating button to work, because it starts the service binding. A null
     * activity keeps the current one.
     */
    public void onCreate(Activity act) {
        Utils.E("onCreate");
        if (null != act) {
            mActivity = act;
        }
        // 初始化浮动窗
        startService();
    }

    public void onStart(Activity act) {
    }

    public void onResume(Activity act) {
    }

    public void onPause(Activity act) {
    }

    public void onStop(Activity act) {
    }

    public void onRestart(Activity act) {
    }

    /**
     * Removes the floating view but keeps the service bound; exitGame unbinds it.
     */
    public void onDestroy(Activity act) {
        Utils.E("onDestroy");
        if (mFloatViewService != null) {
            mFloatViewService.destroyFloat(act);
        }
        isinit = 0;
    }

    /**
     * The host must forward its results here. Only LoginDialog.LOGIN_REQUEST is handled, and the
     * progress dialog is stopped after the third-party result is processed.
     */
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        Utils.E("onActivityResult");
        Utils.E("requestCode = " + requestCode + " ,resultCode = " + resultCode);
        if (requestCode == LoginDialog.LOGIN_REQUEST) {
            thirdPartyLogin(requestCode, resultCode, data);
            ProgressDialogUtil.stopLoad();
        }
    }

    /**
     * A null listener keeps the one already stored. When login is closed in config only a toast
     * appears. Otherwise saved credentials are loaded, username is cleared, and the login dialog
     * opens on the UI thread.
     */
    public void login(Activity act, LoginListener loginListener) {
        Utils.E("login:" + configInfo.getCLOSELOGIN());
        if (loginListener != null) {
            this.loginListener = loginListener;
        }
        if (configInfo.getCLOSELOGIN() == 1) {
            Utils.E("login CLOSE");
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_closelogin"));
        } else {
            Utils.E("login OPEN");
            savedUserName = SpModel.getUserName(mActivity);
            password = SpModel.getPassword(mActivity);
            setISNOTIPS(SpModel.getNotips(mActivity));
            setUsername(null);
            mActivity.runOnUiThread(() -> new RegisterLoginDialog.Builder(mActivity).create().showPopupWindow());
        }
    }

    /**
     * Starts PayActivity with a fixed amount of 0.01 and a fixed product name; app id and coop id
     * come from configInfo.
     */
    public void pay(Context context) {
        Intent it = new Intent();
        it.putExtra("rmb", 0.01f);
        it.putExtra("productname", "TestProduct");
        it.putExtra("appid", configInfo.getAPPID());
        it.putExtra("coopid", configInfo.getCOOPID());
        it.setClass(context, PayActivity.class);
        context.startActivity(it);
    }

    /**
     * Starts PayActivity directly with the given amount and product, skipping the login and prompt
     * checks of the full overload.
     */
    public void pay(Context context, float rmb, String productName) {
        Intent it = new Intent();
        it.putExtra("rmb", rmb);
        it.putExtra("productname", productName);
        it.putExtra("appid", GMcenter.configInfo.getAPPID());
        it.putExtra("coopid", GMcenter.configInfo.getCOOPID());
        it.setClass(context, PayActivity.class);
        context.startActivity(it);
    }

    /**
     * Gates run in this order: the click guard, login, the real-name prompt, the phone-binding
     * prompt, then the closed-pay switch. Any gate that fires ends the call, so the game must call
     * pay again afterwards.
     */
    public void pay(Context context, float rmb, String productName, String roleId, String orderId, String ext, String serverId, PayListener payListener) {
        Utils.E("PAY: " + configInfo.getCLOSEPAY());
        Utils.E("configInfo: " + configInfo.toString());
        // 如果点的太快则忽略
        if (System.currentTimeMillis() - clickTime < 500) {
            return;
        }
        // When not logged in, the call starts a login and returns without opening the payment
        // dialog.
        if (getIsLogin() == 0) {
            checkLogin();
            return;
        } else {
            // Each prompt method returns true only when it opened a dialog. In that case payment
            // waits for the next call.
            if (showShiMingNotice()) {
                return;
            }
            if (showBindingPhoneNotice()) {
                return;
            }
            if (configInfo.getCLOSEPAY() == 1) {
                Utils.E("PAY CLOSE");
                ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_closepay"));
            } else {
                Utils.E("PAY OPEN");
                setPayListeners(payListener);
                Utils.E("PAY NEW");
                // Closing the payment window always reports payGoBack to the listener stored just
                // above.
                BasePopupWindow.OnDismissListener dismissListener = new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        payListeners.payGoBack();
                    }
                };

                // 关闭已有的支付弹框后重新创建
                if (payWayDialog != null && payWayDialog.getDialog() != null) {
                    payWayDialog.dismissDialog();
                    payWayDialog = new PayWayDialog();
                } else {
                    payWayDialog = new PayWayDialog();
                }
                payWayDialog.setParam("pay", 1, rmb, productName, roleId, orderId, ext, serverId, dismissListener);
                // Uses the platform FragmentManager of mActivity, so that activity must still be
                // alive.
                payWayDialog.showDialog(mActivity.getFragmentManager());
            }
        }
    }


    /**
     * Picks one of four paths: token login when both a session id and an SDK token are stored, a
     * replay of saved credentials when only the session is stored, a WeChat replay when no session
     * exists but the stored type is "4", and otherwise the login dialog.
     */
    public void checkLogin() {
        // 防暴力点击
        Utils.E("checkLogin");
        // Unlike pay, this updates clickTime, so rapid repeat calls within 500 ms are ignored.
        if (System.currentTimeMillis() - clickTime < 500) {
            return;
        }
        clickTime = System.currentTimeMillis();
        if (configInfo.getCLOSELOGIN() == 1) {
            Utils.E("checkLogin CLOSE");
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_closelogin"));
        } else {
            Utils.E("checkLogin OPEN");
            String sessionId = SpModel.getSessionId(mActivity);
            Utils.E("sid---" + !TextUtil.isEmpty(sessionId));
            if (TextUtil.isEmpty(loginType)) {
                setLoginType("1");
                Utils.E("checkLogin loginType");
            }
            // These ids are filled during init by reSetImei and the device-id read, and they go
            // into every login request.
            String oaid = DeviceInfo.OAID;
            String imei = DeviceInfo.IMEI;
            if (!TextUtil.isEmpty(sessionId)) {
                if (!TextUtils.isEmpty(SpModel.getSdkToken())) {
                    if (!isDoLogin) {
                        // The parameters are encoded by Utils.toEncode, then URL-encoded once more
                        // before being posted as the params field.
                        String parameters = Utils.toEncode(Utils.getTokenParam(mActivity, oaid, imei, configInfo));
                        parameters = URLEncoder.encode(parameters);
                        String url;
                        // Without a default sub-account, is_get_xuser=1 asks the server to include
                        // xuser_list, so getSessionId can show the account picker without another
                        // request.
                        if (TextUtils.isEmpty(SpModel.getGuidDefault())) {
                            url = "https://api.sdkvendor.example/sdkapi.php?sdkversion=6.0&sdk=7.1.0&ac=tokenlogin" + "&is_get_xuser=1";
                        } else {
                            url = "https://api.sdkvendor.example/sdkapi.php?sdkversion=6.0&sdk=7.1.0&ac=tokenlogin";
                        }
                        OkHttpUtils
                                .post()
                                .url(url)
                                .addParams("params", parameters)
                                .addParams("is_test", "0")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Utils.E(e.getMessage());
                                    }

                                    // A reply with code 1 goes through getSessionId like a normal
                                    // login. Any other code logs out, which clears the session and
                                    // token so the next checkLogin falls back to a manual login.
                                    @Override
                                    public void onResponse(String response, int i) {
                                        try {
                                            String decoderstr = Utils.jsonDecoder(response);
                                            JSONObject object = new JSONObject(decoderstr);
                                            if (object.optInt("code") == 1) {
                                                getSessionId(decoderstr);
                                                isDoLogin = true;
                                            } else {
                                                logout();
                                                ToastUtil.showShortToast(mContext, object.optString("msg"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } else {
                    // The stored login type chooses which request replays the saved user name and
                    // password.
                    setLoginType(SpModel.getLoginType(mActivity));
                    Utils.E("LoginType = " + SpModel.getLoginType(mActivity));
                    savedUserName = SpModel.getUserName(mActivity);
                    password = SpModel.getPassword(mActivity);
                    String parameters;
                    // A null stored type would throw here. The "4" request also carries the
                    // third-party id, name and WeChat open id.
                    if (loginType.equals("2")) {
                        Utils.E("checkLogin NUMBER_2");
                        parameters = Utils.toEncode(Utils.getJsonInfo(
                                "sinalogin", mActivity, savedUserName, password, oaid, imei, configInfo));
                    } else if (loginType.equals("3")) {
                        Utils.E("checkLogin NUMBER_3");
                        parameters = Utils.toEncode(Utils.getJsonInfo(
                                "qqlogin", mActivity, savedUserName, password, oaid, imei, configInfo));
                    } else if (loginType.equals("4")) {
                        Utils.E("checkLogin NUMBER_4");
                        parameters = Utils.toEncode(Utils.getJsonInfo(
                                "wxlogin", mActivity, savedUserName, password, oaid, imei, configInfo,
                                SpModel.getThirdPartId(mContext), SpModel.getThirdPartName(mContext), SpModel.getWxOpenId()));
                    } else {
                        Utils.E("checkLogin NUMBER_else");
                        parameters = Utils.toEncode(Utils.getJsonInfo(
                                "login", mActivity, savedUserName, password, oaid, imei, configInfo));
                    }
                    parameters = URLEncoder.encode(parameters);
                    // The reply returns through onSuccess under ACTION_CHECK_LOGIN, which clears
                    // isDoLogin again.
                    MarketAPI.checkLogin(mContext, this, parameters);
                    isDoLogin = true;
                }
            } else {
                // With no session, only a stored WeChat login is replayed; every other type opens
                // the login dialog.
                if (SpModel.getLoginType(mActivity).equals("4")) {
                    Utils.E("checkLogin NUMBER_4");
                    savedUserName = SpModel.getUserName(mActivity);
                    password = SpModel.getPassword(mActivity);
                    setLoginType(SpModel.getLoginType(mActivity));
                    String parameters = Utils.toEncode(Utils.getJsonInfo(
                            "wxlogin", mActivity, savedUserName, password, oaid, imei, configInfo,
                            SpModel.getThirdPartId(mContext), SpModel.getThirdPartName(mContext), SpModel.getWxOpenId()));
                    parameters = URLEncoder.encode(parameters);
                    MarketAPI.checkLogin(mContext, this, parameters);
                    isDoLogin = true;
                } else {
                    if (null != mActivity) {
                        login(mActivity, loginListener);
                        Utils.E("checkLogin mActivity != null");
                    }
                }
            }
        }
    }

    /**
     * 获取sessionId，然后执行登录逻辑
     */
    public void getSessionId(String str) {
        // Makes sure the floating view's layout parameters exist before login success can show it.
        if (!FloatView.getInstance(mActivity).isAddFloatView()) {
            FloatView.getInstance(mActivity).initParams();
        }
        // Any value other than 1 sends the reply down the failure branch, so a reply that fails to
        // parse is treated as a failure.
        int code = 567;
        int userId = 0;
        List<TrumpetBean> trumpetBeanList = new ArrayList<>();
        JSONObject object = null;
        try {
            object = new JSONObject(str);
            code = Utils.checkInt(object.get("code"));
            userId = Utils.checkInt(object.get("uid"));
            // The field is optional. When present, it is parsed into the sub-account list that is
            // shown without another request.
            String xuserList = object.optString("xuser_list");
            if (!TextUtils.isEmpty(xuserList)) {
                trumpetBeanList = new Gson().fromJson(xuserList, new TypeToken<List<TrumpetBean>>() {
                }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.E("getSessionId object Error = " + e.getMessage());
        }
        if (code == 1) {
            String userName = null;
            String sessionid = null;
            try {
                // object.get throws when a key is missing, which skips the rest of this block. The
                // session id is still stored afterwards, even if it is null.
                sessionid = Utils.checkEmpty(object.get("sessionid"));
                userName = Utils.checkEmpty(object.get("username"));
                // 是否实名 0未实名 1已实名
                final int isShiMing = Utils.checkInt(object.get("isshiming"));
                configInfo.setISCHECK(Utils.checkInt(object.get("ischeck")));
                configInfo.setISSHIMING(Utils.checkInt(object.get("isshiming")));
                SpModel.setLoginPhone(object.optString("phone"));
                SpModel.setSdkToken(object.optString("sdk_access_token"));
                if (isShiMing == 1) {
                    // Going through getInstance also sets isinit to 1 as a side effect.
                    getInstance(mActivity).setAuthentication(true);      // 设置用户为已实名
                } else {
                    getInstance(mActivity).setAuthentication(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.E("sessionId Error = " + e.getMessage());
            }
            SpModel.setSessionId(mActivity, sessionid);
            // Copies the current login type under the key userName + "_logintype", so each account
            // remembers how it last logged in.
            SpModel.setLoginTypeByUser(mActivity, userName + ("_logintype"), SpModel.getLoginType(mActivity));
            Utils.E(userName + ("_logintype"));
            Utils.E("LoginType = " + SpModel.getLoginType(mActivity));
            setUsername(userName);
            setUUid(userId);
            // 请求公告是否弹出
            Utils.showNoticeMessage(mContext.getApplicationContext());
            // Closes the SDK dialog that is currently tracked, typically the login window, once
            // the login has succeeded.
            if (SDKUtils.getCurDialog() != null) {
                SDKUtils.getCurDialog().dismiss();
                SDKUtils.setCurDialog(null);
            }
            // Without a saved default sub-account, the picker is shown, using the list from the
            // reply or fetching it. With one, the saved sub-account is restored and reported,
            // which then logs into IM.
            if (TextUtils.isEmpty(SpModel.getGuidDefault())) {
                if (trumpetBeanList.size() == 0) {
                    DataModel.getInstance()
                            .getTrumpetList(getConfigInfo().getAPPID(), getInstance(mContext).getUUid())
                            .compose(TransformerUtils.schedulersAndLifecycleTransformer(mActivity))
                            .compose(TransformerUtils.loadLoadingTransformer(mActivity))
                            .subscribe(new CommonObserver<List<TrumpetBean>>(mContext) {
                                @Override
                                protected void onSuccess(List<TrumpetBean> trumpetBeans) {
                                    new TrumpetLoginDialog(mActivity, trumpetBeans).showPopupWindow();
                                }
                            });
                } else {
                    new TrumpetLoginDialog(mActivity, trumpetBeanList).showPopupWindow();
                }
            } else {
                int mAppId = getConfigInfo().getAPPID();
                String sGUID = SpModel.getGuidDefault();
                String nickName = SpModel.getXUserNameDefault();
                setXuid(SpModel.getXuidDefault());
                setUid(SpModel.getGuidDefault());
                setXUserName(SpModel.getXUserNameDefault());
                // Chain: recordTrumpetLogin, then loginIM, then loginSuccess. The game's
                // LoginListener is called only at the end of it.
                recordTrumpetLogin(userId + "", sGUID, nickName, mAppId + "");
            }
            // Third-party logins ("2", "3", "4") greet by the stored third-party name, and others
            // by the stored user name.
            if ("4".equals(SpModel.getLoginType(mContext))
                    || "3".equals(SpModel.getLoginType(mContext))
                    || "2".equals(SpModel.getLoginType(mContext))) {
                TipToast.getToast(mContext).showAtTop(MResource.getStringByString(mActivity, "game_sdk_win_login_back") + SpModel.getThirdPartName(mContext));
            } else {
                TipToast.getToast(mContext).showAtTop(MResource.getStringByString(mActivity, "game_sdk_win_login_back") + SpModel.getUserName(mActivity));
            }
            // The SDK counts as logged in here, before the IM login and the listener callback have
            // finished.
            setIsLogin(1);
        } else {
            // Failure branch. The reply is parsed again for its code. Text that is not JSON is
            // only logged, and the game is not told.
            try {
                if (object == null) {
                    object = new JSONObject(str);
                }
                JSONObject jo = new JSONObject(str);
                code = jo.getInt("code");
                Message msg = new Message();
                // -10 goes to the unavailable handler case, and every other failing code goes to
                // the generic -1 case.
                if (code == -10) {
                    Utils.E("LOGIN_ERROR_UNAVAILABLE");
                    msg.what = -10;
                    mHandle.sendMessage(msg);
                } else {
                    Utils.E("LOGIN_ERROR");
                    msg.what = -1;
                    mHandle.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.E(" Error = " + e.getMessage());
            }
        }
    }

    /**
     * 上报小号登录，成功后登录IM
     */
    private void recordTrumpetLogin(String uId, String guid, String userName, String appId) {
        // The string the server returns is passed on as the session id, and the guid becomes the
        // IM user name and password in loginIM.
        DataModel.getInstance().loginTrumpet(appId, uId, guid, userName)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mActivity))
                .subscribe(new CommonObserver<String>(mActivity) {
                    @Override
                    protected void onSuccess(String s) {
                        loginIM(mActivity, guid, s);
                    }
                });
    }

    /**
     * Returns the stored session id URL-encoded as UTF-8, or "" when encoding throws.
     */
    public String getSid() {
        String sessionid = "";
        Utils.E("getSid");
        try {
            sessionid = URLEncoder.encode(SpModel.getSessionId(mActivity), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            Utils.E("getSid Error =" + e1.getMessage());
        }
        return sessionid;
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    /**
     * Order: dismiss tracked dialogs, clear guid, session and type, report the logout to the
     * server, reset login flags, notice flags and token, hide the float, log out of IM, then tell
     * the listener "1" after 1 s. Any exception reports "-1" instead.
     */
    public void logout() {
        ProgressDialogUtil.stopLoad();
        Utils.E("logout");
        try {
            for (BaseDialog dialog : windowList) {
                dialog.dismiss();
            }
            guid = "";
            SpModel.removeSessionId(mActivity);
            SpModel.setLoginType(mActivity, "");
            // Reads the stored user name, which this method never clears.
            logoutServer(SpModel.getUserName(mActivity));
            setIsLogin(0);
            setUsername(null);
            SpModel.setCloseIdentityAuthNotice(mContext, false);
            SpModel.setCloseSafeNotice(mContext, false);
            SpModel.setSdkToken("");
            hideFloatingView(mActivity);
            EMClient.getInstance().logout(true);
            // The 1000 ms delay runs on mHandle's thread, after the IM logout call has returned.
            mHandle.postDelayed(() -> loginListener.logoutSuccessed("1"), 1000);
        } catch (Exception e) {
            loginListener.logoutSuccessed("-1");
        }
    }

    /**
     * 取消自动登录数据，让第二次登录强制走手动流程
     */
    private void clearSessionId() {
        // With no session id stored, the next checkLogin opens the login dialog instead of
        // replaying saved credentials.
        SpModel.removeSessionId(mActivity);
    }

    public LogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(LogoutListener listener) {
        this.logoutListener = listener;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void logoutServer(String username) {
        MarketAPI.logoutServer(mContext, this, username);
    }

    public void getbarUrl() {
        MarketAPI.getBarUrl(mContext, this, "" + configInfo.getAPPID());
    }

    /**
     * Builds a RoleInfo from the arguments plus the app id, numeric uid and guid, and sends it
     * with the URL-encoded session id.
     */
    public void submitRoleInfo(String serverid, String servername, String roleid, String rolename,
                               String rolelevel, String rolectime, String power, String partyName) {
        Utils.E("submitRoleInfo");
        roleInfo = new RoleInfo();
        roleInfo.setAppid(configInfo.getAPPID());
        roleInfo.setServerid(serverid);
        roleInfo.setServername(servername);
        roleInfo.setRoleid(roleid);
        roleInfo.setRolelevel(rolelevel);
        roleInfo.setRolename(rolename);
        roleInfo.setRolectime(rolectime);
        roleInfo.setPower(power);
        roleInfo.setUid("" + GMcenter.getCenter(mContext).getUUid());
        roleInfo.setGuid(GMcenter.getCenter(mContext).getUid());
        roleInfo.setPower(power);
        MarketAPI.submitRoleinfo(mContext, this, roleInfo, getSid(), partyName);
    }

    public String getMoreappUrl() {
        return moreappUrl;
    }

    public void setMoreappUrl(String moreappUrl) {
        this.moreappUrl = moreappUrl;
    }

    public String getBbsUrl() {
        return bbsUrl;
    }

    public void setBbsUrl(String bbsUrl) {
        this.bbsUrl = bbsUrl;
    }

    public String getPaylogUrl() {
        return paylogUrl;
    }

    public void setPaylogUrl(String paylogUrl) {
        this.paylogUrl = paylogUrl;
    }

    public static ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public static PayListener getPayListener() {
        return payListeners;
    }

    public void setPayListeners(PayListener listeners) {
        payListeners = listeners;
    }

    public int getUUid() {
        return uid;
    }

    public void setUUid(int uid) {
        this.uid = uid;
    }

    /**
     * The Walle channel comes first. Without it, the APK is scanned for the first entry whose name
     * contains "yyjiachannel", and the text after that name's first underscore is returned.
     */
    public static String getChannel(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        if (channel != null && channel.length() > 0) {
            return channel;
        }
        String apkSourceDir = context.getApplicationInfo().sourceDir;
        String channelEntry = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkSourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String name = entry.getName();
                int i = (name.indexOf("yyjiachannel"));
                if (i != -1) {
                    channelEntry = name;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Example: the entry "META-INF/yyjiachannel_88" splits into two parts, so the result is
        // "88". With "a_b_c" the result is "b_c". A name with no underscore, or no match at all,
        // gives "".
        String[] strings = channelEntry.split("_");
        if (strings == null || strings.length < 2) {
            return "";
        }
        return channelEntry.substring(strings[0].length() + 1);
    }

    /**
     * Handles only the three MarketAPI actions below; any other type is ignored.
     */
    @Override
    public void onSuccess(int type, Object result) {
        switch (type) {
            case MarketAPI.ACTION_CHECK_LOGIN:
                // Cleared before parsing, so a failed or bad reply still allows the next login
                // attempt.
                isDoLogin = false;
                if (result != null && result.toString().length() > 0) {
                    try {
                        // A result equal to the localized network-error text counts as a network
                        // failure and becomes a toast through handler case -2.
                        if (result.toString().equals(MResource.getStringByString(mActivity, "game_sdk_win_net_error"))) {
                            Message msg = new Message();
                            msg.what = -2;
                            mHandle.sendMessage(msg);
                        } else {
                            // Any other result is decoded by jsonDecoder and handed to
                            // getSessionId.
                            getSessionId(Utils.jsonDecoder(result.toString()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.E("Login Result Failure = " + e.getMessage());
                    }
                }
                break;
            // Stores the forum, more-apps and payment-log URLs only when code is 1.
            case MarketAPI.ACTION_BAR_URL:
                if (result != null && result.toString().length() > 0) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        int code = Utils.checkInt(object.get("code"));
                        if (code == 1) {
                            setBbsUrl(Utils.checkEmpty(object.get("bbsUrl")));
                            setMoreappUrl(Utils.checkEmpty(object.get("moreappUrl")));
                            setPaylogUrl(Utils.checkEmpty(object.get("paylogUrl")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Every key read with object.get or getBoolean is required. A missing one jumps to the
            // catch, which applies the defaults and reports init failure with code 500.
            case MarketAPI.ACTION_GET_LOGIN_KEY:
                if (result != null && result.toString().length() > 0) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        configInfo.setBBS(Utils.checkInt(object.get("bbs")));
                        configInfo.setKEFU(Utils.checkEmpty(object.get("kefu")));
                        configInfo.setISUSEONEREGISTER(Utils.checkInt(object.get("oneregister")));
                        configInfo.setISUSEPHONEREGISTER(Utils.checkInt(object.get("phoneregister")));
                        configInfo.setMANAGE(Utils.checkInt(object.get("manage")));
                        configInfo.setMOREAPP(Utils.checkInt(object.get("moreapp")));
                        configInfo.setPACK(Utils.checkInt(object.get("pack")));
                        configInfo.setPLAYLOG(Utils.checkInt(object.get("paylog")));
                        configInfo.setQQ_APPID(Utils.checkEmpty(object.get("qq_appid")));
                        configInfo.setQQ_APPSECRET(Utils.checkEmpty(object.get("qq_appsecret")));
                        configInfo.setSINA_APPID(Utils.checkEmpty(object.get("sina_appid")));
                        configInfo.setSINA_APPSECRET(Utils.checkEmpty(object.get("sina_appsecret")));
                        configInfo.setTHIRDSTATUS(Utils.checkInt(object.get("thirdstatus")));
                        configInfo.setQQ_LOGIN_STATUS(Utils.checkInt(object.get("qqlogin")));
                        configInfo.setWEIBO_LOGIN_STATUS(Utils.checkInt(object.get("weibologin")));
                        configInfo.setWEIXIN_LOGIN_STATUS(Utils.checkInt(object.get("weixinlogin")));
                        configInfo.setCLOSELOGIN(Utils.checkInt(object.get("closelogin")));
                        configInfo.setCLOSEPAY(Utils.checkInt(object.get("closepay")));
                        configInfo.setCLOSEREG(Utils.checkInt(object.get("closereg")));
                        configInfo.setISSHIMING(Utils.checkInt(object.get("isshiming")));
                        configInfo.setISOPENSHIMING(Utils.checkInt(object.get("isopenshiming")));
                        configInfo.setGongGaoStatus(Utils.checkInt(object.get("gonggaostatus")));
                        configInfo.setGongGaoUrl(Utils.checkEmpty(object.get("gonggaourl")));
                        configInfo.setISBANDINGPHONE(Utils.checkInt(object.get("isbandingphone")));
                        configInfo.setShowCustomerServiceCenter(object.getBoolean("isShowCustomerServiceCenter"));
                        configInfo.setGAME_VERSION(Utils.checkEmpty(object.get("gversion")));
                        configInfo.setGAME_SUSPENSIONBALL(Utils.checkEmpty(object.get("suspensionBall")));
                        configInfo.setISUSEUNIONID(Utils.checkEmpty(object.get("isUseUnionId")));
                        configInfo.setQQ_LOGIN_URL(Utils.checkEmpty(object.get("qqloginurl")));
                        // Icon resources come from the optional sdk_oss_list field.
                        String sdk_oss_list = object.optString("sdk_oss_list");
                        NewIconBean newIconBean = new Gson().fromJson(sdk_oss_list, NewIconBean.class);
                        GlobalRes.setNewIconRes(newIconBean);
                        // Sends handler case 5, which reports init success to InitListener unless
                        // the app id is 0.
                        Message msg = new Message();
                        msg.what = 5;
                        mHandle.sendMessage(msg);
                        ProgressDialogUtil.stopLoad();
                    } catch (Exception e) {
                        Utils.E("  ACTION_GET_LOGIN_KEY_PARAM  " + e.toString());
                        e.printStackTrace();
                        // Fallback: turns on one-click and phone registration, account management
                        // and payment logs, so the SDK can still be used after the config fails.
                        configInfo.setISUSEONEREGISTER(1);
                        configInfo.setISUSEPHONEREGISTER(1);
                        configInfo.setMANAGE(1);
                        configInfo.setPLAYLOG(1);
                        Message msg = mHandle.obtainMessage();
                        msg.obj = MResource.getStringByString(mContext, "game_sdk_server_return_data_error");
                        msg.arg1 = 500;
                        msg.what = 4;
                        mHandle.sendMessage(msg);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A login error only clears the request guard. A login-key error applies the same fallback as
     * a bad reply but reports code 408 with the time-out text.
     */
    @Override
    public void onError(int type, int code) {
        Utils.E("onError  " + type + "  " + code);
        switch (type) {
            case MarketAPI.ACTION_CHECK_LOGIN:
                isDoLogin = false;
                break;
            case MarketAPI.ACTION_GET_LOGIN_KEY:
                configInfo.setISUSEONEREGISTER(1);
                configInfo.setISUSEPHONEREGISTER(1);
                configInfo.setMANAGE(1);
                configInfo.setPLAYLOG(1);
                Message msg = mHandle.obtainMessage();
                msg.what = 4;
                msg.arg1 = 408;
                msg.obj = MResource.getStringByString(mContext, "game_sdk_net_time_out");
                mHandle.sendMessage(msg);
                break;
            default:
                break;
        }
    }

    public InitListener getInitListener() {
        return initListener;
    }

    public void setInitListener(InitListener initListener) {
        this.initListener = initListener;
    }

    public ExitGameListener getExitGameListener() {
        return exitGameListener;
    }

    public void setExitGameListener(ExitGameListener exitGameListener) {
        this.exitGameListener = exitGameListener;
    }

    public RouterContext getRouterContext() {
        return routerContext;
    }

    public void setRouterContext(RouterContext routerContext) {
        this.routerContext = routerContext;
    }

    public String getISNOTIPS() {
        return ISNOTIPS;
    }

    public void setISNOTIPS(String iSNOTIPS) {
        ISNOTIPS = iSNOTIPS;
    }

    /**
     * Built with the no-argument Handler, so it runs on the looper of the thread that created
     * GMcenter. It turns the message codes sent above into UI and listener calls.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Utils.E("mHandle " + msg.what);
            switch (msg.what) {
                // -4 only marks the SDK as logged in.
                case -4:
                    mCenter.setIsLogin(1);
                    break;
                // Case 1 needs msg.obj to be set for non-third-party logins, because that value is
                // shown as the user name.
                case 1:
                    if (!"4".equals(SpModel.getLoginType(mContext)) && !"3".equals(SpModel.getLoginType(mContext)) &&
                            !"2".equals(SpModel.getLoginType(mContext))) {
                        TipToast.getToast(mContext).showAtTop(MResource.getStringByString(mActivity, "game_sdk_win_login_back") + msg.obj.toString());
                    } else {
                        TipToast.getToast(mContext).showAtTop(MResource.getStringByString(mActivity, "game_sdk_win_login_back") + SpModel.getThirdPartName(mContext));
                    }
                    setIsLogin(1);
                    break;
                case -2:
                    ToastUtil.showShortToast(mContext, MResource.getStringByString(mActivity, "game_sdk_win_net_error"));
                    break;
                // Reports "-1" through loginSuccessed, then clears the session so the next
                // checkLogin opens the login dialog.
                case -1:
                    if (loginListener != null) {
                        loginListener.loginSuccessed("-1");
                    }
                    ToastUtil.showShortToast(mContext, MResource.getStringByString(mActivity, "game_sdk_win_login_fail"));
                    clearSessionId();
                    break;
                // The listener call, the login reset and the hiding of the floating view all
                // happen only when a listener is set; the toast and session clear happen
                // regardless.
                case -10:
                    if (loginListener != null) {
                        loginListener.loginSuccessed("-10");
                        setIsLogin(0);
                        hideFloatingView(mActivity);
                    }
                    ToastUtil.showShortToast(mContext, MResource.getStringByString(mActivity, "game_sdk_win_login_unavailable"));
                    clearSessionId();
                    break;
                // An app id of 0 means the manifest value was missing or unreadable, and that is
                // reported as code 1 naming the key. Otherwise arg1 is 500 or 408, as set in
                // onSuccess/onError.
                case 4:
                    if (null != initListener) {
                        if (configInfo.getAPPID() == 0) {
                            initListener.onFailure(1,
                                    String.format(MResource.getStringByString(mContext, "game_sdk_get_appid_error"), "05YOUXI_APPID"));
                        } else {
                            initListener.onFailure(msg.arg1, (String) msg.obj);
                        }
                    }
                    break;
                case 5:
                    if (null != initListener) {
                        if (configInfo.getAPPID() == 0) {
                            initListener.onFailure(1,
                                    String.format(MResource.getStringByString(mContext, "game_sdk_get_appid_error"), "05YOUXI_APPID"));
                        } else {
                            initListener.onSuccess(0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Logs out of IM first to drop any earlier session, then logs in with the same string as user
     * and password. Success and failure both end in loginSuccess, so the game login never waits on
     * IM.
     */
    public void loginIM(Context context, String userName, final String sessionId) {
        try {
            EMClient.getInstance().logout(true);
            EMClient.getInstance().login(userName, userName, new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    Utils.E("登录聊天服务器成功！");
                    loginSuccess(sessionId);
                    EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
                        @Override
                        public void onDisconnected(int error) {
                            Utils.E("onDisconnect" + error);
                            // Each disconnect code listed logs the user out with the message shown
                            // next to it. Code 300 instead reports IM as closed through
                            // setOpenIm("0"), and any other code is only logged.
                            if (error == 207) {
                                onUserException("账户被删除");
                            } else if (error == 206) {
                                onUserException("账户在另外一台设备登录");
                            } else if (error == 305) {
                                onUserException("IM功能限制");
                            } else if (error == 216) {
                                onUserException("IM用户修改密码");
                            } else if (error == 217) {
                                onUserException("用户被其他设备踢掉");
                            } else if (error == 300) {
                                setOpenIm("0");
                                Utils.E("无法访问im服务器");
                            } else {
                                Utils.E("其他原因：登录失败");
                            }
                        }

                        @Override
                        public void onConnected() {

                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    Utils.E("登录聊天服务器失败！");
                    ((Activity) context).runOnUiThread(() -> loginSuccess(sessionId));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the UI thread. It stores the session id from the sub-account report, tells the
     * listener "1", and after 1 s asks whether to show the activity notice.
     */
    private void loginSuccess(String sessionId) {
        mActivity.runOnUiThread(() -> {
            int id = getUUid();
            SpModel.setSessionId(mContext, sessionId);
            LoginListener loginListener = getLoginListener();
            if (loginListener != null) {
                loginListener.loginSuccessed("1");
            }

            /** 获取活动公告 **/
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                String appID = getConfigInfo().getAPPID() + "";
                String userID = id + "";
                DataModel.getInstance()
                        .getShowNotice(appID, userID)
                        .compose(TransformerUtils.schedulersAndLifecycleTransformer(mActivity))
                        .subscribe(new CommonObserver<String>(mActivity) {
                            @Override
                            protected void onSuccess(String s) {
                                // A reply of "0" opens the activity page for this app id and
                                // numeric uid in NoticeDialog2; any other reply shows nothing.
                                if (s.equals("0")) {
                                    NoticeDialog2 dialog = new NoticeDialog2(mActivity);
                                    String url = "http://app.sdkvendor.example/api/sdk/activity.html?appid=" + appID + "&uid=" + getUUid();
                                    dialog.setUrl(url);
                                    dialog.showPopupWindow();
                                }
                            }
                        });
            }, 1000);
        });
    }

    /** 上报用户聊天功能的开启/关闭 **/
    private void setOpenIm(String status) {
        // Reports the IM on/off state for the current guid; the reply is ignored.
        String guid = getCenter(mContext).getUid();
        DataModel.getInstance().setImOpen(guid, status)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .subscribe(new CommonObserver<String>(mContext) {
                    @Override
                    protected void onSuccess(String s) {
                    }
                });
    }

    /* 用户被踢下线 */
    protected void onUserException(final String exception) {
        // Runs the SDK logout with the current dialog direction on the UI thread, then shows the
        // reason text.
        Utils.E("onUserException: "+exception);
        mActivity.runOnUiThread(() -> {
            Utils.logout(mContext, GMcenter.getCenter(mContext).getDirection());
            ProgressDialogUtil.stopLoad();
            ToastUtil.showShortToast(mContext, exception);
        });
    }

    /**
     * Shows a full-screen splash image inside a dialog owned by mActivity.
     */
    public void showSplash() {
        splashView = new ImageView(mContext);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        splashView.setLayoutParams(imageParams);
        splashView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "belnedor_splash"));
        splashView.setVisibility(View.VISIBLE);

        linear = new LinearLayout(mContext);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linear.setLayoutParams(lineParams);
        linear.addView(splashView);

        // The dialog is built only on the first call; later calls show the same one again.
        if (dialog == null) {
            dialog = new Dialog(mActivity, MResource.getIdByName(mContext, "style", "game_sdk_plugin_splash"));
            dialog.setContentView(linear);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().setGravity(Gravity.TOP);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // 8.0 起应用不能再用 TYPE_TOAST/TYPE_PHONE 窗口: 对话框作为游戏 Activity 的窗口显示
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            }
        }
        if (dialog.getWindow() != null) {
            dialog.show();
        }
    }

    /**
     * Dismisses the splash about 1 s later from a Timer thread; the timer cancels itself after
     * that one run.
     */
    public void closeSplash() {
        final Timer timer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (dialog != null && dialog.getWindow() != null) {
                    dialog.dismiss();
                }
                timer.cancel();
            }
        };
        timer.schedule(task, 1000);
    }

    /**
     * 显示悬浮按钮
     */
    public void showFloatingView(Activity activity) {
        // Nothing is shown while the center window is open. A float appears only after bindService
        // was requested, a guid exists and the service has connected.
        if (mCenterWindow != null && mCenterWindow.isShowing()) {
            return;
        }
        Utils.E("showFloatingView");
        if (isconnectionservice == 1 && guid != null) {
            if (null != mFloatViewService) {
                mFloatViewService.showFloat(activity);
            }
        }
    }

    /**
     * 悬浮窗消失
     */
    public void hideFloatingView(Activity act) {
        if (mFloatViewService != null) {
            mFloatViewService.hideFloat(act);
        }
    }

    /**
     * Resets isinit, then ends the whole process.
     */
    public static void SystemExit() {
        Utils.E("SystemExit");
        try {
            isinit = 0;
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /* 退出当前游戏提示 */
    public void exitDialog(Activity mActivity) {
        // Shows the exit-confirmation dialog on the given activity.
        ExitDialog dialog = new ExitDialog();
        dialog.show(mActivity);
    }

    /**
     * Removes the float, stops and unbinds the service, and resets isinit. Both branches unbind,
     * and any exception is caught and logged.
     */
    public void exitGame(Activity act) {
        Utils.E("exitGame");
        try {
            if (mFloatViewService != null) {
                Utils.E("exitGame222");
                mFloatViewService.destroyFloat(act);
                mFloatViewService.stopSelf();
                mFloatViewService = null;
                mContext.unbindService(mServiceConnection);
                isconnectionservice = 0;
            } else {
                Utils.E("exitGame3333");
                mFloatViewService = null;
                mContext.unbindService(mServiceConnection);
                isconnectionservice = 0;
            }
            isinit = 0;
        } catch (Exception e) {
            Utils.E("exitGame:" + e.toString());
        }
    }

    /**
     * 三方登录回传
     */
    private void thirdPartyLogin(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String actionName = data.getStringExtra("action");
        String uid = data.getStringExtra("uid");
        String loginWay = data.getStringExtra("loginWay");
        String openid = data.getStringExtra("openid");
        String name = data.getStringExtra("name");
        String iconUrl = data.getStringExtra("iconurl");

        if (resultCode == -1) {
            if ("onComplete".equals(actionName) && !TextUtil.isEmpty(uid)) {
                // Example: uid "abcdefghijklmnop" keeps "qq_abcdefghijklmnop" in memory but stores
                // "qq_abcdefghijkl". The password is the first 12 hex digits of its MD5 and the
                // session id is the whole MD5.
                if (Objects.equals(loginWay, "qq")) {   // QQ登录
                    setUsername("qq_" + uid);
                    SpModel.setUserName(mActivity, "qq_" + uid.substring(0, 12));
                    SpModel.setLoginType(mActivity, "3");
                    SpModel.setLoginTypeByUser(mActivity, "qq_" + uid.substring(0, 12) +
                            "_logintype", "3");
                    SpModel.setPassword(mActivity, Utils.getMD5(uid).substring(0, 12));
                    SpModel.setSessionId(mActivity, Utils.getMD5(uid));
                    SpModel.setThirdPartId(mActivity, uid);
                    Utils.E("thirdPartyLogin onComplete");
                } else if (Objects.equals(loginWay, "weixin")) {   // 微信登录
                    setUsername("wx_" + uid);
                    SpModel.setUserName(mActivity, "wx_" + uid.substring(0, 12));
                    SpModel.setLoginType(mActivity, "4");
                    SpModel.setLoginTypeByUser(mActivity, "wx_" + uid.substring(0, 12) +
                            "_logintype", "4");
                    SpModel.setPassword(mActivity, Utils.getMD5(uid).substring(0, 12));
                    SpModel.setSessionId(mActivity, Utils.getMD5(uid));
                    SpModel.setThirdPartId(mActivity, uid);
                    SpModel.setThirdPartName(mActivity, name);
                    SpModel.setWxOpenId(openid);
                    Utils.E("thirdPartyLogin onComplete");
                } else if (Objects.equals(loginWay, "withdrawByWx")) {            // 微信提现需要获取openID
                    SpModel.setWxOpenId(openid);
                    Intent intent = new Intent();
                    intent.setAction("withdrawByWx");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else if (Objects.equals(loginWay, "bindByWx")) {
                    SpModel.setWxOpenId(openid);
                    Intent intent = new Intent();
                    intent.setAction("bindByWx");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else {
                    setUsername("wx_" + uid);
                    SpModel.setUserName(mActivity, "wx_" + uid.substring(0, 12));
                    SpModel.setLoginType(mActivity, "4");
                    SpModel.setLoginTypeByUser(mActivity, "wx_" + uid.substring(0, 12) +
                            "_logintype", "4");
                    SpModel.setPassword(mActivity, Utils.getMD5(uid).substring(0, 12));
                    SpModel.setSessionId(mActivity, Utils.getMD5(uid));
                    SpModel.setThirdPartId(mActivity, uid);
                    SpModel.setThirdPartName(mActivity, name);
                    SpModel.setWxOpenId(openid);
                }
            }
        } else {
            if (Objects.equals(loginWay, "weixin")) {
            }
        }
        // Every path except withdrawByWx, including a cancelled result, ends in checkLogin. A null
        // intent returns earlier.
        if (Objects.equals(loginWay, "withdrawByWx")) {
            return;
        }
        checkLogin();
        Utils.E("thirdPartyLogin End");
    }

    /**
     * Returns true only when it opened the identity dialog. A non-zero ISSHIMING first marks the
     * stored user as verified. Example: ISOPENSHIMING 2 shows the dialog on every pay, while 3
     * shows it once per process.
     */
    private boolean showShiMingNotice() {
        if (getConfigInfo().getISSHIMING() != 0) {
            SpModel.setShiMingByUser(mActivity, SpModel.getUserName(mActivity), true);
        }
        if (!SpModel.getShiMingByUser(mContext, SpModel.getUserName(mContext)) &&
                (getConfigInfo().getISOPENSHIMING() > 1) && !SpModel.isCloseIdentityAuthNotice(mActivity)
                ) {
            if (getConfigInfo().getISOPENSHIMING() != 3) {
                // 弹出实名认证
                new IdentityAuthDialog().show(mActivity);
                return true;
            } else {
                if (!isShowIdentity) {
                    new IdentityAuthDialog().show(mActivity);
                    isShowIdentity = true;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Works like the identity prompt, using ISCHECK and ISBANDINGPHONE. Example: with
     * ISBANDINGPHONE 3, if the identity dialog already appeared this session, the binding prompt
     * is skipped for good.
     */
    private boolean showBindingPhoneNotice() {
        if (getConfigInfo().getISCHECK() != 0) {
            SpModel.setBindingPhoneByUser(mActivity, SpModel.getUserName(mActivity), true);
        }
        if (!SpModel.getBindingPhoneByUser(mContext, SpModel.getUserName(mContext)) &&
                (getConfigInfo().getISBANDINGPHONE() > 1) && !SpModel.isCloseSafeNotice(mActivity)
                ) {
            if (getConfigInfo().getISBANDINGPHONE() != 3) {
                new LoginTipDialog().show(getInstance(mActivity).getActivity());
                return true;
            } else {
                // 绑定手机提示只弹一次
                if (isShowIdentity) {
                    isShowBindingPhone = true;
                }
                if (!isShowBindingPhone) {
                    new LoginTipDialog().show(getInstance(mActivity).getActivity());
                    isShowBindingPhone = true;
                    return true;
                }
            }
        }


        return false;
    }


    /**
     * Opens the announcement only when the status is 1 and a URL is set.
     */
    private boolean showNoticeDialog() {
        if (configInfo.getGongGaoStatus() == 1 && !TextUtil.isEmpty(configInfo.getGongGaoUrl())) {
            new NoticeDialog().show(mActivity, false);
            return true;
        }
        return false;
    }

    /**
     * Shows at most one dialog, with identity taking priority over phone binding. No once-only
     * flag applies here.
     */
    public void showLoginNotice() {
        if (getConfigInfo().getISSHIMING() == 0 &&
                (getConfigInfo().getISOPENSHIMING() > 1) && !SpModel.isCloseIdentityAuthNotice(mContext)) {
            new IdentityAuthDialog().show(mActivity);
        } else if (getConfigInfo().getISCHECK() == 0 &&
                getConfigInfo().getISBANDINGPHONE() > 1 && !SpModel.isCloseSafeNotice(mContext)) {
            new LoginTipDialog().show(mActivity);
        }
    }

    /**
     * Every path ends in updateDeviceInfo; with an update dialog, that happens when it is
     * dismissed. Example: version code 10, no-prompt 0, server 12 shows the dialog. A no-prompt
     * value of 10 is not below 10, so the check is skipped.
     */
    public void requestLoginKeyParam() {
        DataModel.getInstance().getVersionInfo(getConfigInfo().getAPPID(), SDKUtils.getAppType())
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mActivity))
                .compose(TransformerUtils.loadLoadingTransformer(mActivity))
                .subscribe(new CommonObserver<UpdateBean>(mActivity) {
                    @Override
                    protected void onSuccess(UpdateBean updateBean) {
                        int versionCode = Utils.getAppVersionCode(SDKUtils.getApplication());
                        int noPromptVersion = SpModel.getNoPromptVersion();
                        if (noPromptVersion == 0 || noPromptVersion < versionCode) {
                            if (updateBean.getVersion() > versionCode) {
                                UpdateDialog dialog = new UpdateDialog(mActivity, new UpdateDialog.OnDownloadListener() {
                                    @Override
                                    public void onDismiss() {
                                        updateDeviceInfo();
                                    }
                                });
                                dialog.setData(updateBean);
                                dialog.showPopupWindow();
                            } else {
                                updateDeviceInfo();
                            }
                        } else {
                            updateDeviceInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateDeviceInfo();
                    }
                });
    }

    /**
     * OAID有效时用作IMEI，全为0或无法解析时改用IMEI或AndroidId
     */
    private void reSetImei() {
        // From Android 10 on, the OAID replaces the IMEI when it holds a non-zero number. Example:
        // "12-0" parses 12, which counts as valid. A part that is not numeric, or too large for an
        // int, throws and also counts as valid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean isAll0 = true;
            if (DeviceInfo.OAID.contains("-")) {
                String[] substrings = DeviceInfo.OAID.split("-");
                for (String sub : substrings) {
                    try {
                        if (Integer.parseInt(sub) != 0) {
                            isAll0 = false;
                            break;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        isAll0 = false;
                        break;
                    }
                }
            } else {
                try {
                    if (Integer.parseInt(DeviceInfo.OAID) != 0) {
                        isAll0 = false;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    isAll0 = false;
                }
            }

            if (!"".equals(DeviceInfo.OAID) && !isAll0) {
                DeviceInfo.IMEI = DeviceInfo.OAID;
            } else {
                String imei = DeviceInfo.getIMEI(mContext, 0);
                if (TextUtils.isEmpty(imei)) {
                    DeviceInfo.IMEI = DeviceInfo.getAndroidId(mContext.getApplicationContext());
                } else {
                    DeviceInfo.IMEI = imei;
                }
            }
        } else {
            // Before Android 10, slot 0's IMEI is used, and the Android ID when that is empty.
            String imei = DeviceInfo.getIMEI(getContext().getApplicationContext(),0);
            if (TextUtils.isEmpty(imei)) {
                DeviceInfo.IMEI = DeviceInfo.getAndroidId(getContext().getApplicationContext());
            } else {
                DeviceInfo.IMEI = imei;
            }
        }
    }

    /**
     * reSetImei must run first because the request carries the IMEI. The progress shown here is
     * stopped when the login-key reply is parsed.
     */
    private void updateDeviceInfo() {
        reSetImei();
        ProgressDialogUtil.startLoad(mActivity, "加载中");
        MarketAPI.getLoginKeyParams(mActivity, this, "", URLEncoder.encode(Utils.toEncode(Utils.getJsonInfo2(
                "getloginkey", mActivity, "", "",
                DeviceInfo.OAID, DeviceInfo.IMEI, configInfo))));
    }

    /**
     * requestPermission
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> goTo = new ArrayList<>();
        List<String> cancel = new ArrayList<>();

        if (requestCode == PERMISSION_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                int val = grantResults[i];
                if (val == PackageManager.PERMISSION_GRANTED) {
                    goTo.add(permissions[i]);
                } else {
                    cancel.add(permissions[i]);
                }
            }
            //允许权限
            if (goTo.size() != 0 && cancel.size() == 0) {
                DeviceInfo.setNavigationBarStatusBarTranslucent(mCenter.getActivity());
                SDKUtils.getDeviceIds(SDKUtils.getApplication());
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestLoginKeyParam();
                    }
                }, 500);
            } else {
                requestLoginKeyParam();
            }
        }
    }

    /**
     * Requests all four permissions when any of them is missing. Otherwise it continues straight
     * to the config request.
     */
    private void requestBasePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE
            };
            if (!checkPermission(permissions)) {
                mActivity.requestPermissions(permissions, PERMISSION_CODE);
            } else {
                Log.e("tag", "requestLoginKeyParam");
                requestLoginKeyParam();
            }
        }
    }


    /**
     * Returns false at the first permission that is not granted; an empty array gives true.
     */
    public boolean checkPermission(String[] ps) {
        for (String p : ps) {
            if (ActivityCompat.checkSelfPermission(mActivity, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isAuthentication() {
        return isAuthentication;
    }

    public void setAuthentication(boolean authentication) {
        isAuthentication = authentication;
    }

    /**
     * The window is assigned on the UI thread, so mCenterWindow may still be null right after this
     * returns on another thread.
     */
    public void showCenterWindow(Activity activity) {
        activity.runOnUiThread(() -> {
            mCenterWindow = CenterPopupWindow.getInstance(activity);
            mCenterWindow.showPopupWindow();
        });
    }

    public void hideCenterWindow(Activity activity) {
        activity.runOnUiThread(() -> {
            if (mCenterWindow != null) {
                mCenterWindow.dismiss();
            }
        });
    }

    /**
     * Needs showCenterWindow to have run first, because mCenterWindow is used without a null
     * check.
     */
    public void setCenterHideShowListener(CenterHideShowListener listener) {
        mCenterWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        mCenterWindow.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        // a Dialog tells only a listener set before show(): one set on the open window hears it now
        if (listener != null && mCenterWindow.isShowing()) {
            listener.onShow();
        }
    }

    public interface CenterHideShowListener {
        // 窗口消失
        void onDismiss();

        // 窗口弹出
        void onShow();
    }

    /**
     * A RegisterLoginDialog already tracked in windowList is reopened; otherwise a new one is
     * created. A null context does nothing.
     */
    public void showLogin(Context mCurrentContext) {
        if (mCurrentContext != null) {
            for (BaseDialog baseDialog : windowList) {
                if (baseDialog instanceof RegisterLoginDialog) {
                    baseDialog.show();
                    return;
                }
            }
            mPhoneLoginDialog = new RegisterLoginDialog.Builder(mCurrentContext).create();
            mPhoneLoginDialog.showPopupWindow();
        }
    }

    public void setXuid(String xuid) {
        this.xuid = xuid;
    }

    public String getXuid() {
        return xuid;
    }

    /**
     * Returns the string guid, not the numeric uid that getUUid returns.
     */
    public String getUid() {
        return guid;
    }

    public void setUid(String guid) {
        this.guid = guid;
    }

    public void setXUserName(String xUserName) {
        this.mXUserName = xUserName;
    }

    public String getXUserName() {
        return mXUserName;
    }

    public BaseDirectionDialog.Direction getDirection() {
        return mDirection;
    }

    /**
     * Null is ignored, so a direction once set cannot be cleared this way.
     */
    public void setDirection(BaseDirectionDialog.Direction direction) {
        if (direction == null) {
            return;
        }
        mDirection = direction;
    }

    /**
     * Lets callers clear the login guard, which a successful token login leaves set.
     */
    public void setDoLogin(boolean doLogin) {
        isDoLogin = doLogin;
    }

    /**
     * Flag that marks a pending message hint on the floating button.
     */
    public void setFloatViewRemind(boolean floatViewRemind) {
        mFloatViewRemind = floatViewRemind;
    }

    public boolean getFloatViewRemind() {
        return mFloatViewRemind;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
