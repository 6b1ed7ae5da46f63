/*
 * Lists the user's trumpet entries in a dialog and signs in with one when its row is tapped. A tap
 * stores the row's xuid, guid and user name on GMcenter, then recordTrumpetLogin asks the server
 * for a session id. loginIM signs the guid into the Hyphenate chat client, and loginSuccess saves
 * the session, shows the floating view, tells the LoginListener, checks for a notice and dismisses
 * the dialog. The list is reloaded after a new entry is created, and one row can be marked as the
 * default through SpModel.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.data.bean.TrumpetBean;
import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.ImageUtils;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.util.adapter.BaseQuickAdapter;
import com.belnedor.sdk.util.adapter.BaseViewHolder;
import com.belnedor.sdk.widget.RecycleViewSpaceDivider;
import com.belnedor.sdk.window.base.BaseCenterDialog;

import java.util.List;

/**
 * The dialog is not cancellable, and the only dismiss() calls here are in loginSuccess's notice
 * request, so it closes when a sign-in reaches that step.
 */
public class TrumpetLoginDialog extends BaseCenterDialog {

    private ImageView mIvBack;
    private TextView mTvAdd;
    private TextView mTvExplain, mTvConfirm, mTvRefresh;
    private ViewGroup mLtList, mLtExplain;
    private RecyclerView mRvList;
    /**
     * Null when built by the one-argument constructor until getData succeeds; handed as is to
     * CreateTrumpetDialog.
     */
    private List<TrumpetBean> mListData;
    private Adapter mAdapter;
    /**
     * Both ids are read once when the dialog is built and reused by every request here, so a later
     * change in GMcenter is not seen by this dialog.
     */
    private int mAppid = GMcenter.configInfo.getAPPID();
    private int mUid = GMcenter.getInstance(mContext).getUUid();

    /**
     * Without a list, initData hands null to the adapter, so rows only come from a later getData.
     */
    public TrumpetLoginDialog(Context context) {
        super(context);
        initView();
        initEvent();
        initData();
    }

    /**
     * Order matters: initView finds the views and creates the adapter that initEvent and initData
     * use, so running either of those first would dereference null fields.
     */
    public TrumpetLoginDialog(Context context, List<TrumpetBean> list) {
        super(context);
        this.mListData = list;
        initView();
        initEvent();
        initData();
    }

