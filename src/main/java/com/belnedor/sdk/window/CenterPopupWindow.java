/*
 * Builds and runs the SDK's tabbed user-center dialog. A single shared instance is kept per host
 * context, and its seven tab frames switch between message, group chat, gift, sub-account,
 * profile, award web and share pages. Construction runs initView, initEvent and initData in that
 * order, because listeners and data loads need the views found first. Page contents come from
 * DataModel observables, composed with lifecycle and scheduler transformers and handled by
 * CommonObserver callbacks, which fill adapters and cache profile fields that onClick reads later.
 * onMove and moveDialog lay out the tab strip again whenever the dialog docks to another screen
 * edge.
 */
package com.belnedor.sdk.window;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupInfo;
import com.hyphenate.chat.EMMessage;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.data.bean.GiftBean;
import com.belnedor.sdk.data.bean.GiftGetBean;
import com.belnedor.sdk.data.bean.GiftListBean;
import com.belnedor.sdk.data.bean.NoticeBean;
import com.belnedor.sdk.data.bean.ShareBean;
import com.belnedor.sdk.data.bean.ShowNoticeBean;
import com.belnedor.sdk.data.bean.TrumpetBean;
import com.belnedor.sdk.data.bean.UserInfoBean;
import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.model.ChatMemberBean;
import com.belnedor.sdk.util.AndroidJsObj;
import com.belnedor.sdk.util.ChangeUtil;
import com.belnedor.sdk.util.DensityUtils;
import com.belnedor.sdk.util.DeviceInfo;
import com.belnedor.sdk.util.GlideRoundTransform;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.ImageUtils;
import com.belnedor.sdk.util.JsonUtils;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.RequestPageConfig;
import com.belnedor.sdk.util.SDKUtils;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.util.adapter.BaseMultiItemQuickAdapter;
import com.belnedor.sdk.util.adapter.BaseQuickAdapter;
import com.belnedor.sdk.util.adapter.BaseViewHolder;
import com.belnedor.sdk.widget.RecycleViewSpaceDivider;
import com.belnedor.sdk.window.base.BaseDirectionDialog.Direction;
import com.belnedor.sdk.window.base.MoveDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Relies on MoveDialog for mContext, mActivity, mDirection, mFlMain, mIvMove, mIvMove2 and
 * mScreenWidth, and serves as the one click listener for tabs, profile rows and share buttons.
 * onClick tells views apart by comparing ids that MResource looks up by resource name at run time.
 */
public class CenterPopupWindow extends MoveDialog implements View.OnClickListener {

    /**
     * Shared instance handed out by getInstance; it is replaced by a new one whenever getInstance
     * receives a context other than the one the current instance was built with.
     */
    private static CenterPopupWindow mCenterPopupWindow;
    /**
     * Connection listener installed after a successful IM login. It is static so the next login,
     * from any instance, can remove the previous listener before adding its own, which keeps at
     * most one registered.
     */
    private static EMConnectionListener mConnectionListener;
    private RecyclerView mMsgList;
    private ViewGroup mMsgPage;

    private MsgAdapter mNoticeAdapter;

    /**
     * Tab frames found in initEvent; selectTabAndPage clears the selected state on all seven and
     * then sets it on the chosen one.
     */
    FrameLayout ltTab1;
    FrameLayout ltTab2;
    FrameLayout ltTab3;
    FrameLayout ltTab4;
    FrameLayout ltTab5;
    FrameLayout ltTab6;
    FrameLayout ltTab7;
    /**
     * Paging state for the type-2 gift list; pageConfig, declared further down, holds the state
     * for type 1.
     */
    RequestPageConfig pageConfig2 = new RequestPageConfig();
    LinearLayout rgTabs;
    TrumpetAdapter mTrumpetAdapter;
    protected InputMethodManager inputManager;

    private List<TrumpetBean> mTrumpetListData;

    /**
     * Static ids that every getInstance call refreshes from GMcenter and that all instances share;
     * getMe later overwrites mUid with the uid from the server reply.
     */
    static int mAppid;
    static int mUid;
    /**
     * This field and the profile fields below are filled by getMe and read by onClick and the
     * public getters; until the first reply they hold Java defaults (false, 0 or null).
     */
    private boolean mIsSetLoginPwd;

    /**
     * Copy of is_system_ps from getMe; the login-password row opens the edit dialog only when this
     * is 0 and a login password is set.
     */
    private int mIsYkSystemPs;

    private boolean mIsSetPayPwd;

    private boolean mIsRealName;

    private String mRealname;

    private String mIdnumber;

    /**
     * Gift type last requested through getGiftList. initGiftPage sets it to 1 during construction,
     * and the pager sets it to 1 or 2 as pages change; getData and tab 3 reload this type.
     */
    private int mGiftType;

    private String mUsername;

    private boolean mRefreshData;

    /**
     * Remaining nickname edits from getMe; showNickNameDialog refuses to open while it is 0, which
     * is also its value before the profile arrives.
     */
    private int mSurplus_edit_count;

    private String mSurplus_edit_count_str;

    private String mFullNickname;

    private String mTell;

    private List<EMMessage> mEmMessages;

    /**
     * Member list of the chosen group, stored when getMemberInfo's request succeeds.
     */
    private List<ChatMemberBean> mChatMemberInfo;

    /**
     * Id of the group picked in initJoinedGroupList, either automatically when only one group is
     * joined or by tapping a grid item.
     */
    private String mGroupId;

    /**
     * Page currently shown. selectPage compares against it to skip switching to the same page, and
     * getData uses it to decide which list to reload.
     */
    private ViewGroup mPrePage;
    private ViewGroup mChatPage;
    private ViewGroup mGiftPage;
    private ViewGroup mTrumpetPage;
    private ViewGroup mMePage;
    private ViewGroup mAwardPage;
    private ViewGroup mSharePage;
    private GiftAdapter mGiftAdapter2;
    private View mIvTab1;
    private View mIvTab2;
    private View mIvTab3;
    private View mIvTab4;
    private View mIvTab5;
    private View mIvLoginPwdDot;
    private View mIvPayPwdDot;
    private View mIvChangePhoneDot;
    private View mIvRealNameDot;
    private View mLtLoginPwd;
    private View mLtPayPwd;
    private View mLtChangePhone;
    private View mLtPacket;
    private View mLtRealName;
    private View mLtKf;
    /**
     * Two pager pages inflated in initGiftPage: index 0 holds the type-1 list and index 1 the
     * type-2 list, in the same order as couponTitle.
     */
    private List<View> couponView = new ArrayList<>();
    /**
     * Tab titles that getPageTitle returns by position; their count also bounds the tab recoloring
     * loop in onPageSelected.
     */
    private String[] couponTitle = new String[]{"待领取", "已领取"};
    private SmartTabLayout mStlView;
    private ViewPager mViewPager;
    private RecyclerView mGroupList;
    private ViewGroup mLtChatList;
    private ImageView mIvAvatar;
    private TextView mTvNickName;
    private TextView mTvUserName;
    private TextView mTvChangeAccount;
    private ImageView mIvKf;
    private ImageView mIvLoginPwd;
    private ImageView mIvPayPwd;
    private ImageView mIvChangePhone;
    private ImageView mIvPacket;
    private ImageView mIvRealName;
    private WebView mAwardView;
    private LinearLayout mLtContent;
    private ImageView mIvEdit;
    private RecyclerView mRvTrumpetList;
    private TextView mTvAdd;
    private int pageSize = 1;
    private GiftAdapter mGiftAdapter;
    private TextView mTvShareImage;
    private TextView mTvShareUrl;
    private ImageView mIvShareImage;
    private LinearLayout mLtExplain;
    private TextView mTvShareRuleConfirm;
    private TextView mTvShareRuleTxt;
    private ViewGroup mLtShareEmpty;
    private TextView mTvShareRule;
    private ViewGroup mLtSharePage;
    /**
     * Share data from the last successful getShareInfo; it is null until then, so both share
     * buttons return without acting before the first reply.
     */
    private ShareBean mShareBean;

    /**
     * The order matters: initView finds the views, initEvent finds the tab frames and attaches
     * listeners, and initData starts loads and calls selectTabAndPage, which needs the tab frames
     * from initEvent.
     */
    private CenterPopupWindow(Context context) {
        super(context);
        initView();
        initEvent();
        initData(context);

    }

