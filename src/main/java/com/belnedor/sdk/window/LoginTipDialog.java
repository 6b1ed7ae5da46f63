/*
 * Shows a phone-binding prompt as a DialogFragment that has no title and cannot be cancelled,
 * using a layout looked up by name at runtime. onCreateView inflates and wires the views, then
 * onActivityCreated loads the notice-toggle icon from the stored preference and may hide the
 * dismiss controls. onResume sizes the window and turns off dimming behind it. Clicks close the
 * dialog, open the phone-binding dialog, or flip the stored notice preference along with its icon.
 * show() adds the fragment with a transaction that tolerates state loss.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.listener.OnAccountManagerListener;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.SelectorUtil;
import com.belnedor.sdk.util.Utils;

public class LoginTipDialog extends DialogFragment implements View.OnClickListener {
  /**
   * Design size in dp; onResume passes both values through Utils.dip2px to set the window's layout
   * size.
   */
  private int designWidth = 350;
  private int designHeight = 300;
  private Activity mActivity;
  private ImageView ivBack;
  private ImageView ivDismiss;
  private Button btnBindTel;
  private ImageView ivIsNotice;
  private LinearLayout llIsNotice;

  private GMcenter mCenter;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The activity is cached first because initView and every resource lookup by name need it.
    mActivity = getActivity();
    View view = inflater.inflate(
        MResource.getIdByLayout(mActivity, "game_sdk_dialog_login_tip"), null);
    initView(view);
    // The title feature has to be requested before the dialog's window is shown, so it is done
    // here while the view is still being created.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    getDialog().getWindow().getAttributes().windowAnimations =
        MResource.getIdByStyle(mActivity, "game_sdk_MyAnim"); //设置窗口的动画
    return view;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // This runs after onCreateView, so ivIsNotice, ivDismiss and llIsNotice are already bound.
    initData();
  }

  @Override public void onResume() {
    super.onResume();
    // The back key and outside touches no longer close the dialog, so only the click handlers
    // dismiss it.
    getDialog().setCancelable(false);
    getDialog().getWindow()
        .setLayout(Utils.dip2px(mActivity, designWidth), Utils.dip2px(mActivity, designHeight));

    // A transparent window background lets the layout's own background define the visible shape.
    getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    Window window = getDialog().getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.dimAmount = 0.0f; //设置为0表示无遮罩
    // FLAG_DIM_BEHIND is set, but with dimAmount 0 the content behind stays undimmed.
    lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    window.setAttributes(lp);
  }

  private void initData() {
    mCenter = GMcenter.getInstance(mActivity);
    // The icon follows the stored flag: true shows the paychecked icon and false shows the
    // unpaychecked one; onClick keeps this same mapping.
    if (SpModel.isCloseSafeNotice(mActivity)) {
      String paychecked = GlobalRes.getIconRes().getPaychecked();
      Glide.with(mActivity).load(paychecked).into(ivIsNotice);
    } else {
      String unpaychecked = GlobalRes.getIconRes().getUnpaychecked();
      Glide.with(mActivity).load(unpaychecked).into(ivIsNotice);
    }

    // When the config value is 2, the dismiss icon and the notice toggle are hidden, leaving the
    // back icon and the bind button as the remaining controls.
    if (GMcenter.getConfigInfo().getISBANDINGPHONE() == 2) {
      ivDismiss.setVisibility(View.GONE);
      llIsNotice.setVisibility(View.GONE);
    }
  }

  private void initView(View view) {
    ivBack = (ImageView) view.findViewById(MResource.getIdById(mActivity, "iv_back"));
    ivDismiss = (ImageView) view.findViewById(MResource.getIdById(mActivity, "iv_dismiss"));
    btnBindTel = (Button) view.findViewById(MResource.getIdById(mActivity, "btn_bind_tel"));
    ivIsNotice = (ImageView) view.findViewById(MResource.getIdById(mActivity, "iv_is_notice"));
    llIsNotice = (LinearLayout) view.findViewById(MResource.getIdById(mActivity, "ll_is_notice"));

    // The back icon gets a selector built from two network images, one for the normal state and
    // one for the pressed state.
    SelectorUtil.addSelectorFromNet(LoginTipDialog.class,GlobalRes.getIconRes().getBack(),GlobalRes.getIconRes().getBack_click(),ivBack);

    ivBack.setOnClickListener(this);
    ivDismiss.setOnClickListener(this);
    btnBindTel.setOnClickListener(this);
    ivIsNotice.setOnClickListener(this);
    llIsNotice.setOnClickListener(this);
  }

  @Override public void onClick(View view) {
    // Ids are resolved by name again here, using the same names initView bound.
    int id = view.getId();
    if (id == MResource.getIdById(mActivity, "iv_dismiss")
        || id == MResource.getIdById(mActivity, "iv_back")) {
      dismissDialog();
    } else if (id == MResource.getIdById(mActivity, "btn_bind_tel")) {
      // This dialog is dismissed before BindTelDialog is shown on the activity's fragment manager.
      dismissDialog();
      new BindTelDialog(mActivity, new OnAccountManagerListener() {
        @Override public void OnSettingComplete(int code) {
          // A result code of 1 sets the ISCHECK flag on the shared config.
          if (code == 1) {
            //绑定手机结束后，给一个绑定手机的状态标记
            mCenter.getConfigInfo().setISCHECK(1);
          }

          // When ISOPENSHIMING is above 1 and ISSHIMING is 0, the method returns early and
          // dismissDialog is skipped.
          if (mCenter.getConfigInfo().getISOPENSHIMING() > 1
              && mCenter.getConfigInfo().getISSHIMING() == 0) {
            return;
          }

          //绑定成功手机 则关闭弹窗
          dismissDialog();
        }

        @Override public void OnLogout() {
          dismissDialog();
        }
      }).showDialog(mActivity.getFragmentManager());
    } else if (id == MResource.getIdById(mActivity, "btn_identity_auth")) {
      dismissDialog();
      new IdentityAuthDialog().show(mActivity);
    } else if (id == MResource.getIdById(mActivity, "ll_is_notice")
        || id == MResource.getIdById(mActivity, "iv_is_notice")) {
      // The icon is switched to the opposite state before the flag is flipped. For example, a
      // stored true shows the unpaychecked icon and stores false, which matches initData's
      // false-to-unpaychecked mapping.
      boolean isCloseSafeNotice = SpModel.isCloseSafeNotice(mActivity);
      if (isCloseSafeNotice) {
        String unpaychecked = GlobalRes.getIconRes().getUnpaychecked();
        Glide.with(mActivity).load(unpaychecked).into(ivIsNotice);
      } else {
        String paychecked = GlobalRes.getIconRes().getPaychecked();
        Glide.with(mActivity).load(paychecked).into(ivIsNotice);
      }
      SpModel.setCloseSafeNotice(mActivity, !isCloseSafeNotice);
    }
  }

  public void show(Activity activity) {
    // commitAllowingStateLoss does not throw if the activity has already saved its state, and the
    // toString() tag is distinct for each instance.
    activity.getFragmentManager().beginTransaction().add(this, this.toString()).commitAllowingStateLoss();
  }

  public void dismissDialog() {
    this.dismiss();
  }
}