    /**
     * The explain and confirm buttons swap the visibility of the list panel and the explanation
     * panel, keeping one of the two shown at a time.
     */
    private void initEvent() {
        mTvAdd.setOnClickListener(v -> {
            showAddTrumpetDialog();
        });

        mTvExplain.setOnClickListener(v -> {//说明
            mLtList.setVisibility(View.GONE);
            mLtExplain.setVisibility(View.VISIBLE);
        });

        mTvConfirm.setOnClickListener(v -> {
            mLtList.setVisibility(View.VISIBLE);
            mLtExplain.setVisibility(View.GONE);
        });

        // Back logs the whole account out through GMcenter instead of closing the dialog.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GMcenter.getCenter(mContext).logout();
            }
        });
    }

    /**
     * The list is reloaded from the server only when the create dialog reports a result, after
     * which that child dialog is closed.
     */
    private void showAddTrumpetDialog() {//添加小号的弹窗
        CreateTrumpetDialog dialog = new CreateTrumpetDialog(mContext, mListData);
        dialog.setOnResultListener(() -> {
            getData();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * The stored default guid is set before the rows, so the first bind already checks the right
     * box.
     */
    private void initData() {
        mAdapter.setDefault(SpModel.getGuidDefault());
        mAdapter.setNewData(mListData);
    }

    /**
     * Replaces both mListData and the adapter rows with the server list, and re-reads the default
     * guid so the check boxes follow SpModel.
     */
    private void getData() {
        DataModel.getInstance().getTrumpetList(mAppid, mUid)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .subscribe(new CommonObserver<List<TrumpetBean>>(mContext) {
                    @Override
                    protected void onSuccess(List<TrumpetBean> s) {
                        mListData = s;
                        mAdapter.setDefault(SpModel.getGuidDefault());
                        mAdapter.setNewData(s);
                    }
                });
    }

    /**
     * Views and layouts are looked up by name through MResource at run time, so a renamed resource
     * fails only when the dialog is built, not at compile time.
     */
    private void initView() {
        setCancelable(false);
        mIvBack = findViewById(MResource.getIdById(mContext, "iv_back"));
        ImageUtils.loadImage(mIvBack, GlobalRes.getNewIconRes().getIcon_back());
        mRvList = findViewById(MResource.getIdById(mContext, "rv_list"));
        mTvExplain = findViewById(MResource.getIdById(mContext, "tv_explain"));
        mTvAdd = findViewById(MResource.getIdById(mContext, "tv_add"));
        mTvConfirm = findViewById(MResource.getIdById(mContext, "tv_confirm"));
        mLtList = findViewById(MResource.getIdById(mContext, "lt_list"));
        mLtExplain = findViewById(MResource.getIdById(mContext, "lt_explain"));
        mAdapter = new Adapter(MResource.getIdByLayout(mContext,
                "item_trumpet_login"), null);

        // GMcenter is updated before any network call, so these values stay set even if
        // recordTrumpetLogin later fails.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {//点击列表 登录某个号
            String xuid = mAdapter.getData().get(position).getXuid();
            GMcenter.getInstance(mContext).setXuid(xuid);
            String guid = mAdapter.getData().get(position).getGuid();
            GMcenter.getInstance(mContext).setUid(guid);
            String x_user_name = mAdapter.getData().get(position).getX_user_name();
            GMcenter.getInstance(mContext).setXUserName(x_user_name);
            recordTrumpetLogin(guid, x_user_name);
        });
        // Only cb_default clicks are handled, since convert registers that view for child clicks.
        // Checking stores the row's guid, xuid and name as defaults; unchecking clears only the
        // guid. notifyDataSetChanged rebinds every row, and because convert checks a box only when
        // its guid equals mDefault, at most one box ends up checked.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {//设置默认
            if (view.getId() == MResource.getIdById(mContext, "cb_default")) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    String guid = mAdapter.getData().get(position).getGuid();
                    String xuid = mAdapter.getData().get(position).getXuid();
                    mAdapter.setDefault(guid);
                    SpModel.setGuidDefault(guid);
                    SpModel.setXuidDefault(xuid);
                    SpModel.setXUserNameDefault(mAdapter.getData().get(position).getX_user_name());
                } else {
                    SpModel.setGuidDefault("");
                    mAdapter.setDefault("");
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvList.addItemDecoration(new RecycleViewSpaceDivider(0f,
                Utils.dip2px(mContext, 12),
                Utils.dip2px(mContext, 32),
                Utils.dip2px(mContext, 10)));
        mRvList.setAdapter(mAdapter);
        // setOnClickListener marks the view clickable even with a null listener, so taps on the
        // content are taken by the content view itself.
        getContentView().setOnClickListener(null);
    }

    /**
     * The spinner started here stays up through the chat sign-in and is stopped by the notice
     * request in loginSuccess or by an error path. The ids go out as strings, so appid 1001 is
     * sent as "1001".
     */
    private void recordTrumpetLogin(String guid, String xUserName) {
        ProgressDialogUtil.startLoad(mContext, "");
        DataModel.getInstance().loginTrumpet(mAppid + "", mUid + "", guid, xUserName)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .subscribe(new CommonObserver<String>(mContext) {
                    @Override
                    protected void onSuccess(String s) {
                        // The server reply is used as the session id and carried through to
                        // loginSuccess.
                        loginIM(mContext, guid, s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ProgressDialogUtil.stopLoad();
                    }
                });
    }

    /**
     * Logs out any current chat session first, then signs in with the guid as both user name and
     * password. The game login goes on either way: success sets the chat flag to 1 and failure
     * sets it to 0, and both call loginSuccess, which posts its own work to the UI thread.
     */
    public void loginIM(final Context context, String username, final String sessionId) {
        try {
            EMClient.getInstance().logout(true);
            EMClient.getInstance().login(username, username, new EMCallBack() {
                @Override
                public void onSuccess() {
                    Utils.E("登录聊天服务器成功！");
                    setOpenIm("1");
                    loginSuccess(sessionId);
                    // Registered only after a successful sign-in, so disconnects before that are
                    // not reported here.
                    EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
                        @Override
                        public void onConnected() {
                        }

                        @Override
                        public void onDisconnected(int errorCode) {
                            EMLog.d("global listener", "onDisconnect" + errorCode);
                            // Each listed code leads to one message passed to onUserException,
                            // which logs the user out; 300 only marks chat as off, and other codes
                            // are just logged.
                            if (errorCode == 207) {
                                // 显示帐号已经被删除
                                onUserException("账户被删除");
                            } else if (errorCode == 206) {
                                // 显示帐号在其他设备登录
                                onUserException("账户在另外一台设备登录");
                            } else if (errorCode == 305) {
                                onUserException("IM功能限制");
                            } else if (errorCode == 216) {
                                onUserException("IM用户修改密码");
                            } else if (errorCode == 217) {
                                onUserException("用户被其他设备踢掉");
                            } else if (errorCode == 300) {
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
                    Utils.E("登录聊天服务器失败！---" + code + "----" + error);
                    ((Activity) context).runOnUiThread(() ->
                    {
                        setOpenIm("0");
                        loginSuccess(sessionId);
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        } catch (Exception e) {
            // Only exceptions thrown directly by logout or login land here; loginSuccess will not
            // run, so the spinner is stopped here.
            e.printStackTrace();
            ProgressDialogUtil.stopLoad();
        }
    }

    /**
     * mContext is cast to Activity, so the dialog must be built with an Activity context; the work
     * runs on the UI thread because it shows views and dialogs.
     */
    private void loginSuccess(final String sessionId) {
        ((Activity) mContext).runOnUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        LoginListener loginListener = GMcenter.getInstance(mContext).getLoginListener();
                        // The session id is saved before the listener is told, so a listener that
                        // reads SpModel sees the new value.
                        SpModel.setSessionId(mContext, sessionId);
                        GMcenter.getInstance(mContext).showFloatingView(((Activity) mContext));
                        if (loginListener != null) {
                            loginListener.loginSuccessed("1");
                        }
                        DataModel.getInstance().getShowNotice(mAppid + "", mUid + "")
                                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                                .subscribe(new CommonObserver<String>(mContext) {
                                    @Override
                                    protected void onSuccess(String s) {//显示活动公告
                                        ProgressDialogUtil.stopLoad();
                                        // A reply of "0" shows the activity notice built from
                                        // appid and uid, and any other reply skips it; both this
                                        // path and onError dismiss the dialog.
                                        if (s.equals("0")) {
                                            NoticeDialog2 notice2 = new NoticeDialog2(mContext);
                                            notice2.setUrl("http://app.sdk-portal.example/api/sdk/activity.html?appid="
                                                    + mAppid + "&uid=" + mUid);
                                            notice2.showPopupWindow();
                                        }
                                        dismiss();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        dismiss();
                                        ProgressDialogUtil.stopLoad();
                                    }
                                });
                    }
                });
    }

    /**
     * Sends the chat flag for GMcenter's current uid; the reply is ignored.
     */
    private void setOpenIm(String open) {
        String uid = GMcenter.getCenter(mContext).getUid();
        DataModel.getInstance().setImOpen(uid, open)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .subscribe(new CommonObserver<String>(mContext) {
                    @Override
                    protected void onSuccess(String s) {

                    }
                });
    }

    /**
     * Logs out using GMcenter's direction, stops the spinner and shows the reason as a toast, all
     * on the UI thread.
     */
    protected void onUserException(final String exception) {
        Utils.E("onUserException: " + exception);
        ((Activity) mContext).runOnUiThread(() ->
        {
            Utils.logout(mContext, GMcenter.getCenter(mContext).getDirection());
            ProgressDialogUtil.stopLoad();
            ToastUtil.showShortToast(mContext, exception);
        });
    }

    /**
     * The ids looked up in initView must exist in the layout named here.
     */
    @Override
    public View onCreateContentView() {
        return createPopupById(MResource.getIdByLayout(getContext(), "layout_trumpet_login"));
    }

    /**
     * Binds one row per TrumpetBean and keeps the default guid in mDefault; setDefault does not
     * refresh rows, so callers call setNewData or notifyDataSetChanged afterwards.
     */
    public static class Adapter extends BaseQuickAdapter<TrumpetBean, BaseViewHolder> {
        private String mDefault = "";

        public Adapter(int layout, List<TrumpetBean> data) {
            super(layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TrumpetBean item) {
            helper.setText(MResource.getIdById(mContext, "tv_name"), item.getX_user_name());
            helper.addOnClickListener(MResource.getIdById(mContext, "cb_default"));
            // Both branches set the role text, so a recycled row never keeps the role of the item
            // it showed before.
            if (!TextUtils.isEmpty(item.getRolename())) {
                helper.setText(MResource.getIdById(mContext, "tv_role"), "(" + item.getRolename() + ")");
            } else {
                helper.setText(MResource.getIdById(mContext, "tv_role"), "");
            }
            // Only the first row shows tv_tip; the visibility is set in both branches because row
            // views are reused.
            if (helper.getPosition() == 0) {
                helper.setVisible(MResource.getIdById(mContext, "tv_tip"), true);
            } else {
                helper.setVisible(MResource.getIdById(mContext, "tv_tip"), false);
            }
            CheckBox checkBox = helper.getView(MResource.getIdById(mContext, "cb_default"));
            // An empty mDefault leaves every box unchecked unless a guid is itself empty;
            // item.getGuid() must not be null for this comparison.
            checkBox.setChecked(item.getGuid().equals(mDefault));
            String icon_more = GlobalRes.getNewIconRes().getIcon_more_right();
            ImageUtils.loadImage(helper.getView(MResource.getIdById(mContext, "iv_arrow")), icon_more);
        }

        public void setDefault(String aDefault) {
            mDefault = aDefault;
        }

        public String getDefault() {
            return mDefault;
        }
    }
}
