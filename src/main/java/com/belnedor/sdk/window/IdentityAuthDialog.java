/*
 * Shows a dialog that takes a name and an ID number, checks them locally and submits them through
 * MarketAPI.bindShiming. onCreateView inflates the layout and binds the views. onActivityCreated
 * fetches GMcenter and sets the notice toggle icon, and onResume sizes the window, styles it and
 * makes it non-cancelable. The request reports back through onSuccess or onError. getResultCode
 * parses the JSON reply, and each path posts a message to mHandler. The handler shows a toast; on
 * success it also stores the result for the current user, closes the dialog and may open
 * LoginTipDialog.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.SelectorUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.widget.ClearEditText;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证界面
 */
public class IdentityAuthDialog extends DialogFragment implements View.OnClickListener, ApiAsyncTask.ApiRequestListener {
    private Activity mActivity;
    private GMcenter mCenter;
    private ImageView ivBack;
    private TextView tvNotice;
    private ClearEditText etName;
    private ClearEditText etIdNumber;
    private Button btnIdentityAuth;
    private ImageView ivDismiss;
    private ImageView ivIsNotice;
    private LinearLayout llIsNotice;
    /**
     * Message codes for mHandler. BIND_SUCCESS is 200 and BIND_ERROR is 0, while codes 4, 5 and 6
     * are posted as the raw server numbers.
     */
    private final int BIND_SUCCESS = 200;
    private final int REGISTER_EXISTED = 400;
    private final int BIND_ERROR = 0;
    /**
     * Window size in dp; onResume converts it to pixels.
     */
    private int designWidth = 350;
    private int designHeight = 325;

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment, normally the main thread. The request callbacks route all toast and dialog work
     * through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BIND_SUCCESS://绑定成功
                    // Stores true under the stored user name before dismissing, so the result
                    // outlives this dialog.
                    SpModel.setShiMingByUser(mActivity, SpModel.getUserName(mActivity), true);
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_shiming_success"));
                    dismissDialog();
                    //满足条件且未关闭安全提示时，弹出登录提示界面
                    if (GMcenter.getConfigInfo().getISCHECK() == 0 && GMcenter.getConfigInfo().getISBANDINGPHONE() > 1 && !SpModel.isCloseSafeNotice(mActivity)) {
                        LoginTipDialog tipDialog = new LoginTipDialog();
                        tipDialog.show(mActivity);
                    }
                    break;
                case BIND_ERROR://绑定失败
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_shiming_error"));
                    break;
                // Codes 4 to 6 are the server's own numbers. 4 shows the same string identityAuth
                // uses for an empty name, 5 the same string it uses for an ID number that fails
                // checkSfz, and 6 shows game_sdk_win_check_fail.
                case 4:
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_realname"));
                    break;
                case 5:
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_sfzinfo"));
                    break;
                case 6:
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_check_fail"));
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity must be set before initView, which uses it for every MResource lookup; all
        // later methods rely on it too.
        mActivity = getActivity();
        View view = inflater.inflate(MResource.getIdByLayout(mActivity, "game_sdk_dialog_identity_auth"), null);
        initView(view);
        // requestWindowFeature has to run before the dialog gets its content, which DialogFragment
        // sets after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = MResource.getIdByStyle(mActivity, "game_sdk_MyAnim");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCenter = GMcenter.getInstance(mActivity);
        // initData loads icons into views bound in onCreateView, so it has to run after them.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set here so that neither the back key nor an outside tap closes the dialog. Only
        // iv_back, iv_dismiss or a success result call dismissDialog.
        getDialog().setCancelable(false);
        // A fixed window of 350 by 325 dp, whatever the screen size.
        getDialog().getWindow().setLayout(Utils.dip2px(mActivity, designWidth), Utils.dip2px(mActivity, designHeight));
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lpWindow = window.getAttributes();
        // FLAG_DIM_BEHIND stays set, but with dimAmount 0 the dim is fully transparent.
        lpWindow.dimAmount = 0.0f;
        lpWindow.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lpWindow);
    }

    private void initData() {
        // The icon follows the stored flag: the paychecked image when it is true, the unpaychecked
        // image when it is false. onClick flips the icon and the flag together.
        boolean isCloseAuthNotice = SpModel.isCloseIdentityAuthNotice(mActivity);
        String paychecked, unpaychecked;
        if (isCloseAuthNotice) {
            paychecked = GlobalRes.getIconRes().getPaychecked();
            Glide.with(mActivity).load(paychecked).into(ivIsNotice);
        } else {
            unpaychecked = GlobalRes.getIconRes().getUnpaychecked();
            Glide.with(mActivity).load(unpaychecked).into(ivIsNotice);
        }

        // When getISOPENSHIMING returns 2, the dismiss button and the notice toggle are hidden.
        // The only ways out are then iv_back and a successful submit.
        if (GMcenter.getConfigInfo().getISOPENSHIMING() == 2) {
            ivDismiss.setVisibility(View.GONE);
            llIsNotice.setVisibility(View.GONE);
        }
    }

    private void initView(View view) {
        ivBack = (ImageView) view.findViewById(MResource.getIdById(mActivity, "iv_back"));
        ivDismiss = (ImageView) view.findViewById(MResource.getIdById(mActivity, "iv_dismiss"));
        tvNotice = (TextView) view.findViewById(MResource.getIdById(mActivity, "tv_notice"));
        etName = (ClearEditText) view.findViewById(MResource.getIdById(mActivity, "et_name"));
        etIdNumber = (ClearEditText) view.findViewById(MResource.getIdById(mActivity, "et_id_number"));
        btnIdentityAuth = (Button) view.findViewById(MResource.getIdById(mActivity, "btn_identity_auth"));
        ivIsNotice = (ImageView) view.findViewById(MResource.getIdById(mActivity, "iv_is_notice"));
        llIsNotice = (LinearLayout) view.findViewById(MResource.getIdById(mActivity, "ll_is_notice"));
        // Gives the back icon a normal and a pressed state, built from two network images in
        // GlobalRes.
        SelectorUtil.addSelectorFromNet(IdentityAuthDialog.class, GlobalRes.getIconRes().getBack(), GlobalRes.getIconRes().getBack_click(), ivBack);

        ivBack.setOnClickListener(this);
        ivDismiss.setOnClickListener(this);
        btnIdentityAuth.setOnClickListener(this);
        ivIsNotice.setOnClickListener(this);
        llIsNotice.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Views are matched by comparing ids resolved at runtime through MResource rather than
        // through R constants.
        if (v.getId() == MResource.getIdById(mActivity, "iv_back")) {
            dismissDialog();
        } else if (v.getId() == MResource.getIdById(mActivity, "iv_dismiss")) {
            // Unlike iv_back, this runs the same LoginTipDialog check as a successful submit. That
            // check needs ISCHECK equal to 0, ISBANDINGPHONE above 1 and the safe notice not
            // closed.
            dismissDialog();
            if (GMcenter.getConfigInfo().getISCHECK() == 0 && GMcenter.getConfigInfo().getISBANDINGPHONE() > 1 && !SpModel.isCloseSafeNotice(mActivity)) {
                LoginTipDialog tipDialog = new LoginTipDialog();
                tipDialog.show(mActivity);
            }
        } else if (v.getId() == MResource.getIdById(mActivity, "btn_identity_auth")) {
            identityAuth();
        } else if (v.getId() == MResource.getIdById(mActivity, "ll_is_notice") || v.getId() == MResource.getIdById(mActivity, "iv_is_notice")) {
            boolean isCloseAuthNotice = SpModel.isCloseIdentityAuthNotice(mActivity);
            String paychecked, unpaychecked;
            // Uses the value read before the toggle. If it was true, the unpaychecked icon loads
            // and the flag is stored as false; if false, the reverse. This keeps the icon matching
            // what initData shows next time.
            if (isCloseAuthNotice) {
                unpaychecked = GlobalRes.getIconRes().getUnpaychecked();
                Glide.with(mActivity).load(unpaychecked).into(ivIsNotice);
            } else {
                paychecked = GlobalRes.getIconRes().getPaychecked();
                Glide.with(mActivity).load(paychecked).into(ivIsNotice);
            }
            SpModel.setCloseIdentityAuthNotice(mActivity, !isCloseAuthNotice);
        }
    }

    /**
     * 进行实名认证
     */
    private void identityAuth() {
        // The ID number is checked before the name, so when both are invalid only the ID-number
        // toast appears.
        String name = etName.getText().toString().trim();
        String number = etIdNumber.getText().toString().trim();
        if (!ToolsUtil.checkSfz(number)) {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_sfzinfo"));
            return;
        }

        if (null == name || name.equals("")) {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_realname"));
            return;
        }
        // The request is built by Utils.getJsonInfoByShiming, passed through Utils.toEncode and
        // then URL-encoded. The single-argument URLEncoder.encode uses the platform default
        // charset.
        String cmd = Utils.getJsonInfoByShiming("shiming", mActivity, name.trim(), number, GMcenter.getConfigInfo());
        // The loader started here is stopped in onSuccess or onError, but only for
        // ACTION_BIND_SHIMING.
        ProgressDialogUtil.startLoad(mActivity, "");
        MarketAPI.bindShiming(mActivity, this, URLEncoder.encode(Utils.toEncode(cmd)));
    }

    public void show(Activity activity) {
        // Adds the fragment through a transaction, using its toString as the tag.
        // commitAllowingStateLoss commits even after the activity has saved its state, but then
        // the add can be lost if the activity is restored.
        activity.getFragmentManager().beginTransaction().add(this, this.toString()).commitAllowingStateLoss();
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * Reads code and then birthday from the reply. If birthday is missing, JSONException resets
     * result to 0 even after code was read, so {"code":1} with no birthday counts as a failure.
     * Codes 0, 2 and 3 post BIND_ERROR, 1 posts BIND_SUCCESS, 4 to 6 pass through unchanged, and
     * any other code posts nothing.
     */
    private void getResultCode(String string) {
        int result = 0;
        try {
            JSONObject jsonObjs = new JSONObject(string);
            result = jsonObjs.getInt("code");
            String birthday = jsonObjs.getString("birthday");
            GMcenter.getInstance(mActivity).setBirthday(birthday);
        } catch (JSONException e) {
            e.printStackTrace();
            result = 0;
        }
        switch (result) {
            case 0:
                mHandler.sendMessage(mHandler.obtainMessage(BIND_ERROR));
                break;
            case 1:
                mHandler.sendMessage(mHandler.obtainMessage(BIND_SUCCESS));
                GMcenter.getInstance(mActivity).setAuthentication(true);
                break;
            case 2:
                mHandler.sendMessage(mHandler.obtainMessage(BIND_ERROR));
                break;
            case 3:
                mHandler.sendMessage(mHandler.obtainMessage(BIND_ERROR));
                break;
            case 4:
                mHandler.sendMessage(mHandler.obtainMessage(4));
                break;
            case 5:
                mHandler.sendMessage(mHandler.obtainMessage(5));
                break;
            case 6:
                mHandler.sendMessage(mHandler.obtainMessage(6));
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        // Only replies for ACTION_BIND_SHIMING are handled; other request codes are ignored.
        if (requestCode == MarketAPI.ACTION_BIND_SHIMING) {
            ProgressDialogUtil.stopLoad();
            // A null or empty body counts as a failure. Any exception that escapes getResultCode
            // also becomes BIND_ERROR.
            if (object == null || object.toString().length() <= 0) {
                mHandler.sendMessage(mHandler.obtainMessage(BIND_ERROR));
                return;
            }
            try {
                getResultCode(object.toString());
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendMessage(mHandler.obtainMessage(BIND_ERROR));
            }
        }
    }

    @Override
    public void onError(int requestCode, int resultCode) {
        // Any error on this request shows the generic failure toast, whatever the resultCode.
        if (requestCode == MarketAPI.ACTION_BIND_SHIMING) {
            ProgressDialogUtil.stopLoad();
            mHandler.sendMessage(mHandler.obtainMessage(BIND_ERROR));
        }
    }



}
