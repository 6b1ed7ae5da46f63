/*
 * Shows a loading dialog in the CommonDialog style that back and outside taps cannot cancel. Its
 * content is the view_loading layout, and an optional message fills tv_msg.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.window.base.BaseDialog;

public class LoadingDialog extends BaseDialog {
	
	private String mMsg;
	private TextView mTvMsg;

	public LoadingDialog(Context context) {
		super(context, MResource.getIdByStyle(context, "CommonDialog"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// onCreate reads mMsg once, so setMsg must be called before the first show. A null or
		// empty message leaves tv_msg as the layout defines it.
		if (!TextUtils.isEmpty(mMsg)) {
			mTvMsg = (TextView) findViewById(MResource.getIdById(mContext, "tv_msg"));
			mTvMsg.setText(mMsg);
		}
	}

	@Override
	public View onCreateContentView() {
		return createPopupById(MResource.getIdByLayout(getContext(), "view_loading"));
	}

	public void setMsg(String msg) {
		mMsg = msg;
	}
}
