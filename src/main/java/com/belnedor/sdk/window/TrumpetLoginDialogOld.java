/*
 * A movable popup lists the current user's sub-accounts and lets the player create one, mark one
 * as the default, or log in with one. The constructor looks up the views, wires the click
 * handlers, then loads the list through getData. getData runs again after a sub-account is
 * created, so the list always comes from the server. Tapping a row stores that row's ids in
 * GMcenter and requests a session. It then saves the session, shows the floating view, notifies
 * the login listener and checks a notice flag before the popup closes.
 */
package com.belnedor.sdk.window;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.data.bean.TrumpetBean;
import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.ImageUtils;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.util.adapter.BaseQuickAdapter;
import com.belnedor.sdk.util.adapter.BaseViewHolder;
import com.belnedor.sdk.widget.RecycleViewSpaceDivider;
import com.belnedor.sdk.window.base.BaseDirectionDialog;
import com.belnedor.sdk.window.base.MoveDialog;
import com.wellabex.bdsdk.sdk.R;

import java.util.List;

/**
 * sdk登录界面
 */
public class TrumpetLoginDialogOld extends MoveDialog {
    private RecyclerView mRvList;
    private TextView mTvExplain;
    private TextView mTvAdd;
    private TextView mTvConfirm;
    private Adapter mAdapter;
    /**
     * Holds the last list returned by getData. It stays null until the first successful load,
     * which is why showAddTrumpetDialog checks it before suggesting a name.
     */
    private List<TrumpetBean> mListData;
    private ViewGroup mLtList;
    private ViewGroup mLtExplain;
    /**
     * Field initializers run after the superclass constructor and before initView. These ids are
     * therefore read once, and every request this popup sends uses the values present when it was
     * built.
     */
    int mAppid = GMcenter.configInfo.getAPPID();
    int mUid = GMcenter.getInstance(mContext).getUUid();

    public TrumpetLoginDialogOld(Context context) {
        this(context, null);
    }

    /**
     * initView must run first, because initEvent attaches listeners to the views it finds and the
     * callback started by initData writes into mAdapter.
     */
    public TrumpetLoginDialogOld(Context context, BaseDirectionDialog.Direction direction) {
        super(context, direction);
        initView();
        initEvent();
        initData();
    }

    /**
     * The list panel and the explanation panel swap visibility, so exactly one of them shows at a
     * time.
     */
    private void initEvent() {
        mTvAdd.setOnClickListener(view -> showAddTrumpetDialog());
        mTvExplain.setOnClickListener(view -> {
            mLtList.setVisibility(View.GONE);
            mLtExplain.setVisibility(View.VISIBLE);
        });
        mTvConfirm.setOnClickListener(view -> {
            mLtList.setVisibility(View.VISIBLE);
            mLtExplain.setVisibility(View.GONE);
        });
    }

