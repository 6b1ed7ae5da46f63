/*
 * Dialog fragment that binds a phone number to the current account. The user picks an area from a
 * two-item list, requests a verification code, then submits the code and number. Both network
 * calls go through MarketAPI with this dialog as listener, and each has a flag that blocks a
 * repeat request until onSuccess or onError for that action clears it. Results are posted to
 * mHandler as numbered messages: 2001 also reports completion to the listener and closes the
 * dialog, and area selection travels through the same handler as 2018.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.ConfigInfo;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.listener.OnAccountManagerListener;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.SelectorUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class BindTelDialog extends DialogFragment implements ApiAsyncTask.ApiRequestListener {
    private TextView tvArea;
    private EditText etTel;
    private EditText etIdentifyingCode;
    private ListView lvAreaList;
    private ImageView ivDismiss;

    /**
     * Assigned in onCreateView from getActivity() before initView runs, so every later step can
     * use it.
     */
    private Activity mActivity;
    private OnAccountManagerListener mOnAccountManagerListener;
    /**
     * Parallel to mAreaCodeList: a selection at index p reads the name and the code at the same p.
     */
    private ArrayList<String> mAreaNameList;
    private ArrayList<String> mAreaCodeList;
    /**
     * Empty until the user picks an area, reset to empty in onActivityCreated, and sent with both
     * the code request and the bind request.
     */
    private String mAreaCode = "";
    private GMcenter gMcenter;
    /**
     * True while a bind request is outstanding; set after accountBind is called and cleared in
     * both callbacks for ACTION_ACCOUNT_BIND.
     */
    private boolean bindAccount; //绑定事件
    /**
     * True while a code request is outstanding; cleared in both callbacks for ACTION_VERIFY_CODE.
     */
    private boolean checkCode; //发送验证码

    /**
     * Leaves the listener and both area lists null; onActivityCreated rebuilds the lists, but the
     * listener stays null, so completion is not reported.
     */
    public BindTelDialog(){
    }

    public BindTelDialog(Context context, OnAccountManagerListener listener ){
        mOnAccountManagerListener = listener;
        mAreaNameList = getCountrys(context);
        mAreaCodeList = ConfigInfo.getCountryCodes();

    }
    private PopupWindow.OnDismissListener onDismissListener;
    /**
     * Time in seconds of the last code request, or -1 when none counts. Failures reset it to -1 so
     * the user can retry without the 60 second wait.
     */
    private long oldTime = -1;

    /**
     * Sends the text through mHandler, so toasts and dismissal run on the looper of the thread
     * that created this fragment rather than in the network callback.
     */
    protected void showToastTips(int what, String obj) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }


    /**
     * Sizes in dp, converted to pixels in onResume for the dialog window.
     */
    private int designWidth = 350;
    private int designHeight = 300;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByLayout(mActivity = getActivity(),"game_sdk_dialog_bind_tel"),null);
        initView(view);
        // Must run before the dialog's content is set, which DialogFragment does after
        // onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = MResource.getIdByStyle(mActivity,"game_sdk_MyAnim");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gMcenter=GMcenter.getInstance(mActivity);
        if (mAreaNameList == null) { //系统以空构造重建时
            mAreaNameList = getCountrys(mActivity);
            mAreaCodeList = ConfigInfo.getCountryCodes();
        }
        loadData();
        // The label starts at the second list entry while mAreaCode is cleared, so no code is sent
        // until the user makes a selection.
        tvArea.setText(MResource.getStringByString(mActivity, "game_sdk_win_account_country_dalu"));
        mAreaCode = "";
        // When this config value is 2 the close button is hidden; together with
        // setCancelable(false), the dialog can then be left only through back or a successful
        // bind.
        if (GMcenter.getConfigInfo().getISBANDINGPHONE() == 2) {
            ivDismiss.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back key and outside touches no longer close the dialog.
        getDialog().setCancelable(false);
        getDialog().getWindow().setLayout(Utils.dip2px(mActivity,designWidth),Utils.dip2px(mActivity,designHeight));
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Zero dim amount with the dim flag set keeps the flag but shows no visible darkening.
        lp.dimAmount = 0;//设置背景透明
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
    }

    private void initView(View view) {
        ImageView back = view.findViewById(MResource.getIdById(mActivity,"iv_back"));
        ivDismiss = view.findViewById(MResource.getIdById(mActivity,"iv_dismiss"));
        TextView title = view.findViewById(MResource.getIdById(mActivity,"tv_title"));
        TextView account = view.findViewById(MResource.getIdById(mActivity,"tv_account"));
        tvArea = view.findViewById(MResource.getIdById(mActivity,"tv_area"));
        ImageView imgArea = view.findViewById(MResource.getIdById(mActivity,"iv_area_list"));
        etTel = view.findViewById(MResource.getIdById(mActivity,"et_tel"));
        etIdentifyingCode = view.findViewById(MResource.getIdById(mActivity,"et_identifying_code"));
        Button btnVerify = view.findViewById(MResource.getIdById(mActivity,"btn_send_code"));
        Button btnNext = view.findViewById(MResource.getIdById(mActivity,"btn_next"));
        TextView tvNotice = view.findViewById(MResource.getIdById(mActivity,"tv_notice"));
        lvAreaList = view.findViewById(MResource.getIdById(mActivity,"lv_area_list"));

        SelectorUtil.addSelectorFromNet(BindTelDialog.class,GlobalRes.getIconRes().getBack(),GlobalRes.getIconRes().getBack_click(),back);
        SelectorUtil.addSelectorFromNet(BindTelDialog.class,GlobalRes.getIconRes().getDropdown(),GlobalRes.getIconRes().getDropdown_click(),imgArea);
        SelectorUtil.addSelectorFromNet(BindTelDialog.class,GlobalRes.getIconRes().getClose(),GlobalRes.getIconRes().getClose_click(),ivDismiss);

        account.setText(MResource.getStringByString(mActivity,"game_sdk_win_account_curacc")+ SpModel.getUserName(mActivity));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back replaces this dialog with a LoginTipDialog instead of just closing.
                dismissDialog();
                new LoginTipDialog().show(getActivity());
            }
        });
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindTelDialog.this.dismissDialog();
            }
        });
        imgArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvAreaList.getVisibility() == View.VISIBLE) {
                    hideCountryList();
                } else {
                    showCountryList();
                }
            }
        });
         btnVerify.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 getVerifyCode();
             }
         });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCheckVerifyCode();
            }
        });
    }

    public void showDialog(FragmentManager fragmentManager){
        // Allows the add even after the activity state is saved, at the risk of losing it on
        // restore; the instance's toString() serves as the fragment tag.
        fragmentManager.beginTransaction().add(this,toString()).commitAllowingStateLoss();
    }

    public void dismissDialog(){
        dismiss();
    }


    /**
     * 检查验证码是否正确
     */
    private void toCheckVerifyCode() {
        // The code field is checked first, then the phone field; either empty stops with a toast
        // and sends nothing.
        if (TextUtils.isEmpty(etIdentifyingCode.getText().toString().trim())) {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_codenull"));
            return;
        }
        if (etTel.getText().length() <= 0) {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_null"));
        } else {
            // Ignores presses while a bind is in flight; the flag is cleared only by a callback.
            if (!bindAccount) {

                MarketAPI.accountBind(mActivity, this,gMcenter , etIdentifyingCode.getText().toString().trim(), etTel.getText().toString().trim(), mAreaCode);
                bindAccount = true;
            }
        }

    }

    private void getVerifyCode(){

        // The trimmed input must pass checkPhoneAndEmail before any timing check.
        boolean b = ToolsUtil.checkPhoneAndEmail(etTel.getText().toString().trim());
        if (!b) {
            ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_mailerr"));
        } else {
            // Example: a first press at 1000 s sets oldTime to 1000 and sends; a press at 1030
            // gives 30 < 60 and shows the wait toast; a press at 1060 gives 60, sends, and moves
            // oldTime to 1060.
            long time = System.currentTimeMillis()/1000;
            if (oldTime == -1) {
                oldTime = time;
                requestGetVerifyCode();
            }else{
                long difTime = System.currentTimeMillis()/1000 - oldTime;
                if (difTime < 60) {
                    ToastUtil.showShortToast(mActivity, MResource.getStringByString(mActivity, "game_sdk_win_account_waitsend"));
                } else {
                    oldTime = time;
                    requestGetVerifyCode();
                }

            }

        }

    }
    /**
     * 请求获取验证码
     */
    private void requestGetVerifyCode() {
        if (!checkCode) {
            // Builds the request info for action "checkcode" from the untrimmed phone text, the
            // session id, "2" and the area code, runs it through Utils.toEncode, then URL-encodes
            // the result.
            MarketAPI.verifyCodeGet2(mActivity, this, URLEncoder.encode(Utils.toEncode(Utils.getCheckCodeJsonInfo("checkcode", mActivity, etTel.getText().toString(), gMcenter.getSid(), "2", mAreaCode))));
            checkCode = true;
        }

    }

    @Override
    public void onSuccess(int id, Object obj) {
        // Each case clears its in-flight flag and stops loading before parsing, so every outcome
        // allows the next request.
        switch (id) {
            case MarketAPI.ACTION_ACCOUNT_BIND:
                bindAccount = false;
                ProgressDialogUtil.stopLoad();
                if (obj != null && obj.toString().length() > 0) {
                    try {
                        String jsonObj = Utils.jsonDecoder(obj.toString());
                        if (jsonObj != null) {
                            int code = new JSONObject(jsonObj).getInt("code");
                            // Code 1 posts 2001 with the number appended, sets ISCHECK to 1 and
                            // stores the bound state under the current user name; -2 shows the
                            // phonebinded text, and any other code shows the bind error.
                            if (code == 1) {
                                showToastTips(2001, MResource.getStringByString(mActivity, "game_sdk_win_account_bindsuc") + etTel.getText().toString().trim());
                                GMcenter.getConfigInfo().setISCHECK(1);
                                SpModel.setBindingPhoneByUser(mActivity,SpModel.getUserName(mActivity),true);
                            } else if (code == -2) {
                                showToastTips(3001, MResource.getStringByString(mActivity, "game_sdk_win_account_phonebinded"));
                            } else {
                                showToastTips(3001, MResource.getStringByString(mActivity, "game_sdk_win_account_binderr"));
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure also clears the code cooldown, then shows the bind
                        // error.
                        oldTime = -1;
                        e.printStackTrace();
                        showToastTips(3001, MResource.getStringByString(mActivity, "game_sdk_win_account_binderr"));
                    }
                } else {
                    showToastTips(3001, MResource.getStringByString(mActivity, "game_sdk_win_account_binderr"));
                }
                break;
            case MarketAPI.ACTION_VERIFY_CODE:
                checkCode = false;
                ProgressDialogUtil.stopLoad();
                if (obj != null && obj.toString().length() > 0) {
                    try {
                        String jsonObj = Utils.jsonDecoder(obj.toString());
                        if (jsonObj != null) {
                            int code = new JSONObject(jsonObj).getInt("code");
                            // Code 1 confirms the send; -1 clears the cooldown and shows the
                            // phonebinded text as 3001; any other code, a null decode or an
                            // exception shows the send error.
                            if (code == 1) {

                                showToastTips(2002, MResource.getStringByString(mActivity, "game_sdk_win_account_sendsuc") + etTel.getText().toString());

                            } else if (code == -1) {
                                oldTime = -1;
                                showToastTips(3001, MResource.getStringByString(mActivity, "game_sdk_win_account_phonebinded"));
                            } else {
                                showToastTips(2003, MResource.getStringByString(mActivity, "game_sdk_win_account_senderr"));
                            }
                        } else {
                            showToastTips(2003, MResource.getStringByString(mActivity, "game_sdk_win_account_senderr"));
                        }
                    } catch (Exception e) {
                        oldTime = -1;
                        e.printStackTrace();
                        showToastTips(2003, MResource.getStringByString(mActivity, "game_sdk_win_account_senderr"));
                    }
                } else {
                    showToastTips(2003, MResource.getStringByString(mActivity, "game_sdk_win_account_senderr"));
                }
                break;
        }
    }

    @Override
    public void onError(int id, int errorCode) {
        // A failed code request also clears the cooldown, while a failed bind leaves it as it is.
        switch (id) {
            case MarketAPI.ACTION_ACCOUNT_BIND:
                bindAccount = false;
                ProgressDialogUtil.stopLoad();
                showToastTips(3001, MResource.getStringByString(mActivity, "game_sdk_win_account_binderr"));
                break;
            case MarketAPI.ACTION_VERIFY_CODE:
                checkCode = false;
                oldTime = -1;
                ProgressDialogUtil.stopLoad();
                showToastTips(2003, MResource.getStringByString(mActivity, "game_sdk_win_account_senderr"));
                break;

        }
    }

    private void showCountryList() {
        lvAreaList.setVisibility(View.VISIBLE);
    }

    private void hideCountryList() {
        if (lvAreaList.getVisibility() == View.VISIBLE) {
            lvAreaList.setVisibility(View.GONE);
        }
    }

    /**
     * pos is the decimal text of the item id the list reported; it is parsed back to an int to
     * index both lists.
     */
    private void dropdownCountrySelected(String pos) {
        tvArea.setText(mAreaNameList.get(Integer.parseInt(pos)));
        mAreaCode = mAreaCodeList.get(Integer.parseInt(pos));
        hideCountryList();
    }
    /**
     * Adapter and click handling are set only for a non-empty list; a click posts 2018 with the
     * item id instead of applying the selection directly.
     */
    private void loadData() {
        if (mAreaNameList != null && mAreaNameList.size() > 0) {
            lvAreaList.setAdapter(new SpinnerListAdapter(mActivity, mAreaNameList));
            lvAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Message msg = new Message();
                    msg.what = 2018;
                    msg.obj = id + "";
                    mHandler.sendMessage(msg);
                }
            });
        }
    }
    /**
     * 获取国家的列表
     */
    public final ArrayList<String> getCountrys(Context context) {

        ArrayList<String> countrys = new ArrayList<String>();
        countrys.add(MResource.getStringByString(context, "game_sdk_win_account_country_taiwan"));
        countrys.add(MResource.getStringByString(context, "game_sdk_win_account_country_dalu"));
        return countrys;
    }

    /**
     * 2002, 2003 and 3001 only show the toast; 2001 also notifies the listener with 1 and closes
     * the dialog; 2018 applies an area selection; other codes are ignored.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            String str = (String) msg.obj;
            switch (msg.what) {
                case 2001:
                    ToastUtil.showShortToast(mActivity, str);
                    if (mOnAccountManagerListener != null) {
                        mOnAccountManagerListener.OnSettingComplete(1);
                    }
                    dismissDialog();
                    break;
                case 3001:
                    ToastUtil.showShortToast(mActivity, str);
                    break;
                case 2003:
                    ToastUtil.showShortToast(mActivity, str);
                    break;
                case 2002:
                    ToastUtil.showShortToast(mActivity, str);
                    break;
                case 2018:
                    dropdownCountrySelected(msg.obj.toString());
                    break;
            }
        }

    };
}
