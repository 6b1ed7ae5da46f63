/*
 * Shows a two-button exit confirmation as a DialogFragment. onCreateView inflates the layout and
 * fills the title, message and button labels from string resources looked up by name through
 * MResource. onResume fixes the window to 300×180 dp, makes it non-cancelable and leaves it
 * undimmed. onClick dismisses the dialog first and then reports the choice to the ExitGameListener
 * held by GMcenter.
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
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.listener.ExitGameListener;
import com.belnedor.sdk.util.Utils;

/**
 * 退出游戏确认框. 确认 → ExitGameListener.onSuccess, 取消 → ExitGameListener.onCancel.
 */
public class ExitDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Window size in dp, converted to pixels in onResume.
     */
    private int designWidth = 300;
    private int designHeight = 180;
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity is captured here, when the view is created, so initView and the click handler
        // can resolve resources.
        mActivity = getActivity();
        View view = inflater.inflate(MResource.getIdByLayout(mActivity, "game_sdk_dialog_exit"), null);
        initView(view);
        // requestWindowFeature has to run before the dialog's content is set, so it is done while
        // the view is created rather than in onResume.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = MResource.getIdByStyle(mActivity, "game_sdk_MyAnim");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back presses and outside taps cannot close the dialog, so the listener only ever hears
        // from the two buttons.
        getDialog().setCancelable(false);
        getDialog().getWindow().setLayout(Utils.dip2px(mActivity, designWidth), Utils.dip2px(mActivity, designHeight));
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // FLAG_DIM_BEHIND is set but with a dim amount of 0, so the screen behind stays undimmed.
        lp.dimAmount = 0.0f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
    }

    private void initView(View view) {
        TextView tvTitle = (TextView) view.findViewById(MResource.getIdById(mActivity, "game_sdk_dialog_title"));
        TextView tvMessage = (TextView) view.findViewById(MResource.getIdById(mActivity, "game_sdk_dialog_message"));
        Button btnPositive = (Button) view.findViewById(MResource.getIdById(mActivity, "game_sdk_dialog_positiveButton"));
        Button btnNegative = (Button) view.findViewById(MResource.getIdById(mActivity, "game_sdk_dialog_negativeButton"));

        tvTitle.setText(MResource.getStringByString(mActivity, "game_sdk_win_dialog_exit_title"));
        tvMessage.setText(MResource.getStringByString(mActivity, "game_sdk_win_dialog_exit_message"));
        btnPositive.setText(MResource.getStringByString(mActivity, "game_sdk_win_alert_sure"));
        btnNegative.setText(MResource.getStringByString(mActivity, "game_sdk_win_alert_cancel"));

        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The view ids are compared against ids resolved again by name. A click on any other view
        // dismisses the dialog without calling the listener.
        ExitGameListener listener = GMcenter.getInstance(mActivity).getExitGameListener();
        dismissDialog();
        if (view.getId() == MResource.getIdById(mActivity, "game_sdk_dialog_positiveButton")) {
            //确认退出
            if (listener != null) {
                listener.onSuccess();
            }
        } else if (view.getId() == MResource.getIdById(mActivity, "game_sdk_dialog_negativeButton")) {
            //取消退出
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    public void show(Activity activity) {
        // The fragment's toString serves as its tag. commitAllowingStateLoss lets the add go
        // through even after the activity has saved its state.
        activity.getFragmentManager().beginTransaction().add(this, this.toString()).commitAllowingStateLoss();
    }

    private void dismissDialog() {
        this.dismiss();
    }
}
