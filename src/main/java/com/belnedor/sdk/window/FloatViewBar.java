/*
 * Builds a horizontal strip of icon-and-label entries for a floating toolbar and opens a web
 * dialog when an entry is tapped. The constructor calls init, which calls initData. initData adds
 * one entry for each feature the shared config switches on, in a fixed order. Each entry carries a
 * short string tag, and onClick matches that tag to pick the page name passed to
 * FloatViewWebViewDialog.setParam. Most branches call the listener's changeBar first. Every dialog
 * is shown on the fragment manager of the activity returned by GMcenter.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.ConfigInfo;
import com.belnedor.sdk.listener.ActionBarlistener;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;

public class FloatViewBar extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	/**
	 * Gets changeBar calls from onClick. Every branch except the one for the "cs" tag calls it, so
	 * a null listener would throw on those taps.
	 */
	private ActionBarlistener mListener;
	private ConfigInfo mConfigInfo;
	private boolean isRight;
	public FloatViewBar(Context context, ActionBarlistener listener) {
		this(context, listener,false);
	}
	public FloatViewBar(Context context, ActionBarlistener listener, boolean isRight) {
		super(context);
		this.mListener = listener;
		this.isRight = isRight;
		// init runs after both fields are assigned, so they are set before any entry view is
		// created.
		init();
	}
	private void init() {
		// getContext returns the context passed to super, so mContext is the same context the
		// constructor received.
		mContext = getContext();
		mConfigInfo = GMcenter.getConfigInfo();
		setOrientation(LinearLayout.HORIZONTAL);
		initData();
	}

	private void initData() {
		// Each int flag must be exactly 1 for its entry to appear; any other value, such as 0 or
		// 2, leaves it out. Entries are added left to right in the order of these checks: tags
		// "a", "p", "m", "b", "ps", then "cs".
		if (GMcenter.getConfigInfo().getMOREAPP() == 1) {
			addView(MResource.getIdByDrawable(mContext, "game_sdk_toolbaricon_moreapp"), MResource.getStringByString(mContext, "game_sdk_win_tool_moreapp"), "a");
		}
		
		if (GMcenter.getConfigInfo().getPLAYLOG() == 1) {
			addView(MResource.getIdByDrawable(mContext, "game_sdk_toolbaricon_paylog"), MResource.getStringByString(mContext, "game_sdk_win_tool_paylog"), "p");
		}
		
		if (GMcenter.getConfigInfo().getMANAGE() == 1) {
			addView(MResource.getIdByDrawable(mContext, "game_sdk_toolbaricon_manage"), MResource.getStringByString(mContext, "game_sdk_win_account_manage"), "m");
		}
		
		if (GMcenter.getConfigInfo().getBBS() == 1) {
			addView(MResource.getIdByDrawable(mContext, "game_sdk_toolbaricon_bbs"), MResource.getStringByString(mContext, "game_sdk_win_tool_shequ"), "b");
		}

		if (GMcenter.getConfigInfo().getPACK() == 1) {
			addView(MResource.getIdByDrawable(mContext, "game_sdk_toolbaricon_pack"), MResource.getStringByString(mContext, "game_sdk_win_tool_pack"), "ps");
		}

		// This last entry is switched on by a boolean rather than by an int equal to 1.
		if (GMcenter.getConfigInfo().isShowCustomerServiceCenter()) {
			addView(MResource.getIdByDrawable(mContext, "game_sdk_toolbaricon_customer_service"), MResource.getStringByString(mContext, "game_sdk_win_tool_customer_service"), "cs");
		}

		setBackgroundResource(MResource.getIdByDrawable(mContext, "game_sdk_shape_bg_float_view_bar"));
		// Adds 20 dp of padding at the left and right ends, converted to pixels by Utils.dip2px,
		// and no vertical padding.
		setPadding(Utils.dip2px(mContext, 20), 0, Utils.dip2px(mContext, 20), 0);
	}

	/**
	 * Inflates one entry with a null parent, so the root layout parameters in the item layout are
	 * dropped and the strip's defaults apply. It then sets the drawable icon, the label and the
	 * tag that onClick reads back.
	 */
	private void addView(int iconId, String text, String tag){
		View layout = LayoutInflater.from(mContext).inflate(MResource.getIdByLayout(mContext,"game_sdk_item_float_view_bar"), null);
		ImageView iv_icon = (ImageView)layout.findViewById(MResource.getIdById(mContext,"iv_icon"));
		TextView tv_name = (TextView)layout.findViewById(MResource.getIdById(mContext,"tv_name"));
		iv_icon.setImageResource(iconId);
		tv_name.setText(text);
		layout.setTag(tag);
		layout.setOnClickListener(this);
		// The argument is a View, so this resolves to the inherited ViewGroup.addView(View) and
		// does not recurse into this overload.
		addView(layout);
	}

	/**
	 * Works like the drawable overload, except that Glide loads the icon asynchronously from a URL
	 * or path. The image can appear after the entry is already on screen.
	 */
	private void addView(String urlStr, String text, String tag){
		View layout = LayoutInflater.from(mContext).inflate(MResource.getIdByLayout(mContext,"game_sdk_item_float_view_bar"), null);
		ImageView iv_icon = (ImageView)layout.findViewById(MResource.getIdById(mContext,"iv_icon"));
		TextView tv_name = (TextView)layout.findViewById(MResource.getIdById(mContext,"tv_name"));
		Glide.with(mContext).load(urlStr).into(iv_icon);
		tv_name.setText(text);
		layout.setTag(tag);
		layout.setOnClickListener(this);
		addView(layout);
	}

	@Override
	public void onClick(View v) {
		// Every entry gets a non-null String tag in addView, so the cast yields one of the six
		// tags.
		String tag = (String)v.getTag();
		// One dismiss listener serves whichever dialog opens; all it does is log through Utils.E.
		PopupWindow.OnDismissListener mPopupWindowDismissListener = new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Utils.E("PopupWindow Close");
			}
		};

		// Tags map to setParam page names as follows: b to bbs, a to moreapp, p to payorder, ps to
		// pack, cs to customerService, m to manage.
		if (tag.equals("b")) {
			mListener.changeBar(0);
			FloatViewWebViewDialog frontDialog = new FloatViewWebViewDialog();
			frontDialog.setParam("bbs", mPopupWindowDismissListener);
			frontDialog.showDialog(GMcenter.getInstance(mContext).getActivity().getFragmentManager());
		} 	else if (tag.equals("a")) {
			mListener.changeBar(0);
			FloatViewWebViewDialog frontDialog = new FloatViewWebViewDialog();
			frontDialog.setParam("moreapp", mPopupWindowDismissListener);
			frontDialog.showDialog(GMcenter.getInstance(mContext).getActivity().getFragmentManager());
		}
		else if (tag.equals("m")) {

			// The account page opens only when getIsLogin returns 1, and then changeBar gets 1
			// instead of 0. Otherwise changeBar gets 0, a not-logged-in toast is shown and no
			// dialog opens.
			if (GMcenter.getInstance(mContext).getIsLogin() == 1) {
				mListener.changeBar(1);
				FloatViewWebViewDialog frontDialog = new FloatViewWebViewDialog();
				frontDialog.setParam("manage", mPopupWindowDismissListener);
				frontDialog.showDialog(GMcenter.getInstance(mContext).getActivity().getFragmentManager());

			} else {
				mListener.changeBar(0);
				ToastUtil.showShortToast(mContext, MResource.getStringByString(mContext, "game_sdk_hint_no_login"));
			}


		}else if (tag.equals("p")) {
			mListener.changeBar(0);
			FloatViewWebViewDialog frontDialog = new FloatViewWebViewDialog();
			frontDialog.setParam("payorder", mPopupWindowDismissListener);
			frontDialog.showDialog(GMcenter.getInstance(mContext).getActivity().getFragmentManager());

		}

		else if (tag.equals("ps")) {
			mListener.changeBar(0);
			FloatViewWebViewDialog frontDialog = new FloatViewWebViewDialog();
			frontDialog.setParam("pack", mPopupWindowDismissListener);
			frontDialog.showDialog(GMcenter.getInstance(mContext).getActivity().getFragmentManager());
		} else if (tag.equals("cs")) {
			// This branch opens its dialog without calling changeBar.
			FloatViewWebViewDialog frontDialog = new FloatViewWebViewDialog();
			frontDialog.setParam("customerService", mPopupWindowDismissListener);
			frontDialog.showDialog(GMcenter.getInstance(mContext).getActivity().getFragmentManager());
		}


	}

}