    /**
     * 获取实例对象
     *
     * @param context 上下文
     * @return 对象
     */
    public static CenterPopupWindow getInstance(Context context) {
        // The current ids are read on every call. A uid of 0 makes this method return null without
        // building or showing anything, so callers must check the result.
        mUid = GMcenter.getInstance(context).getUUid();
        mAppid = GMcenter.getConfigInfo().getAPPID();
        if (mUid == 0) return null;
        // 宿主 Activity 换了 (重建或另一个页面) 就按新的 Activity 重新创建
        if (mCenterPopupWindow != null && mCenterPopupWindow.mContext != context) {
            mCenterPopupWindow = new CenterPopupWindow(context);
        }
        // The broadcast receiver is registered only when no instance exists yet. It reads the
        // static field when a broadcast arrives, so it reaches whichever instance is current,
        // including one rebuilt for a new context.
        if (mCenterPopupWindow == null) {
            mCenterPopupWindow = new CenterPopupWindow(context);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("withdrawByWx");
            intentFilter.addAction("bindByWx");
            LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The action name picks which page function receives the stored open id,
                    // passed as a double-quoted string argument inside the script text.
                    if (mCenterPopupWindow.mAwardView != null) {
                        String wxOpenId = SpModel.getWxOpenId();
                        String action = intent.getAction();
                        if (Objects.equals(action, "withdrawByWx")) {
                            mCenterPopupWindow.mAwardView.evaluateJavascript("withdrawByWx(\"" + wxOpenId + "\")", null);
                        } else if (Objects.equals(action, "bindByWx")) {
                            mCenterPopupWindow.mAwardView.evaluateJavascript("bindByWx(\"" + wxOpenId + "\")", null);
                        }
                    }
                }
            }, intentFilter);


        }
        // Every call, whether for a new or a reused instance, applies the docking edge from
        // GMcenter again, reloads the visible page's data and lays out the tab strip again.
        mCenterPopupWindow.setDirection(GMcenter.getCenter(context).getDirection());
        mCenterPopupWindow.getData();
        mCenterPopupWindow.onMove(mCenterPopupWindow.mDirection);
        return mCenterPopupWindow;
    }

    /**
     * Reloads only the list behind the visible page. The message, sub-account, gift and profile
     * pages have branches; the award and share pages match none and are left unchanged.
     */
    private void getData() {
        // 群聊页面不在此刷新数据
        if (mPrePage == mChatPage) {
            return;
        }
        if (mPrePage == mMsgPage) {
            getNoticeList(mNoticeAdapter, true);
        } else if (mPrePage == mTrumpetPage) {
            getTrumpet();
        } else if (mPrePage == mGiftPage) {
            getGiftList(mGiftType, true);
        } else if (mPrePage == mMePage) {
            getMe();
        }

    }

    /**
     * Static message listener that shows a toast with the body of the last message in each
     * received batch, for normal and command messages; onDismiss removes it from the chat manager.
     */
    private static EMMessageListener msgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // The newest entry of the batch is the one at index size minus 1; earlier messages in
            // the same batch get no toast.
            EMMessage emMessage = messages.get(messages.size() - 1);
            ToastUtil.showShortToast(SDKUtils.getApplication(), emMessage.getBody().toString());
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            EMMessage emMessage = messages.get(messages.size() - 1);
            ToastUtil.showShortToast(SDKUtils.getApplication(), emMessage.getBody().toString());
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {

        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {

        }
    };

    /**
     * Starts the data load for each page while the dialog is being built. It ends by selecting tab
     * 1, which makes the message page the first value of mPrePage.
     */
    private void initData(Context context) {
        initMsgList(context);
        initChatGroup(context);

        initGiftPage(context);

        initShareInfo(context);

        initTrumpet(context);

        initMePage(context);

        initAward(context);

        selectTabAndPage(ltTab1, mMsgPage);
    }

    private void initShareInfo(Context context) {
        getShareInfo();
    }

    /**
     * Fetches share info, then, inside flatMap and before the result reaches the observer,
     * downloads the QR code image, stores it in the media store and attaches the stored image's
     * URI to the bean for later sharing.
     */
    private void getShareInfo() {
        DataModel.getInstance().getShareInfo(GMcenter.getCenter(mContext).getUUid()
                , GMcenter.getConfigInfo().getAPPID(), GMcenter.getConfigInfo().getCOOPID())
                .flatMap(bean -> {
                    // The same QR URL is used twice: once here as a downloaded bitmap to save, and
                    // once in onSuccess for Glide to display.
                    String qrcode_url = bean.getQrcode_url();
                    Bitmap netImage = returnBitMap(qrcode_url);
                    String imageUri = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), netImage, null, null);
                    // insertImage returns null when it cannot store the image; the bean then
                    // carries a null URI instead of parsing null.
                    bean.setShareImageUri(imageUri == null ? null : Uri.parse(imageUri));
                    return Observable.just(bean);

                })
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .compose(TransformerUtils.loadLoadingTransformer(mContext))
                .subscribe(new CommonObserver<ShareBean>(mContext) {
                    @Override
                    protected void onSuccess(ShareBean bean) {
                        mShareBean = bean;
                        // Records when the fetch happened; tab 7 compares the day and month of
                        // this time with today's to decide whether to fetch again.
                        SpModel.setShareInfoTime(System.currentTimeMillis());
                        // Share type 0 shows the empty layout. Any other value reveals the rule
                        // button and the share page, fills the rule text and loads the QR image
                        // with rounded corners (argument 20).
                        if (mShareBean.getShare_type() == 0) {
                            mLtShareEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mTvShareRule.setVisibility(View.VISIBLE);
                            mLtSharePage.setVisibility(View.VISIBLE);
                            mTvShareRuleTxt.setText(mShareBean.getShare_rule());
                            Glide.with(mIvShareImage.getContext())
                                    .load(bean.getQrcode_url())
                                    .transform(new GlideRoundTransform(20))
                                    .into(mIvShareImage);
                        }
                    }

                });

    }

    /**
     * Sets up the award WebView once: JavaScript and DOM storage on, app cache and file access
     * off, page scaled to fit its width. The page itself is loaded by getAward each time tab 6 is
     * clicked.
     */
    private void initAward(Context context) {
        WebSettings settings = mAwardView.getSettings();
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // Page scripts reach native code through the global name androidCall, which is backed by
        // an AndroidJsObj bound to this context and WebView.
        mAwardView.addJavascriptInterface(new AndroidJsObj(context, mAwardView), "androidCall");
        mAwardView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        mAwardView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Sends page console output to logcat under the tag SdkConsole, with level,
                // message and source position; returning true marks the message as handled.
                Log.e("SdkConsole", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() +
                        "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
                return true;
            }
        });

        // Every navigation goes through this client, so links never leave the WebView unless
        // Utils.openOtherSite takes them.
        mAwardView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 其他站点的页面不进入带 androidCall 的 WebView, 交给系统浏览器打开
                if (Utils.openOtherSite(mContext, view, url)) {
                    return true;
                }
                // Pages that openOtherSite does not handle load in this same WebView; returning
                // true in both branches stops the default loader from handling the URL a second
                // time.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Sets up the sub-account list. The adapter starts empty, with the current xuid as its active
     * account. Child clicks rename an account, switch to it or change the default, and getTrumpet
     * fills the list.
     */
    private void initTrumpet(Context context) {
        mRvTrumpetList.setLayoutManager(new LinearLayoutManager(context));
        mRvTrumpetList.addItemDecoration(new RecycleViewSpaceDivider(0, Utils.dip2px(context, 12), Utils.dip2px(context, 32), Utils.dip2px(context, 10)));
        mTrumpetAdapter = new TrumpetAdapter(MResource.getIdByLayout(mContext, "item_trumpet"),
                null);
        mTrumpetAdapter.setCurrentAccount(GMcenter.getCenter(context).getXuid());
        // Clicks are told apart by the id of the child view; et_name is also registered in convert
        // but has no branch here, so tapping it does nothing.
        mTrumpetAdapter.setOnItemChildClickListener((adapter1, view, position) -> {
            int id = view.getId();
            if (id == MResource.getIdById(mContext, "iv_edit")) {
                showEditTrumpetName(position);
            } else if (id == MResource.getIdById(mContext, "tv_toggle")) {
                // 记录登录、登录IM并切换到该小号
                recordTrumpetLogin(mTrumpetAdapter.getData().get(position).getGuid(), mTrumpetAdapter.getData().get(position).getX_user_name(), position);
            } else if (id == MResource.getIdById(mContext, "cb_default")) {
                // The checkbox state after the click decides the outcome. Checked stores this
                // row's guid, xuid and name as the default and records its position; unchecked
                // stores empty strings for all three and passes -1. refreshView first redraws the
                // previous default row so its box clears.
                CheckBox cbDefault = (CheckBox) view;
                if (cbDefault.isChecked()) {
                    SpModel.setGuidDefault(mTrumpetListData.get(position).getGuid());
                    SpModel.setXuidDefault(mTrumpetListData.get(position).getXuid());
                    SpModel.setXUserNameDefault(mTrumpetListData.get(position).getX_user_name());

                    mTrumpetAdapter.refreshView(position);
                } else {
                    SpModel.setGuidDefault("");
                    SpModel.setXuidDefault("");
                    SpModel.setXUserNameDefault("");
                    mTrumpetAdapter.refreshView(-1);
                }

            }

        });
        mRvTrumpetList.setAdapter(mTrumpetAdapter);
        getTrumpet();

    }

    /**
     * Shows a loading dialog and reports the switch to the server. On success the returned session
     * id is passed through the IM relogin; on error only the loading dialog is closed.
     */
    private void recordTrumpetLogin(String guid, String x_user_name, int position) {
        ProgressDialogUtil.startLoad(mContext, "");
        // appid and uid are sent as strings built by concatenation, for example 1001 and 42 become
        // "1001" and "42".
        DataModel.getInstance().loginTrumpet(mAppid + "", mUid + "", guid, x_user_name)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .subscribe(new CommonObserver<String>(mContext) {
                    @Override
                    protected void onSuccess(String sessionId) {
                        EMClient.getInstance().logout(true);
                        loginIM(mContext, guid, sessionId, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ProgressDialogUtil.stopLoad();
                    }
                });
    }

    /**
     * Logs out of IM, then logs in with the sub-account guid as both the user name and the
     * password. Both the success and the error callback continue to loginSuccess, so the SDK
     * account switch completes even when IM login fails; only success installs the connection
     * listener.
     */
    public void loginIM(final Context context, final String guid, String sessionId, int position) {
        try {
            EMClient.getInstance().logout(true);
            // The callbacks may run off the UI thread; loginSuccess and the error path both move
            // their work to the UI thread through runOnUiThread.
            EMClient.getInstance().login(guid, guid, new EMCallBack() {
                @Override
                public void onSuccess() {

                    Utils.E("登录聊天服务器成功！");
                    loginSuccess(context, sessionId, position);
                    // 监听IM连接异常 (只留最新的一个监听)
                    EMClient.getInstance().removeConnectionListener(mConnectionListener);
                    EMClient.getInstance().addConnectionListener(mConnectionListener = new EMConnectionListener() {
                        @Override
                        public void onDisconnected(int error) {
                            Utils.E("onDisconnect" + error);
                            // Disconnect codes 207, 206, 305, 216 and 217 go to onUserException
                            // with the toast text shown, which logs the user out. Code 300 reports
                            // IM as closed to the server and keeps the session. Any other code is
                            // only logged.
                            if (error == 207) {
                                // 显示帐号已经被移除
                                onUserException("账户被删除");
                            } else if (error == 206) {
                                // 显示帐号在其他设备登录
                                onUserException("账户在另外一台设备登录");

                            } else if (error == 305) {
                                onUserException("IM功能限制");
                            } else if (error == 216) {
                                onUserException("IM用户修改密码");
                            } else if (error == 217) {
                                onUserException("用户被其他设备踢掉");
                            } else if (error == 300) {
                                // Sends "0" for the current uid; nothing here sends "1" again when
                                // the connection comes back.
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

                // Login failure is only logged and the switch then goes ahead; context must be an
                // Activity for the cast to succeed.
                @Override
                public void onError(int code, String error) {
                    Utils.E("登录聊天服务器失败！");
                    ((Activity) context).runOnUiThread(() -> {
                        loginSuccess(context, sessionId, position);
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting logout or login are printed and swallowed; in that
            // case neither callback runs, so loginSuccess does not happen.
            e.printStackTrace();
        }


    }

    /**
     * Runs on the UI thread. It copies the chosen row's xuid and guid into GMcenter, marks that
     * row as the current account, stores the session id, shows the floating view and tells the
     * login listener "1". Then it requests the win notices to announce.
     */
    private void loginSuccess(Context context, String sessionId, int position) {

        ((Activity) context).runOnUiThread(() -> {
            // position is read from the adapter's data at the time this runs, so it indexes
            // whatever list the adapter holds then.
            GMcenter.getInstance(context).setXuid(mTrumpetAdapter.getData().get(position).getXuid() + "");
            GMcenter.getInstance(context).setUid(mTrumpetAdapter.getData().get(position).getGuid());
            mTrumpetAdapter.setCurrentAccount(mTrumpetAdapter.getData().get(position).getXuid());
            mTrumpetAdapter.notifyDataSetChanged();

            // The listener is fetched before the session id is stored, but it is notified only
            // after the session and the floating view are set up.
            LoginListener loginListener = GMcenter.getInstance(mContext).getLoginListener();
            SpModel.setSessionId(mContext, sessionId);
            GMcenter.getInstance(mContext).showFloatingView(GMcenter.getInstance(mContext).getActivity());
            if (null != loginListener) {
                loginListener.loginSuccessed("1");
            }
            //查看是否显示中奖公告
            DataModel.getInstance().getWinNoticeList(mAppid + "", mUid + "")
                    .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                    .subscribe(new CommonObserver<List<ShowNoticeBean>>(mContext) {
                        @Override
                        protected void onSuccess(List<ShowNoticeBean> showNoticeBeans) {

                            // Each notice becomes one map with a nested speedAnnounce entry
                            // (nickname, award text built from the parent name and award, inner
                            // flag) and fixed status, channel, source, sequence and target keys.
                            // The map is turned into pretty JSON and sent to the router, one
                            // message per notice; an empty list sends nothing.
                            for (ShowNoticeBean showNoticeBean : showNoticeBeans) {
                                Map<String, Object> speedAnnounce = new HashMap<>();
                                Map<String, Object> info = new HashMap<>();
                                info.put("nickName", showNoticeBean.getFull_nickname());
                                info.put("award", "获得" + showNoticeBean.getParent_name() + showNoticeBean.getAward());
                                info.put("isInner", showNoticeBean.getIs_inner());
                                speedAnnounce.put("speedAnnounce", info);
                                speedAnnounce.put("status", "success");
                                speedAnnounce.put("success", true);
                                speedAnnounce.put("channel", "speedAnnounce");
                                speedAnnounce.put("from", "jssdk");
                                speedAnnounce.put("seq", 0);
                                speedAnnounce.put("target", "guess");
                                String message = ChangeUtil.toJsonPretty(JsonUtils.toJson(speedAnnounce));

                                ((Activity) context).runOnUiThread(() -> {
                                    // The router call is posted to the UI thread for each notice,
                                    // so several notices are delivered in list order.
                                    GMcenter.getInstance(context).getRouterContext().speedAnnounce(message);

                                });
                            }
                        }
                    });
        });
    }

    /**
     * Logs the reason. On the UI thread it then logs the user out using the current docking
     * direction, closes any loading dialog and shows the reason as a toast; mContext must be an
     * Activity for the cast.
     */
    protected void onUserException(String error) {
        Utils.E("onUserException: " + error);
        ((Activity) mContext).runOnUiThread(() -> {
            Utils.logout(mContext, GMcenter.getCenter(mContext).getDirection());
            ProgressDialogUtil.stopLoad();
            ToastUtil.showShortToast(mContext, error);
        });
    }


    /**
     * Reports the IM open flag for the current uid to the server; the reply value is ignored.
     */
    private void setOpenIm(String open) {
        String uid = GMcenter.getCenter(mContext).getUid();
        DataModel.getInstance().setImOpen(uid, open)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .subscribe(new CommonObserver<String>(mContext) {
                    @Override
                    protected void onSuccess(String cb) {
                    }
                });
    }


    /**
     * Opens the rename dialog filled with the row's current name; position indexes the adapter
     * data when the dialog is created and again when the result comes back.
     */
    private void showEditTrumpetName(int position) {
        EditTrumpetNameDialog dialog = new EditTrumpetNameDialog(mContext, mTrumpetAdapter.getData().get(position).getX_user_name());
        dialog.setOnResultListener(() -> {
            // Blank or all-space input shows a toast and returns, leaving the dialog open for
            // another try.
            if (TextUtils.isEmpty(dialog.getEtContent().getText().toString().trim())) {
                ToastUtil.showShortToast(mContext, "请输入小号名称");
                return;
            }
            // The trimmed name is sent with the row's xuid. A successful reply shows the server's
            // message as a toast and reloads the list so the new name appears.
            DataModel.getInstance()
                    .modifyTrumpetName(dialog.getEtContent().getText().toString().trim(), mTrumpetAdapter.getData().get(position).getXuid())
                    .compose(TransformerUtils.schedulersAndLifecycleTransformer(getContext()))
                    .subscribe(new CommonObserver<String>(getContext()) {
                        @Override
                        protected void onSuccess(String s) {
                            ToastUtil.showShortToast(getContext(), s);
                            getTrumpet();
                            dialog.dismiss();

                        }
                    });
            // The dialog closes right after the request is started, without waiting for the reply;
            // the dismiss in onSuccess then runs on a dialog that is already closed.
            dialog.dismiss();

        });
        dialog.show();
    }

    /**
     * Fetches the sub-account list for the static app id and uid, and replaces both the cached
     * list and the adapter data with it.
     */
    private void getTrumpet() {
        DataModel.getInstance().getTrumpetList(mAppid, mUid)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .subscribe(new CommonObserver<List<TrumpetBean>>(mContext) {
                    @Override
                    protected void onSuccess(List<TrumpetBean> list) {
                        mTrumpetListData = list;
                        // The active account is set again before the new data, because convert
                        // compares every row's xuid with it while the rows are bound.
                        mTrumpetAdapter.setCurrentAccount(GMcenter.getCenter(mContext).getXuid());
                        mTrumpetAdapter.setNewData(list);

                    }
                });
    }

    /**
     * Loads the themed pen icon into the nickname edit button; the profile values themselves come
     * from getMe.
     */
    private void initMePage(Context context) {
        String icon_personal_pen = GlobalRes.getNewIconRes().getIron_personal_pen();
        ImageUtils.loadImage(mIvEdit, icon_personal_pen);
    }

    /**
     * Sets up the notice list: a tap opens the notice in a detail dialog on the same docking edge
     * and closes this dialog; reaching the end requests the next page, and the first page is
     * requested at once.
     */
    private void initMsgList(Context context) {
        mNoticeAdapter = new MsgAdapter(MResource.getIdByLayout(mContext, "item_msg"),
                null);
        // The notice is read from the adapter's current data at the tapped position, so it matches
        // what the row shows.
        mNoticeAdapter.setOnItemClickListener((adapter, view, position) -> {
            NoticeBean msg = mNoticeAdapter.getData().get(position);
            MessageDetailDialog messageDetailDialog = new MessageDetailDialog(context, mDirection);
            messageDetailDialog.setMsg(msg);
            messageDetailDialog.showPopupWindow();
            dismiss();
        });
        mMsgList.setLayoutManager(new LinearLayoutManager(context));
        mMsgList.addItemDecoration(new RecycleViewSpaceDivider(1, Utils.dip2px(context, 10), Utils.dip2px(context, 18), Utils.dip2px(context, 10)));
        mMsgList.setAdapter(mNoticeAdapter);
        mNoticeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getNoticeList(mNoticeAdapter, false);

            }
        }, mMsgList);

        getNoticeList(mNoticeAdapter, true);
    }

    /**
     * Paging state for the type-1 gift list and for notices; getRequestPage(isRefresh) gives the
     * page number to request, and getLimit gives the page size.
     */
    RequestPageConfig pageConfig = new RequestPageConfig();
    RequestPageConfig messagePageConfig = new RequestPageConfig();

    /**
     * Requests one page of notices for the current uid and app id. A refresh takes the first page,
     * replaces the data and sets the empty-state view; a load-more appends the next page.
     */
    private void getNoticeList(MsgAdapter adapter, boolean isRefresh) {
        int uid = GMcenter.getInstance(mContext).getUUid();
        int appid = GMcenter.getConfigInfo().getAPPID();

        int requestPage = messagePageConfig.getRequestPage(isRefresh);
        int limit = messagePageConfig.getLimit();
        String channel = GMcenter.getChannel(mContext);
        // An empty channel or "0" is sent as "1"; any other value is passed through unchanged.
        if (TextUtils.isEmpty(channel) || channel.equals("0")) {
            channel = "1";
        }
        // loadViewTransformer also receives the paging config and adapter, so the load-more state
        // is handled there, separately from onSuccess.
        DataModel.getInstance().getNoticeList(appid, uid, channel, requestPage, limit)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .compose(TransformerUtils.loadViewTransformer(messagePageConfig, null, adapter))
                .subscribe(new CommonObserver<List<NoticeBean>>(mContext) {
                    @Override
                    protected void onSuccess(List<NoticeBean> noticeBeans) {
                        // The empty view is set only on refresh; a load-more that returns nothing
                        // leaves the current rows and empty view as they are.
                        if (isRefresh) {
                            mNoticeAdapter.setEmptyView(getEmptyView("亲，您的消息列表是空的哦~~"));
                            adapter.setNewData(noticeBeans);
                        } else {
                            adapter.addData(noticeBeans);
                        }

                    }
                });
    }

    /**
     * Finds the tab strip and its seven frames, then makes this dialog the click listener for them
     * and for the profile and share controls. mIvEdit is registered twice; the second call
     * replaces the first with the same listener.
     */
    private void initEvent() {
        mIvEdit.setOnClickListener(this);
        // The tab strip and tab frames are found here, not in initView, so initView must run first
        // only for the other controls; onMove and selectTabAndPage need these fields.
        rgTabs = (LinearLayout) findViewById(MResource.getIdById(mContext, "rg_tabs"));
        ltTab1 = (FrameLayout) findViewById(MResource.getIdById(mContext, "lt_tab1"));
        ltTab1.setOnClickListener(this);
        ltTab2 = (FrameLayout) findViewById(MResource.getIdById(mContext, "lt_tab2"));
        ltTab2.setOnClickListener(this);
        ltTab3 = (FrameLayout) findViewById(MResource.getIdById(mContext, "lt_tab3"));
        ltTab3.setOnClickListener(this);
        ltTab4 = (FrameLayout) findViewById(MResource.getIdById(mContext, "lt_tab4"));
        ltTab4.setOnClickListener(this);
        ltTab5 = (FrameLayout) findViewById(MResource.getIdById(mContext, "lt_tab5"));
        ltTab5.setOnClickListener(this);

        ltTab6 = (FrameLayout) findViewById(MResource.getIdById(mContext, "lt_tab6"));
        ltTab6.setOnClickListener(this);
        ltTab7 = (FrameLayout) findViewById(MResource.getIdById(mContext, "lt_tab7"));
        ltTab7.setOnClickListener(this);

        mTvChangeAccount.setOnClickListener(this);
        mLtKf.setOnClickListener(this);
        mLtLoginPwd.setOnClickListener(this);
        mLtPayPwd.setOnClickListener(this);
        mLtPacket.setOnClickListener(this);
        mLtChangePhone.setOnClickListener(this);
        mLtRealName.setOnClickListener(this);
        mIvEdit.setOnClickListener(this);
        mTvShareImage.setOnClickListener(this);
        mTvShareUrl.setOnClickListener(this);
        mTvShareRule.setOnClickListener(this);
        mTvShareRuleConfirm.setOnClickListener(this);
        // The add button opens the create dialog without going through onClick.
        mTvAdd.setOnClickListener(v -> {
            showAddTrumpetDialog();
        });

        // A long press on the account line copies mUsername to the clipboard; returning true keeps
        // a normal click from also firing.
        mTvUserName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // mUsername is null until getMe answers, so before then the copy receives null.
                Utils.copyContentToClipboard(mUsername, mContext);
                ToastUtil.showShortToast(mContext, "已复制账号");
                return true;
            }
        });

    }

    /**
     * The dialog receives the cached list. When it reports a result, getData reloads whichever
     * page is visible, which is the sub-account list when the dialog was opened from tab 4.
     */
    private void showAddTrumpetDialog() {
        CreateTrumpetDialog dialog = new CreateTrumpetDialog(mContext, mTrumpetListData);
        dialog.setOnResultListener(() -> {
            getData();
            dialog.dismiss();
        });
        dialog.show();
    }

    private void sendTextMessage(String data) {
        // 创建一条发往当前群组的文本消息（未发送）
        EMMessage message = EMMessage.createTxtSendMessage(data, mGroupId);

    }

    protected void sendImageMessage(String data) {
        File file = new File(data);
        if (!file.exists()) {
            ToastUtil.showShortToast(mContext, "文件不存在");
            return;
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Each view is found by resource name through MResource, so layout_center must define
        // every name used below; the page containers found here are switched by selectPage.
        mMsgList = (RecyclerView) findViewById(MResource.getIdById(mContext, "msg_list"));
        mMsgPage = (ViewGroup) findViewById(MResource.getIdById(mContext, "chat_msg"));
        mChatPage = (ViewGroup) findViewById(MResource.getIdById(mContext, "chat_page"));
        mGiftPage = (ViewGroup) findViewById(MResource.getIdById(mContext, "gift_page"));
        mTrumpetPage = (ViewGroup) findViewById(MResource.getIdById(mContext, "trumpet_page"));
        mMePage = (ViewGroup) findViewById(MResource.getIdById(mContext, "me_page"));
        mAwardPage = (ViewGroup) findViewById(MResource.getIdById(mContext, "award_page"));
        mViewPager = (ViewPager) findViewById(MResource.getIdById(mContext, "vp_page"));
        mStlView = (SmartTabLayout) findViewById(MResource.getIdById(mContext, "stl_view"));
        mGroupList = (RecyclerView) findViewById(MResource.getIdById(mContext, "group_list"));
        mLtChatList = (ViewGroup) findViewById(MResource.getIdById(mContext, "lt_chatList"));
        mIvAvatar = (ImageView) findViewById(MResource.getIdById(mContext, "iv_avatar"));
        mTvNickName = (TextView) findViewById(MResource.getIdById(mContext, "tv_nickName"));
        mTvUserName = (TextView) findViewById(MResource.getIdById(mContext, "tv_userName"));
        mTvChangeAccount = (TextView) findViewById(MResource.getIdById(mContext, "tv_change_account"));
        mIvKf = (ImageView) findViewById(MResource.getIdById(mContext, "iv_kf"));
        mLtKf = findViewById(MResource.getIdById(mContext, "lt_kf"));
        mIvLoginPwd = (ImageView) findViewById(MResource.getIdById(mContext, "iv_login_pwd"));
        mLtLoginPwd = findViewById(MResource.getIdById(mContext, "lt_login_pwd"));
        mIvPayPwd = (ImageView) findViewById(MResource.getIdById(mContext, "iv_pay_pwd"));
        mLtPayPwd = findViewById(MResource.getIdById(mContext, "lt_pay_pwd"));
        mIvChangePhone = (ImageView) findViewById(MResource.getIdById(mContext, "iv_change_phone"));
        mLtChangePhone = findViewById(MResource.getIdById(mContext, "lt_change_phone"));
        mIvPacket = (ImageView) findViewById(MResource.getIdById(mContext, "iv_packet"));
        mLtPacket = findViewById(MResource.getIdById(mContext, "lt_packet"));
        mIvRealName = (ImageView) findViewById(MResource.getIdById(mContext, "iv_real_name"));
        mLtRealName = findViewById(MResource.getIdById(mContext, "lt_real_name"));
        mLtContent = (LinearLayout) findViewById(MResource.getIdById(mContext, "lt_content"));
        mIvEdit = (ImageView) findViewById(MResource.getIdById(mContext, "iv_edit"));
        mRvTrumpetList = (RecyclerView) findViewById(MResource.getIdById(mContext, "rv_trumpet_list"));
        mTvAdd = (TextView) findViewById(MResource.getIdById(mContext, "tv_add"));
        mIvTab1 = findViewById(MResource.getIdById(mContext, "iv_tab1"));
        mIvTab2 = findViewById(MResource.getIdById(mContext, "iv_tab2"));
        mIvTab3 = findViewById(MResource.getIdById(mContext, "iv_tab3"));
        mIvTab4 = findViewById(MResource.getIdById(mContext, "iv_tab4"));
        mIvTab5 = findViewById(MResource.getIdById(mContext, "iv_tab5"));
        mIvLoginPwdDot = findViewById(MResource.getIdById(mContext, "iv_login_pwd_dot"));
        mIvPayPwdDot = findViewById(MResource.getIdById(mContext, "iv_pay_pwd_dot"));
        mIvChangePhoneDot = findViewById(MResource.getIdById(mContext, "iv_change_phone_dot"));
        mIvRealNameDot = findViewById(MResource.getIdById(mContext, "iv_real_name_dot"));
        mAwardView = (WebView) findViewById(MResource.getIdById(mContext, "award_view"));

        // These icon views are only needed to load themed images from GlobalRes, so they stay
        // local and are not kept as fields.
        ImageView ivIconMsg = (ImageView) findViewById(MResource.getIdById(mContext, "iv_icon_msg"));
        ImageView ivGroupChat = (ImageView) findViewById(MResource.getIdById(mContext, "iv_group_chat"));
        ImageView ivIconGift = (ImageView) findViewById(MResource.getIdById(mContext, "iv_icon_gift"));
        ImageView ivIconTrumpet = (ImageView) findViewById(MResource.getIdById(mContext, "iv_icon_trumpet"));
        ImageView ivIconPersonal = (ImageView) findViewById(MResource.getIdById(mContext, "iv_icon_personal"));
        ImageView ivIconAward = (ImageView) findViewById(MResource.getIdById(mContext, "iv_icon_award"));

        mTvShareRule = (TextView) findViewById(MResource.getIdById(mContext, "tv_shareRule"));
        mTvShareImage = (TextView) findViewById(MResource.getIdById(mContext, "tv_shareImage"));
        mTvShareUrl = (TextView) findViewById(MResource.getIdById(mContext, "tv_shareUrl"));
        mIvShareImage = (ImageView) findViewById(MResource.getIdById(mContext, "iv_shareImage"));
        mLtExplain = (LinearLayout) findViewById(MResource.getIdById(mContext, "lt_explain"));
        mTvShareRuleConfirm = (TextView) findViewById(MResource.getIdById(mContext, "tv_confirm"));
        mTvShareRuleTxt = (TextView) findViewById(MResource.getIdById(mContext, "tv_share_rule_txt"));

        mSharePage = (ViewGroup) findViewById(MResource.getIdById(mContext, "share_page"));
        mLtSharePage = (ViewGroup) findViewById(MResource.getIdById(mContext, "lt_share_page"));
        mLtShareEmpty = (ViewGroup) findViewById(MResource.getIdById(mContext, "lt_empty"));

        ImageView ivLogo = (ImageView) findViewById(MResource.getIdById(mContext, "iv_logo"));

        // The logo in the share area and the avatar placeholder use the same avatar icon from
        // GlobalRes.
        ImageUtils.loadImage(ivLogo, GlobalRes.getNewIconRes().getIcon_avatar());
        ImageView ivIconShare = (ImageView) findViewById(MResource.getIdById(mContext, "iv_icon_share"));
        ImageUtils.loadImage(ivIconShare, GlobalRes.getNewIconRes().getIcon_share());
        Utils.setBtnBg(mTvShareImage);
        Utils.setBtnBg(mTvShareUrl);

        ImageUtils.loadImage(ivIconMsg, GlobalRes.getNewIconRes().getIcon_message());
        ImageUtils.loadImage(ivGroupChat, GlobalRes.getNewIconRes().getIcon_groupchat());
        ImageUtils.loadImage(ivIconGift, GlobalRes.getNewIconRes().getIcon_gift());
        ImageUtils.loadImage(ivIconTrumpet, GlobalRes.getNewIconRes().getIcon_trumpet());
        ImageUtils.loadImage(ivIconPersonal, GlobalRes.getNewIconRes().getIcon_personal());
        ImageUtils.loadImage(ivIconAward, GlobalRes.getNewIconRes().getIcon_award());

        ImageUtils.loadCircleImage(mIvAvatar, GlobalRes.getNewIconRes().getIcon_avatar());

        ImageUtils.loadImage(mIvKf, GlobalRes.getNewIconRes().getIcon_service());
        ImageUtils.loadImage(mIvLoginPwd, GlobalRes.getNewIconRes().getIcon_logincode());
        ImageUtils.loadImage(mIvPayPwd, GlobalRes.getNewIconRes().getIcon_paycode());
        ImageUtils.loadImage(mIvChangePhone, GlobalRes.getNewIconRes().getIcon_changephone());
        ImageUtils.loadImage(mIvPacket, GlobalRes.getNewIconRes().getIcon_wallet());
        ImageUtils.loadImage(mIvRealName, GlobalRes.getNewIconRes().getIcon_verification());
    }

    /**
     * Inflates a new empty-state view with the given tip text and the avatar icon on every call,
     * so each adapter refresh gets its own view with no parent.
     */
    private View getEmptyView(String data) {
        View emptyView = LayoutInflater.from(mContext).inflate(MResource.getIdByLayout(mContext, "layout_empty"), null);
        ImageView ivLogo = (ImageView) emptyView.findViewById(MResource.getIdById(mContext, "iv_logo"));
        TextView tvTips = (TextView) emptyView.findViewById(MResource.getIdById(mContext, "tv_tips"));
        tvTips.setText(data);
        ImageUtils.loadImage(ivLogo, GlobalRes.getNewIconRes().getIcon_avatar());
        return emptyView;
    }

    /**
     * Does nothing unless IM is connected. Otherwise it fetches up to 10 public groups starting at
     * cursor "0", and if there are any it fetches the joined groups. The joined groups are emitted
     * when the user belongs to one or more; otherwise the public list is emitted.
     */
    private void initChatPage(Context context) {
        if (!EMClient.getInstance().isConnected()) {
            return;
        }
        try {
            Observable.create(new ObservableOnSubscribe<List<EMGroupInfo>>() {
                @Override
                public void subscribe(ObservableEmitter<List<EMGroupInfo>> emitter) throws Exception {
                    // The server calls block, which is why the stream subscribes and observes on
                    // the io scheduler before the lifecycle transformer moves delivery.
                    List<EMGroupInfo> gs = EMClient.getInstance().groupManager().getPublicGroupsFromServer(10, "0").getData();
                    if (gs.size() > 0) {
                        emitter.onNext(gs);
                    }

                    // With no public groups nothing is emitted, so the group grid and chat views
                    // keep their earlier state.
                    emitter.onComplete();
                }
            }).compose(TransformerUtils.lifecycleDestroyTransformer(context))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<List<EMGroupInfo>, Observable<?>>() {
                        @Override
                        public Observable<?> apply(List<EMGroupInfo> groupInfos) throws Exception {
                            // Public groups go to a read-only grid; joined groups, when there are
                            // any, go to initJoinedGroupList.
                            if (groupInfos.size() > 0) {
                                List<EMGroup> groups = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                                if (groups.size() > 0) {
                                    return Observable.just(groups);
                                } else {
                                    return Observable.just(groupInfos);
                                }
                            }
                            return null;
                        }
                    })
                    .filter(Objects::nonNull)

                    .compose(TransformerUtils.schedulersAndLifecycleTransformer(context))
                    .subscribe(o -> {
                        List<?> data = (List<?>) o;
                        // The emitted list is never empty, so its first element shows whether it
                        // holds EMGroupInfo or EMGroup.
                        if (data.get(0) instanceof EMGroupInfo) {
                            initGroupList((List<EMGroupInfo>) o, context);
                        } else {
                            initJoinedGroupList((List<EMGroup>) o, context);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the joined-group list: with exactly one group its chat view opens at once; with
     * more, a two-column grid lets the user pick one, and the pick sets mGroupId and opens that
     * chat.
     */
    private void initJoinedGroupList(List<EMGroup> gs, Context context) {
        // The list passed in is never empty, so the only cases are exactly one group or several.
        if (gs.size() == 1) {
            initChatList(context, gs.get(0));
            mGroupId = gs.get(0).getGroupId();
        } else {
            // The click handler reads the group from gs, the same list the adapter shows, so
            // positions match.
            JoinedGroupAdapter jGroupAdapter = new JoinedGroupAdapter(MResource.getIdByLayout(mContext, "item_chat_group"), gs);
            jGroupAdapter.setOnItemClickListener((adapter, view, position) -> {
                initChatList(context, gs.get(position));
                mGroupId = gs.get(position).getGroupId();
            });
            mGroupList.setLayoutManager(new GridLayoutManager(context, 2));
            mGroupList.addItemDecoration(new RecycleViewSpaceDivider(DensityUtils.dp2px(mContext, 12), 0, DensityUtils.dp2px(mContext, 12), 0, 0));

            mGroupList.setAdapter(jGroupAdapter);
            mGroupList.setVisibility(View.VISIBLE);
            mLtChatList.setVisibility(View.GONE);
        }

    }

    /**
     * Shows public groups in the same two-column grid and hides the chat view; the adapter has no
     * click handler, so these groups cannot be opened from here.
     */
    private void initGroupList(List<EMGroupInfo> groups, Context context) {

        GroupAdapter groupAdapter = new GroupAdapter(MResource.getIdByLayout(mContext, "item_chat_group"), groups);

        mGroupList.setLayoutManager(new GridLayoutManager(context, 2));
        mGroupList.addItemDecoration(new RecycleViewSpaceDivider(DensityUtils.dp2px(mContext, 12), 0, DensityUtils.dp2px(mContext, 12), 0, 0));

        mGroupList.setAdapter(groupAdapter);
        mGroupList.setVisibility(View.VISIBLE);
        mLtChatList.setVisibility(View.GONE);
    }

    /**
     * Switches from the group grid to the chat view and then loads the members of the given group.
     */
    private void initChatList(Context context, EMGroup group) {
        mLtChatList.setVisibility(View.VISIBLE);
        mGroupList.setVisibility(View.GONE);
        //获取群组成员
        getMemberInfo(context, group);

    }

    /**
     * Requests the members of the group, passing null as the second argument, and stores the list
     * in mChatMemberInfo on success; nothing here redraws when the list arrives.
     */
    private void getMemberInfo(Context context, EMGroup group) {
        DataModel.getInstance().getChatMembers(group.getGroupId(), null)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(context))
                .subscribe(new CommonObserver<List<ChatMemberBean>>(context) {
                    @Override
                    protected void onSuccess(List<ChatMemberBean> chatMemberBeans) {
                        mChatMemberInfo = chatMemberBeans;
                    }
                });

    }

    /**
     * Builds the two-page gift pager. Page 0's adapter lists claimable items, whose get button
     * claims the pack and opens the result dialog. Page 1's adapter lists claimed items, whose
     * copy button copies the pack code. Switching pages recolors the tabs and refreshes the
     * matching type.
     */
    private void initGiftPage(Context context) {
        // Both pages are inflated without a parent, because the pager adapter adds them to its
        // container itself.
        couponView.add(LayoutInflater.from(context).inflate(MResource.getIdByLayout(mContext, "pager_coupon_1"), null));
        couponView.add(LayoutInflater.from(context).inflate(MResource.getIdByLayout(mContext, "pager_coupon_2"), null));
        RecyclerView rvList = couponView.get(0).findViewById(MResource.getIdById(mContext, "rv_list"));
        RecyclerView rvList2 = couponView.get(1).findViewById(MResource.getIdById(mContext, "rv_list"));

        mGiftAdapter = new GiftAdapter(new ArrayList<>());
        // Only type-3 rows register tv_get as a click target in convert, so this handler reads the
        // pack id from a claimable item.
        mGiftAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int idById = MResource.getIdById(mContext, "tv_get");
            if (view.getId() == idById) {
                int packid = mGiftAdapter.getData().get(position).getPackid();
                DataModel.getInstance().getGift(packid, mUid)
                        .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                        .compose(TransformerUtils.loadLoadingTransformer(mContext))
                        .subscribe(new CommonObserver<GiftGetBean>(mContext) {
                            @Override
                            protected void onSuccess(GiftGetBean giftGetBean) {
                                // On success the result opens in its own dialog on the same
                                // docking edge, and this dialog closes.
                                GiftGetDialog giftGetDialog = new GiftGetDialog(mContext, mDirection);
                                giftGetDialog.setGiftGetBean(giftGetBean);
                                giftGetDialog.showPopupWindow();
                                dismiss();
                            }
                        });

            }
        });

        // Load-more on page 0 always requests type 1 and appends to mGiftAdapter through
        // getGiftList.
        mGiftAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getGiftList(1, false);

            }
        }, rvList);
        // Second adapter for the claimed list; load-more on page 1 requests type 2.
        mGiftAdapter2 = new GiftAdapter(new ArrayList<>());
        mGiftAdapter2.setOnItemChildClickListener((adapter, view, position) -> {
            int idById = MResource.getIdById(mContext, "tv_copy");
            if (view.getId() == idById) {
                // 复制礼包码
                String pack_card = (String) view.getTag();
                // The pack code comes from the tag that convert set on the copy button for type-2
                // rows, not from the adapter data.
                Utils.copyContentToClipboard(pack_card, mContext);
                ToastUtil.showShortToast(mContext, "已复制礼包码");
            }
        });
        mGiftAdapter2.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getGiftList(2, false);

            }
        }, rvList2);

        // Both lists get the same layout manager type and divider spacing.
        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList2.setLayoutManager(new LinearLayoutManager(context));
        rvList.addItemDecoration(new RecycleViewSpaceDivider(1, Utils.dip2px(context, 16), Utils.dip2px(context, 18), Utils.dip2px(context, 16)));
        rvList2.addItemDecoration(new RecycleViewSpaceDivider(1, Utils.dip2px(context, 16), Utils.dip2px(context, 18), Utils.dip2px(context, 16)));
        rvList.setAdapter(mGiftAdapter);
        rvList2.setAdapter(mGiftAdapter2);

        // With only two pages and a limit of 1, both pages stay attached; instantiateItem reuses
        // the same two inflated views each time.
        mViewPager.setOffscreenPageLimit(1);
        // The adapter serves the two prepared views from couponView; isViewFromObject works
        // because instantiateItem returns the view itself as the key.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return couponView.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(couponView.get(position));
                return couponView.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return couponTitle[position];
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mStlView.setViewPager(mViewPager);
        // The first tab is colored at setup because onPageSelected runs only when the page
        // changes, not for the initial page.
        TextView tv = (TextView) mStlView.getTabAt(0);
        tv.setTextColor(ContextCompat.getColor(mContext, MResource.getIdByColor(mContext, "color_FF7F19")));
        // Each page change resets every tab to the grey color with no background, highlights the
        // selected one and refreshes its list.
        mStlView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                for (int i = 0; i < couponTitle.length; i++) {
                    TextView v = (TextView) mStlView.getTabAt(i);
                    v.setTextColor(ContextCompat.getColor(mContext, MResource.getIdByColor(mContext, "color_fc959292")));
                    v.setBackground(null);
                }
                TextView view = (TextView) mStlView.getTabAt(position);
                view.setTextColor(ContextCompat.getColor(mContext, MResource.getIdByColor(mContext, "color_FF7F19")));
                view.setBackground(null);

                // Position 0 maps to type 1 and position 1 to type 2, as in the order of
                // couponView and couponTitle.
                getGiftList(position + 1, true);
            }
        });

        getGiftList(1, true);

    }

    /**
     * Records the type, then picks the paging config and adapter for it, requests one page,
     * regroups the reply with changeGiftList, and either replaces the data (refresh, with an empty
     * view) or appends it.
     */
    final void getGiftList(int type, boolean isRefresh) {
        mGiftType = type;
        int currentPage;
        int limit;
        RequestPageConfig requestPageConfig;
        GiftAdapter adapter;
        // Type 1 uses pageConfig and mGiftAdapter; any other value uses pageConfig2 and
        // mGiftAdapter2.
        if (type == 1) {
            currentPage = pageConfig.getRequestPage(isRefresh);
            limit = pageConfig.getLimit();
            requestPageConfig = pageConfig;
            adapter = mGiftAdapter;
        } else {
            currentPage = pageConfig2.getRequestPage(isRefresh);
            limit = pageConfig2.getLimit();
            requestPageConfig = pageConfig2;
            adapter = mGiftAdapter2;
        }
        DataModel.getInstance().getGiftList(mAppid, mUid, type, currentPage, limit)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .compose(TransformerUtils.loadViewTransformer(requestPageConfig, null, adapter))
                .subscribe(new CommonObserver<List<GiftBean.ItemBean>>(mContext) {
                    @Override
                    protected void onSuccess(List<GiftBean.ItemBean> itemBeans) {
                        // The reply is flat. changeGiftList adds category header rows and picks
                        // the row type that matches the list.
                        List<GiftListBean> list = changeGiftList(itemBeans, type);
                        if (isRefresh) {
                            adapter.setEmptyView(getEmptyView("亲，您的礼包列表是空的哦~~"));
                            adapter.setNewData(list);
                        } else {
                            adapter.addData(list);
                        }
                    }
                });
    }

    /**
     * Turns a flat page of items into adapter rows. A type-1 header goes before the first item and
     * before each item whose category name differs from the previous item's. Each item then
     * becomes a type-3 row for list type 1 or a type-2 row otherwise. Example: categories A, A, B
     * give header A, row, row, header B, row, which is five entries.
     */
    private List<GiftListBean> changeGiftList(List<GiftBean.ItemBean> list, int type) {
        ArrayList<GiftListBean> arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            GiftBean.ItemBean itemBean = list.get(i);
            // The first item always starts a header, even on a load-more page; so a page that
            // continues the previous page's category shows that header again.
            if (i == 0) {
                GiftListBean giftListBean = new GiftListBean(1);
                giftListBean.setPackcatename(itemBean.getPackcatename());
                arrayList.add(giftListBean);

            } else {
                // Only neighbouring items are compared, so the sequence A, B, A gives three
                // headers; grouping depends on the server returning items sorted by category.
                if (!itemBean.getPackcatename().equals(list.get(i - 1).getPackcatename())) {
                    GiftListBean giftListBean = new GiftListBean(1);
                    giftListBean.setPackcatename(itemBean.getPackcatename());
                    arrayList.add(giftListBean);

                }

            }

            // The row type selects the layout in GiftAdapter: type 3 (claimable, with a get
            // button) or type 2 (claimed, with a copy button).
            GiftListBean giftListBean;
            if (type == 1) {
                giftListBean = new GiftListBean(3);

            } else {
                giftListBean = new GiftListBean(2);
            }
            giftListBean.setEndtime(itemBean.getEndtime());
            giftListBean.setPackcate(itemBean.getPackcate());
            giftListBean.setPackid(itemBean.getPackid());
            giftListBean.setPackcatename(itemBean.getPackcatename());
            giftListBean.setPackuse(itemBean.getPackuse());
            giftListBean.setPack_card(itemBean.getPack_card());
            giftListBean.setPackname(itemBean.getPackname());
            arrayList.add(giftListBean);

        }
        return arrayList;
    }

    /**
     * Inflates layout_center as the dialog content; every view lookup in initView searches this
     * layout.
     */
    @Override
    public View onCreateContentView() {
        return createPopupById(MResource.getIdByLayout(getContext(), "layout_center"));
    }

    @Override
    public void onClick(View view) {

        // Each tab branch except tab 2 reloads its data before switching, so the page shows fresh
        // content when it appears; tab 2 only switches.
        int id = view.getId();
        if (id == MResource.getIdById(mContext, "lt_tab1")) {
            // Besides reloading, tab 1 asks Utils to show notice messages at once.
            getNoticeList(mNoticeAdapter, true);
            selectTabAndPage(ltTab1, mMsgPage);
            Utils.showNoticeMessageNow(mContext);
        } else if (id == MResource.getIdById(mContext, "lt_tab2")) {
            // The chat page shows whatever initChatPage, if it ran, left in the group grid or chat
            // view.
            selectTabAndPage(ltTab2, mChatPage);
        } else if (id == MResource.getIdById(mContext, "lt_tab3")) {
            getGiftList(mGiftType, true);
            selectTabAndPage(ltTab3, mGiftPage);
            // For logged-in users, once the remind list arrives, the gift tab hides its red dot
            // and stores the newest pack ids, so the same packs do not mark the tab again.
            if (GMcenter.getInstance(mContext).getIsLogin() == 1) {
                Utils.getRemindList(mContext, data -> {
                    mIvTab3.setVisibility(View.INVISIBLE);
                    SpModel.setPacketIds(data.getNew_pack_ids());
                });
            }
        } else if (id == MResource.getIdById(mContext, "lt_tab4")) {
            getTrumpet();
            selectTabAndPage(ltTab4, mTrumpetPage);
        } else if (id == MResource.getIdById(mContext, "lt_tab5")) {
            getMe();
            selectTabAndPage(ltTab5, mMePage);
        } else if (id == MResource.getIdById(mContext, "lt_tab6")) {
            getAward();
            selectTabAndPage(ltTab6, mAwardPage);
        } else if (id == MResource.getIdById(mContext, "lt_tab7")) {
            // Refetches share info only when the stored fetch time has a different day of the
            // month or a different month from now. For example, a fetch on day 3 followed by a
            // click on day 4 of the same month fetches again, while a second click on day 3 does
            // not; the year is not compared.
            long shareInfoTime = SpModel.getShareInfoTime();
            Date date = new Date(System.currentTimeMillis());
            int today = date.getDate();
            int thisMonth = date.getMonth();
            date = new Date(shareInfoTime);
            // A stored time of 0, before any fetch, falls on a different day from today in
            // practice, so the first visit fetches.
            if (thisMonth != date.getMonth() || today != date.getDate()) {
                getShareInfo();
            }
            selectTabAndPage(ltTab7, mSharePage);
        } else if (id == MResource.getIdById(mContext, "iv_edit")) {
            showNickNameDialog();
        } else if (id == MResource.getIdById(mContext, "tv_change_account")) {
            // The logout confirmation stores the current docking direction in GMcenter before
            // logging out, so the edge is kept across the account change.
            TipsDialog dialog = new TipsDialog(mContext);
            dialog.setContent("是否确定退出账号");
            dialog.setOnClickListener(new TipsDialog.OnClickListener() {
                @Override
                public void onConfirm(View view) {
                    // Cancelling only closes the confirmation dialog; this dialog stays open.
                    GMcenter.getCenter(mContext).setDirection(mDirection);
                    GMcenter.getCenter(mContext).logout();
                    dialog.dismiss();
                }

                @Override
                public void onCancel(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (id == MResource.getIdById(mContext, "lt_kf")) {
            // Requests the customer-service URL for the uid and user name, then opens it in a
            // WebDialog of type 1 on the same edge.
            DataModel.getInstance().getKfUrl(GMcenter.getInstance(mContext).getUUid() + "", GMcenter.getInstance(mContext).getUsername())
                    .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                    .subscribe(new CommonObserver<String>(mContext) {
                        @Override
                        protected void onSuccess(String url) {
                            WebDialog webDialog = new WebDialog(mContext, mDirection);
                            webDialog.setUrl(url);
                            webDialog.setTitle("游客客服");
                            webDialog.setType(1);
                            webDialog.showPopupWindow();
                        }
                    });
            // This dialog is dismissed right after the request starts, so the WebDialog appears
            // after this one has already closed.
            dismiss();
        } else if (id == MResource.getIdById(mContext, "lt_login_pwd")) {
            // With a login password set and is_system_ps 0, the edit dialog opens. Otherwise the
            // next checks decide: no profile yet returns; names starting with wx_ go straight to
            // the find dialog; other accounts need a bound phone first.
            if (mIsSetLoginPwd && mIsYkSystemPs == 0) {
                PasswordEditDialog passwordEditDialog = new PasswordEditDialog(mContext, mDirection);
                passwordEditDialog.showPopupWindow();
                dismiss();
            } else {
                // mUsername is null until getMe answers, so a tap before that does nothing.
                if (mUsername == null) return;
                if (mUsername.startsWith("wx_")) {
                    PasswordFindDialog passwordFindDialog = new PasswordFindDialog(mContext, mDirection);
                    passwordFindDialog.showPopupWindow();
                    dismiss();
                } else {
                    // An empty phone field asks the user whether to bind a phone; confirming opens
                    // the binding dialog and closes both dialogs.
                    if (TextUtils.isEmpty(mTell)) {
                        TipsDialog dialog = new TipsDialog(mContext);
                        dialog.setContent("账号没有绑定手机号,是否要绑定手机？");
                        dialog.setOnClickListener(new TipsDialog.OnClickListener() {
                            @Override
                            public void onConfirm(View view) {
                                ChangeBindingDialog changeBindingDialog = new ChangeBindingDialog(mContext, mDirection);
                                changeBindingDialog.showPopupWindow();
                                dialog.dismiss();
                                dismiss();
                            }

                            @Override
                            public void onCancel(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        PasswordFindDialog passwordFindDialog = new PasswordFindDialog(mContext, mDirection);
                        passwordFindDialog.showPopupWindow();
                        dismiss();
                    }
                }


            }
        } else if (id == MResource.getIdById(mContext, "lt_pay_pwd")) {
            // The pay-password row opens the edit dialog when a pay password exists and the create
            // dialog otherwise, both in pay mode; this dialog closes in either case.
            if (mIsSetPayPwd) {
                PasswordEditDialog passwordEditDialog = new PasswordEditDialog(mContext, mDirection, PasswordEditDialog.TYPE_PAY);
                passwordEditDialog.showPopupWindow();
            } else {
                PasswordDialog passwordDialog = new PasswordDialog(mContext, mDirection, PasswordDialog.TYPE_PAY);
                passwordDialog.showPopupWindow();
            }
            dismiss();
        } else if (id == MResource.getIdById(mContext, "lt_change_phone")) {
            ChangeBindingDialog changeBindingDialog = new ChangeBindingDialog(mContext, mDirection);
            changeBindingDialog.showPopupWindow();
            dismiss();
        } else if (id == MResource.getIdById(mContext, "lt_packet")) {
            PacketDialog packetDialog = new PacketDialog(mContext, mDirection);
            packetDialog.setType(1);
            // The wallet page opens in a PacketDialog of type 1 with a fixed address.
            packetDialog.setUrl("https://app.game-sdk.example/api/sdk/wallet.html?");
            packetDialog.setTitle("钱包");
            packetDialog.showPopupWindow();
            dismiss();
        } else if (id == MResource.getIdById(mContext, "lt_real_name")) {
            CertificationDialog certificationDialog = new CertificationDialog(mContext, mDirection);
            certificationDialog.showPopupWindow();
            dismiss();
        } else if (id == MResource.getIdById(mContext, "tv_shareRule")) {
            // The rule button and tv_confirm switch between the explanation panel and the share
            // page, so only one of the two is visible at a time.
            mLtExplain.setVisibility(View.VISIBLE);
            mLtSharePage.setVisibility(View.GONE);
        } else if (id == MResource.getIdById(mContext, "tv_shareImage")) {
            // The share buttons wait for share info; shareImage receives the stored image URI,
            // which can be null if saving the image failed.
            if (mShareBean == null) return;
            shareImage(mShareBean.getShareImageUri());
        } else if (id == MResource.getIdById(mContext, "tv_shareUrl")) {
            if (mShareBean == null) return;
            shareTxt(mShareBean.getShare_url());
        } else if (id == MResource.getIdById(mContext, "tv_confirm")) {
            mLtExplain.setVisibility(View.GONE);
            mLtSharePage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Loads the award page on every visit, passing app id, uid, the stored login phone and the
     * device IMEI as query parameters. The SDK token goes in a Bearer authorization header.
     */
    private void getAward() {
        Map<String, String> extraHeaders = new HashMap<>();
        // The header is sent only with this first request; the page's later navigations go through
        // shouldOverrideUrlLoading without it.
        extraHeaders.put("authorization", "Bearer " + SpModel.getSdkToken());
        mAwardView.loadUrl("https://app.game-sdk.example/api/sdk/gameTryPlay.html?appid=" + mAppid
                + "&uid=" + mUid + "&phone=" + SpModel.getLoginPhone()
                + "&device_num=" + DeviceInfo.IMEI, extraHeaders);
    }

    /**
     * Opens the nickname dialog filled with the current full nickname and the remaining-edits
     * text. A valid result renames the user on the server, and then the profile is reloaded so the
     * new name and count appear.
     */
    private void showNickNameDialog() {
        // A count of 0 blocks editing with a toast; this also happens before getMe has answered,
        // since the field defaults to 0.
        if (mSurplus_edit_count == 0) {
            ToastUtil.showShortToast(mContext, "昵称可修改次数为0");
            return;
        }
        EditNickNameDialog dialog = new EditNickNameDialog(mContext);
        dialog.setFullNickname(mFullNickname);
        dialog.setSurplus_edit_count_str(mSurplus_edit_count_str);
        // Blank input shows a toast and keeps the dialog open; the uid is read from GMcenter when
        // the user confirms.
        dialog.setOnResultListener(() -> {

            if (TextUtils.isEmpty(dialog.getFullNickname())) {
                ToastUtil.showShortToast(mContext, "请输入昵称");
                return;
            }
            int uid = GMcenter.getInstance(mContext).getUUid();

            DataModel.getInstance().modifyNickName(uid, dialog.getFullNickname())
                    .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                    .compose(TransformerUtils.loadLoadingTransformer(mContext))
                    .subscribe(new CommonObserver<String>(mContext) {
                        @Override
                        protected void onSuccess(String s) {
                            ToastUtil.showShortToast(mContext, s);
                            getMe();
                            dialog.dismiss();
                        }
                    });

        });
        dialog.show();
    }

    /**
     * Fetches the profile for mUid, fills the avatar, nickname and account line, and caches the
     * fields that onClick, showNickNameDialog and the public getters read.
     */
    final void getMe() {
        DataModel.getInstance().getUserInfo(mUid)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .subscribe(new CommonObserver<UserInfoBean>(mContext) {
                    @Override
                    protected void onSuccess(UserInfoBean userInfoBean) {
                        ImageUtils.loadCircleImage(mIvAvatar, userInfoBean.getUserlogo());
                        mTvNickName.setText(userInfoBean.getFull_nickname());//nickname
                        mUsername = userInfoBean.getUsername();
                        mTvUserName.setText("账号：" + mUsername);//username
                        // Status values of 1 mean set or verified; any other value counts as not
                        // set.
                        mIsSetLoginPwd = userInfoBean.getLogin_password_status() == 1;
                        mIsSetPayPwd = userInfoBean.getPay_password_status() == 1;
                        mIsRealName = userInfoBean.getIdnumber_status() == 1;
                        mFullNickname = userInfoBean.getFull_nickname();
                        mRealname = userInfoBean.getRealname();
                        mSurplus_edit_count = userInfoBean.getSurplus_edit_count();
                        mSurplus_edit_count_str = userInfoBean.getSurplus_edit_count_str();
                        mIdnumber = userInfoBean.getIdnumber();
                        mIsYkSystemPs = userInfoBean.getIs_system_ps();
                        // The server's uid replaces the static mUid and is written back to
                        // GMcenter; the stored open id is what the award receiver later passes to
                        // the page.
                        mUid = userInfoBean.getUid();
                        GMcenter.getInstance(mContext).setUUid(mUid);
                        mTell = userInfoBean.getTell();
                        SpModel.setWxOpenId(userInfoBean.getWx_openid());
                        mRefreshData = true;
                    }
                });
    }

    /**
     * 选中指定选项卡并显示对应页面
     */
    private void selectTabAndPage(FrameLayout tab, ViewGroup page) {
        // All seven tabs are cleared first, so exactly one tab is selected after the call.
        selectTab(ltTab1, false);
        selectTab(ltTab2, false);
        selectTab(ltTab3, false);
        selectTab(ltTab4, false);
        selectTab(ltTab5, false);
        selectTab(ltTab6, false);
        selectTab(ltTab7, false);
        // The page switch happens after the tab state changes; selectPage does nothing when the
        // page is already showing.
        selectTab(tab, true);
        selectPage(page);
    }

    /**
     * Hides the previous page, shows the new one and records it in mPrePage, which getData relies
     * on.
     */
    private void selectPage(ViewGroup page) {
        // Selecting the visible page again does nothing, so its visibility is not toggled.
        if (page == mPrePage) return;
        hidePage(mPrePage);
        showPage(page);
        mPrePage = page;
    }

    private void hidePage(ViewGroup page) {
        if (page != null) {
            page.setVisibility(View.GONE);
        }
    }

    private void showPage(ViewGroup page) {
        page.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the selected state on the view and, recursively, on every descendant, so selector
     * drawables and colors in nested icons and text change together.
     */
    private void selectTab(View layout, boolean select) {
        layout.setSelected(select);
        // Only ViewGroups have children; plain views stop the recursion.
        if (layout instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) layout;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                selectTab(viewGroup.getChildAt(i), select);
            }
        }
    }

    /**
     * 移动位置
     *
     * @param direction 停靠方向
     */

    @Override
    public void onMove(Direction direction) {
        // Stores the direction in GMcenter, then moves the tab strip: side docking makes it
        // vertical and 50dp wide, top or bottom docking makes it horizontal and 50dp tall. LEFT
        // and TOP put it first in the content row, and RIGHT and BOTTOM put it last.
        GMcenter.getCenter(mContext).setDirection(direction);
        ViewGroup.LayoutParams contentLp = mLtContent.getLayoutParams();
        ViewGroup.LayoutParams tabLp = rgTabs.getLayoutParams();
        // Every case sets the content container to fill its parent, and its orientation follows
        // the tab strip's axis.
        switch (direction) {
            case LEFT:
                contentLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                contentLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mLtContent.setOrientation(LinearLayout.HORIZONTAL);
                mLtContent.setLayoutParams(contentLp);

                tabLp.width = Utils.dip2px(mContext, 50.f);
                tabLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                rgTabs.setOrientation(LinearLayout.VERTICAL);
                rgTabs.setLayoutParams(tabLp);
                // The strip is detached before being added again, because addView rejects a child
                // that already has a parent; re-adding also sets its position.
                mLtContent.removeView(rgTabs);
                mLtContent.addView(rgTabs, 0);
                break;
            case RIGHT:
                contentLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                contentLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mLtContent.setOrientation(LinearLayout.HORIZONTAL);
                mLtContent.setLayoutParams(contentLp);


                tabLp.width = Utils.dip2px(mContext, 50.f);
                tabLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                rgTabs.setOrientation(LinearLayout.VERTICAL);
                rgTabs.setLayoutParams(tabLp);
                mLtContent.removeView(rgTabs);
                mLtContent.addView(rgTabs);
                break;
            case TOP:
                contentLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                contentLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mLtContent.setOrientation(LinearLayout.VERTICAL);
                mLtContent.setLayoutParams(contentLp);

                tabLp.height = Utils.dip2px(mContext, 50.f);
                tabLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                rgTabs.setOrientation(LinearLayout.HORIZONTAL);
                rgTabs.setLayoutParams(tabLp);
                mLtContent.removeView(rgTabs);
                mLtContent.addView(rgTabs, 0);
                break;
            case BOTTOM:
                contentLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                contentLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mLtContent.setOrientation(LinearLayout.VERTICAL);
                mLtContent.setLayoutParams(contentLp);

                tabLp.height = Utils.dip2px(mContext, 50.f);
                tabLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                rgTabs.setOrientation(LinearLayout.HORIZONTAL);
                rgTabs.setLayoutParams(tabLp);
                mLtContent.removeView(rgTabs);
                mLtContent.addView(rgTabs);
                break;
        }
        changeChildSize(rgTabs, direction);
    }

    /**
     * For each tab frame, sets the size along the strip's axis to 0 and the cross size to match
     * parent; children that are not FrameLayouts are left unchanged.
     */
    private void changeChildSize(LinearLayout lt, Direction direction) {
        int count = lt.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = lt.getChildAt(i);
            if (childAt instanceof FrameLayout) {
                FrameLayout parent = (FrameLayout) childAt;
                LinearLayout.LayoutParams childLp = (LinearLayout.LayoutParams) parent.getLayoutParams();
                // Side docking stacks the tabs vertically, so height is the zero axis; top or
                // bottom docking lines them up horizontally, so width is.
                if (direction == Direction.LEFT || direction == Direction.RIGHT) {
                    childLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    childLp.height = 0;
                } else {
                    childLp.width = 0;
                    childLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                parent.setLayoutParams(childLp);
            }
        }
    }

    /**
     * Animates mFlMain in from the far side to 0 for LEFT and TOP, and out from 0 to the far side
     * for RIGHT and BOTTOM. It also swaps which move handle shows and picks the background for
     * that edge, then calls onMove to lay out the tabs again.
     */
    @Override
    protected void moveDialog(Direction direction) {

        if (direction == Direction.LEFT) {
            mIvMove2.setVisibility(View.VISIBLE);
            mIvMove.setVisibility(View.GONE);
            // Horizontal travel is screen width minus mScreenWidth, less the navigation bar when
            // there is one. For example, a 1080-pixel screen with mScreenWidth 600 and a 126-pixel
            // bar animates from 354 to 0.
            float width = Utils.getScreenSize(mContext).x - mScreenWidth;
            // mContext must be an Activity for the ImmersionBar calls and their casts.
            if (ImmersionBar.hasNavigationBar((Activity) mContext)) {
                int navigationBarHeight = ImmersionBar.getNavigationBarHeight((Activity) mContext);
                width -= navigationBarHeight;
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(mFlMain, View.TRANSLATION_X, width, 0);
            animator.start();
            mFlMain.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_dialog_left"));
        } else if (direction == Direction.RIGHT) {
            mIvMove.setVisibility(View.VISIBLE);
            mIvMove2.setVisibility(View.GONE);
            float width = Utils.getScreenSize(mContext).x - mScreenWidth;
            ObjectAnimator animator = ObjectAnimator.ofFloat(mFlMain, View.TRANSLATION_X, 0, width);
            animator.start();
            mFlMain.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_dialog_right"));
        } else if (direction == Direction.TOP) {
            mIvMove2.setVisibility(View.VISIBLE);
            mIvMove.setVisibility(View.GONE);
            // Vertical travel is screen height minus the content's current height, with the
            // navigation bar height added for TOP; for BOTTOM the bar is not taken into account.
            int height = Utils.getScreenSize(mContext).y - mLtContent.getHeight();
            if (ImmersionBar.hasNavigationBar((Activity) mContext)) {
                int navigationBarHeight = ImmersionBar.getNavigationBarHeight((Activity) mContext);
                height += navigationBarHeight;
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(mFlMain, View.TRANSLATION_Y, height, 0);
            animator.start();
            mFlMain.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_dialog_top"));
        } else if (direction == Direction.BOTTOM) {
            mIvMove.setVisibility(View.VISIBLE);
            mIvMove2.setVisibility(View.GONE);
            int height = Utils.getScreenSize(mContext).y - mLtContent.getHeight();
            ObjectAnimator animator = ObjectAnimator.ofFloat(mFlMain, View.TRANSLATION_Y, 0, height);
            animator.start();
            mFlMain.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_dialog_bottom"));
        }
        // Laying out again after the animation starts puts the tab strip on the new edge while the
        // dialog moves.
        onMove(direction);

    }

    /**
     * Removes the static message listener before the base class closes the dialog.
     */
    @Override
    public void onDismiss() {
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        super.onDismiss();
    }

    /**
     * Shows the dialog first. For logged-in users, one second later the remind list sets the red
     * dots for messages, gifts, settings and the four account rows; a dot shows only when its flag
     * is true.
     */
    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        if (GMcenter.getInstance(mContext).getIsLogin() == 1) {
            // The Handler is bound to the looper of the thread calling showPopupWindow, so the
            // delayed request starts on that thread.
            new Handler().postDelayed(() -> {
                Utils.getRemindList(mContext, data -> {
                    mIvTab1.setVisibility(data.isMessage_red_remind() ? View.VISIBLE : View.INVISIBLE);
                    mIvTab3.setVisibility(data.isPack_red_remind() ? View.VISIBLE : View.INVISIBLE);
                    mIvTab5.setVisibility(data.isSetting_red_remind() ? View.VISIBLE : View.INVISIBLE);
                    mIvLoginPwdDot.setVisibility(data.isPassword_red_remind() ? View.VISIBLE : View.INVISIBLE);
                    mIvChangePhoneDot.setVisibility(data.isIschecktell_red_remind() ? View.VISIBLE : View.INVISIBLE);
                    mIvPayPwdDot.setVisibility(data.isPay_password_red_remind() ? View.VISIBLE : View.INVISIBLE);
                    mIvRealNameDot.setVisibility(data.isIdnumber_red_remind() ? View.VISIBLE : View.INVISIBLE);
                });
            }, 1000);

        }
    }

    /**
     * Keeps only share targets whose activity class matches one of the two names listed, builds a
     * text intent with an explicit component for each, and shows a chooser. The first match
     * becomes the chooser's main intent and the rest become its extra initial intents; with no
     * match nothing opens.
     */
    private void shareTxt(String text) {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Flag 0 asks for every activity that accepts plain-text sends, so the list may include
        // apps the filter below then drops.
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // Only the activity class name is compared; the package name from the match is
                // reused when the component is built.
                if ("com.tencent.mm.ui.tools.ShareImgUI".equals(info.activityInfo.name)
                        || "com.tencent.mobileqq.activity.JumpActivity".equals(info.activityInfo.name)) {
                    Intent targetedShare = new Intent(Intent.ACTION_SEND);
                    targetedShare.setType("text/plain");
                    targetedShare.putExtra(Intent.EXTRA_TEXT, text);
                    targetedShare.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    targetedShareIntents.add(targetedShare);
                }
            }
        }
        // 未安装微信或QQ时没有可分享的目标
        if (targetedShareIntents.isEmpty()) {
            return;
        }
        // remove(0) takes the first match out, so the same target is not listed twice. For
        // example, two matches give one main intent and one extra initial intent.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        mContext.startActivity(chooserIntent);
    }

    /**
     * Same filtering and chooser flow as shareTxt, but for image sends: the saved QR code's URI
     * goes in as the stream extra of each image intent.
     */
    private void shareImage(Uri imageUri) {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if ("com.tencent.mm.ui.tools.ShareImgUI".equals(info.activityInfo.name)
                        || "com.tencent.mobileqq.activity.JumpActivity".equals(info.activityInfo.name)) {
                    Intent targetedShare = new Intent(Intent.ACTION_SEND);
                    targetedShare.setType("image/*");
                    // imageUri is the media-store URI saved in getShareInfo and is passed as it
                    // is.
                    targetedShare.putExtra(Intent.EXTRA_STREAM, imageUri);
                    targetedShare.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    targetedShareIntents.add(targetedShare);
                }
            }
        }
        // 未安装微信或QQ时没有可分享的目标
        if (targetedShareIntents.isEmpty()) {
            return;
        }
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        mContext.startActivity(chooserIntent);
    }

    /**
     * Downloads and decodes an image synchronously. A malformed URL, a connection error or data
     * that cannot be decoded gives null, after the stack trace is printed. It blocks the calling
     * thread, so it cannot run on the UI thread.
     */
    public static Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;

        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = null;
            // A malformed URL leaves myFileUrl null, which skips the connection and returns null.
            if (myFileUrl != null) {
                conn = (HttpURLConnection) myFileUrl.openConnection();
            }
            if (conn != null) {
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * The getters below return values cached by the last getMe reply; before it arrives they
     * return false or null.
     */
    public boolean isRealName() {
        return mIsRealName;
    }

    public String getRealname() {
        return mRealname;
    }

    public String getIdnumber() {
        return mIdnumber;
    }

    public String getTell() {
        return mTell;
    }

    public boolean isSetLoginPwd() {
        return mIsSetLoginPwd;
    }

    public boolean isSetPayPwd() {
        return mIsSetPayPwd;
    }

    private void initChatGroup(Context context) {
    }


    /**
     * Static adapter for notices: it shows title and description, and the title color is
     * color_979797 when is_read is 1 and white otherwise.
     */
    public static class MsgAdapter extends BaseQuickAdapter<NoticeBean, BaseViewHolder> {

        public MsgAdapter(int layoutResId, List<NoticeBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeBean item) {
            // Setting the color for both states on every bind keeps reused rows from keeping the
            // previous item's color.
            helper.setText(MResource.getIdById(mContext, "tv_name"), item.getTitle())
                    .setText(MResource.getIdById(mContext, "tv_content"), item.getDesc())
                    .setTextColor(MResource.getIdById(mContext, "tv_name"), item.getIs_read() == 1 ? mContext.getResources().getColor(MResource.getIdByColor(mContext, "color_979797")) : mContext.getResources().getColor(android.R.color.white));

        }
    }

    /**
     * Shows only the group name of each public group.
     */
    public class GroupAdapter extends BaseQuickAdapter<EMGroupInfo, BaseViewHolder> {
        public GroupAdapter(int layoutResId, List<EMGroupInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, EMGroupInfo item) {
            helper.setText(MResource.getIdById(mContext, "tv_name"), item.getGroupName());
        }
    }


    /**
     * Shows each joined group's name and member count, with 人 appended, and makes the count view
     * visible.
     */
    public class JoinedGroupAdapter extends BaseQuickAdapter<EMGroup, BaseViewHolder> {
        public JoinedGroupAdapter(int layoutResId, List<EMGroup> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, EMGroup item) {
            // The member count is turned into text by concatenation; for example, 12 members shows
            // as "12人".
            helper.setText(MResource.getIdById(mContext, "tv_name"), item.getGroupName())
                    .setText(MResource.getIdById(mContext, "tv_member"), item.getMemberCount() + "人");
            helper.setVisible(MResource.getIdById(mContext, "tv_member"), true);
        }
    }

    /**
     * Sub-account adapter that tracks the logged-in account, compared by xuid, and the row
     * position of the stored default account.
     */
    public static class TrumpetAdapter extends BaseQuickAdapter<TrumpetBean, BaseViewHolder> {
        /**
         * Set by setCurrentAccount before data arrives; convert calls equals on it for every row,
         * so it must be non-null when rows are bound.
         */
        private String mCurrentAccount;
        /**
         * Position of the row holding the stored default guid, or -1 when none is known;
         * refreshView redraws this row when the default changes.
         */
        private int mDefaultPos = -1;

        public TrumpetAdapter(int layoutResId, List<TrumpetBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TrumpetBean item) {
            // While rows are bound, the row whose guid equals the stored default records its
            // position, so a later change can redraw it.
            if (!TextUtils.isEmpty(SpModel.getGuidDefault()) && SpModel.getGuidDefault().equals(item.getGuid())) {
                mDefaultPos = helper.getPosition();
            }
            helper.setText(MResource.getIdById(mContext, "et_name"), item.getX_user_name());

            String iconRes = GlobalRes.getNewIconRes().getIcon_pen();
            ImageUtils.loadImage(helper.getView(MResource.getIdById(mContext, "iv_edit")), iconRes);
            helper.addOnClickListener(MResource.getIdById(mContext, "iv_edit"), MResource.getIdById(mContext, "et_name"), MResource.getIdById(mContext, "tv_toggle"), MResource.getIdById(mContext, "cb_default"));
            // The row for the logged-in xuid sets tv_toggle and tv_tip the opposite way from other
            // rows and uses the bg_r10_fbb872 background instead of bg_r10_b2686868.
            if (mCurrentAccount.equals(item.getXuid())) {
                helper.setGone(MResource.getIdById(mContext, "tv_toggle"), false);
                helper.setGone(MResource.getIdById(mContext, "tv_tip"), true);
                helper.setBackgroundRes(MResource.getIdById(mContext, "item"), MResource.getIdByDrawable(mContext, "bg_r10_fbb872"));

            } else {
                helper.setGone(MResource.getIdById(mContext, "tv_toggle"), true);
                helper.setGone(MResource.getIdById(mContext, "tv_tip"), false);
                helper.setBackgroundRes(MResource.getIdById(mContext, "item"), MResource.getIdByDrawable(mContext, "bg_r10_b2686868"));
            }
            String guid = item.getGuid();
            CheckBox cbDefault = (CheckBox) helper.getView(MResource.getIdById(mContext, "cb_default"));
            // The checkbox is set from the stored default on every bind, because reused row views
            // would otherwise keep another item's state.
            if (!guid.equals(SpModel.getGuidDefault())) {
                cbDefault.setChecked(false);

            } else {
                cbDefault.setChecked(true);
            }

        }

        /**
         * Redraws the previously recorded default row so its checkbox follows the new stored
         * value, then records the new position; passing -1 means no default.
         */
        public void refreshView(int position) {
            if (mDefaultPos != -1) {
                notifyItemChanged(mDefaultPos);
            }
            mDefaultPos = position;
        }

        /**
         * Sets the xuid that convert compares with each row; call notifyDataSetChanged or
         * setNewData afterwards for it to show.
         */
        public void setCurrentAccount(String xuid) {
            this.mCurrentAccount = xuid;
        }

        public String getCurrentAccount() {
            return this.mCurrentAccount;
        }

        public void setDefaultPos(int mDefaultPos) {
            this.mDefaultPos = mDefaultPos;
        }
    }

    /**
     * Multi-type gift adapter: types 1, 2 and 3 map to the header, claimed and claimable layouts,
     * matching the types changeGiftList assigns.
     */
    public static class GiftAdapter extends BaseMultiItemQuickAdapter<GiftListBean, BaseViewHolder> {

        public GiftAdapter(List<GiftListBean> data) {
            super(data);
            // Layouts are looked up against the application context, because the adapter is
            // created before it has a context of its own.
            addItemType(1, MResource.getIdByLayout(SDKUtils.getApplication(), "item_gift_title"));
            addItemType(2, MResource.getIdByLayout(SDKUtils.getApplication(), "item_received_gift"));
            addItemType(3, MResource.getIdByLayout(SDKUtils.getApplication(), "item_unclaimed_gift"));
        }

        @Override
        protected void convert(BaseViewHolder helper, GiftListBean item) {
            // The view type comes from the GiftListBean type given at construction, so each case
            // only touches views that its own layout has.
            switch (helper.getItemViewType()) {
                case 1:
                    // Headers show the category name between dashes, for example "- Name -".
                    helper.setText(MResource.getIdById(mContext, "tv_title"), "- " + item.getPackcatename() + " -");

                    break;
                case 2:
                    helper.addOnClickListener(MResource.getIdById(mContext, "tv_copy"));
                    helper.setText(MResource.getIdById(mContext, "tv_name"), (item.getPackname()));
                    helper.setText(MResource.getIdById(mContext, "tv_content"), (item.getEndtime() + " 过期"));
                    // Claimed rows store the pack code on the copy button's tag, where the click
                    // handler in initGiftPage reads it; the content line shows the end time
                    // followed by 过期.
                    helper.getView(MResource.getIdById(mContext, "tv_copy")).setTag(item.getPack_card());
                    break;
                case 3:
                    // Claimable rows register the get button as a click target and show the usage
                    // text in the content line.
                    helper.addOnClickListener(MResource.getIdById(mContext, "tv_get"));
                    helper.setText(MResource.getIdById(mContext, "tv_name"), (item.getPackname()));
                    helper.setText(MResource.getIdById(mContext, "tv_content"), item.getPackuse());
                    break;

            }
        }
    }
}