    /**
     * Builds a separate edit dialog for naming a new sub-account. Once the list has loaded, the
     * field is prefilled with the prefix plus the next number: with two sub-accounts it suggests
     * number 3. The cursor is placed at the end of the text.
     */
    private void showAddTrumpetDialog() {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.dialog_edit, null);
        EditText etContent = viewGroup.findViewById(R.id.et_content);
        etContent.setHint("请输入小号名称");
        if (mListData != null) {
            etContent.setText("小号" + (mListData.size() + 1));
        }
        etContent.setSelection(etContent.length());
        TextView tvTip = viewGroup.findViewById(R.id.tv_tip);
        tvTip.setVisibility(View.GONE);
        TextView titleTv = viewGroup.findViewById(R.id.tv_title);
        titleTv.setText("创建小号");
        TextView cancelTv = viewGroup.findViewById(R.id.tv_cancel);
        TextView confirmTv = viewGroup.findViewById(R.id.tv_confirm);
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(viewGroup)
                .create();
        cancelTv.setOnClickListener(view -> dialog.dismiss());
        confirmTv.setOnClickListener(view -> {
            String content = etContent.getText().toString().trim();
            // A blank or whitespace-only name only shows a toast and sends no request.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showShortToast(mContext, "请输入小号名称");
            } else {
                DataModel.getInstance().addTrumpet(mAppid, mUid, content)
                        .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                        .subscribe(new CommonObserver<String>(mContext) {
                            @Override
                            protected void onSuccess(String result) {
                                // On success the server's message is shown, the list is reloaded
                                // so the new entry appears, and only then does the edit dialog
                                // close.
                                ToastUtil.showShortToast(TrumpetLoginDialogOld.this.mContext, result);
                                TrumpetLoginDialogOld.this.getData();
                                dialog.dismiss();
                            }

                        });
            }
        });
        // The window is changed after show(): it gets a transparent background, and its width is
        // fixed at 269dp converted to pixels for this screen.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = Utils.dip2px(mContext, 269);
        dialog.getWindow().setAttributes(params);

    }

    private void initData() {
        getData();
    }

    /**
     * Fetches the sub-account list for mAppid and mUid, then replaces the adapter's data.
     */
    final void getData() {
        DataModel.getInstance().getTrumpetList(mAppid, mUid)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .subscribe(new CommonObserver<List<TrumpetBean>>(mContext) {
                    @Override
                    protected void onSuccess(List<TrumpetBean> result) {
                        mListData = result;
                        // The saved default guid is set before setNewData, so convert can already
                        // compare each row against it while binding.
                        mAdapter.setDefault(SpModel.getGuidDefault());
                        mAdapter.setNewData(result);
                    }

                });
    }

    private void initView() {
        mRvList = findViewById(R.id.rv_list);
        mTvExplain = findViewById(R.id.tv_explain);
        mTvAdd = findViewById(R.id.tv_add);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mLtList = findViewById(R.id.lt_list);
        mLtExplain = findViewById(R.id.lt_explain);
        mAdapter = new Adapter(R.layout.item_trumpet_login, null);
        // Row taps copy the row's xuid, guid and user name into GMcenter before the login request
        // goes out. The guid is stored through setUid, and the app id and uid are sent as strings.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            String xuid = mAdapter.getData().get(position).getXuid();
            GMcenter.getInstance(mContext).setXuid(xuid);
            String guid = mAdapter.getData().get(position).getGuid();
            GMcenter.getInstance(mContext).setUid(guid);
            String xusername = mAdapter.getData().get(position).getX_user_name();
            GMcenter.getInstance(mContext).setXUserName(xusername);
            DataModel.getInstance().loginTrumpet(mAppid + "", mUid + "", guid, xusername)
                    .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                    .subscribe(new CommonObserver<String>(mContext) {
                        @Override
                        protected void onSuccess(String result) {
                            Context context = TrumpetLoginDialogOld.this.mContext;
                            LoginListener listener = GMcenter.getInstance(context).getLoginListener();
                            // The returned session id is saved before the floating view appears
                            // and before any listener hears of the login.
                            SpModel.setSessionId(context, result);
                            GMcenter.getInstance(context).showFloatingView(GMcenter.getInstance(context).getActivity());
                            if (listener != null) {
                                listener.loginSuccessed("1");
                            }
                            // After login, the notice flag decides whether the activity page
                            // opens. It opens only when the result is "0", and the page is built
                            // from the app id and uid. The login popup is dismissed in both cases.
                            DataModel.getInstance().getShowNotice(mAppid+"", mUid+"")
                                    .compose(TransformerUtils.schedulersAndLifecycleTransformer(context))
                                    .subscribe(new CommonObserver<String>(context) {
                                        @Override
                                        protected void onSuccess(String s) {
                                            if (s.equals("0")){
                                                NoticeDialog2 dialog=new NoticeDialog2(TrumpetLoginDialogOld.this.mContext);
                                                dialog.setUrl("http://app.sdk.example/api/sdk/activity.html?appid="+mAppid+"&uid="+mUid);
                                                dialog.showPopupWindow();
                                            }
                                            TrumpetLoginDialogOld.this.dismiss();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            // The popup also closes when the notice request fails,
                                            // so a failed check does not leave the login screen
                                            // open.
                                            TrumpetLoginDialogOld.this.dismiss();
                                        }
                                    });
                        }
                    });
        });
        // When a row's checkbox is checked, that row becomes the default and its guid and xuid are
        // saved. When it is unchecked, the saved guid default and the adapter's default are
        // cleared, and the saved xuid is left as it was. The full rebind afterwards unchecks every
        // other row, because convert compares each guid with mDefault.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.cb_default) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    String guid = mAdapter.getData().get(position).getGuid();
                    String xuid = mAdapter.getData().get(position).getXuid();
                    mAdapter.setDefault(guid);
                    SpModel.setGuidDefault(guid);
                    SpModel.setXuidDefault(xuid);
                } else {
                    SpModel.setGuidDefault("");
                    mAdapter.setDefault("");
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRvList.setLayoutManager(layoutManager);
        // Spacing values are given in dp and converted to pixels for this device before the
        // divider is built.
        RecycleViewSpaceDivider spaceDivider = new RecycleViewSpaceDivider(0, Utils.dip2px(mContext, 12),
                Utils.dip2px(mContext, 32), Utils.dip2px(mContext, 10));
        mRvList.addItemDecoration(spaceDivider);
        mRvList.setAdapter(mAdapter);
        getContentView().setOnClickListener(null);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.layout_trumpet_login);
    }

    /**
     * Binds one row per sub-account. mDefault holds the guid of the default account, and an empty
     * string means no row is checked.
     */
    public static class Adapter extends BaseQuickAdapter<TrumpetBean, BaseViewHolder> {
        private String mDefault = "";

        public Adapter(int layoutResId, List<TrumpetBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TrumpetBean item) {
            helper.setText(R.id.tv_name, item.getX_user_name());
            // Registering the checkbox is what routes its clicks to the popup's
            // OnItemChildClickListener.
            helper.addOnClickListener(R.id.cb_default);
            if (!TextUtils.isEmpty(item.getRolename())) {
                // When the role name is present it is shown in parentheses. Otherwise the text is
                // cleared, so a recycled row does not keep an old role.
                helper.setText(R.id.tv_role, "(" + item.getRolename() + ")");
            } else {
                helper.setText(R.id.tv_role, "");
            }
            // The tip view is visible only on the first row and hidden on all others.
            if (helper.getPosition() == 0) {
                helper.setVisible(R.id.tv_tip, true);
            } else {
                helper.setVisible(R.id.tv_tip, false);
            }
            CheckBox cb = helper.getView(R.id.cb_default);
            // The checkbox state is recomputed on every bind, so it follows mDefault and not the
            // state a recycled view held before.
            cb.setChecked(item.getGuid().equals(mDefault));
            // The arrow icon is loaded from the URL in the global icon resources each time a row
            // is bound.
            String url = GlobalRes.getNewIconRes().getIcon_more_right();
            ImageUtils.loadImage(helper.getView(R.id.iv_arrow), url);
        }

        public void setDefault(String s) {
            mDefault = s;
        }

        public String getDefault() {
            return mDefault;
        }
    }

}
