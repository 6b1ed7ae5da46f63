/*
 * Lets a signed-in user change either the login password or the payment password from one dialog,
 * chosen by the type given at construction. The constructor looks up the views, wires clicks, then
 * applies the mode: payment mode limits all three fields to six digits, while login mode caps the
 * new password at sixteen characters and filters what can be typed into it. Confirming validates
 * the fields locally, submits old and new password through DataModel, and on success returns to
 * CenterPopupWindow. The find-password link hands over to PasswordFindDialog instead, or to phone
 * binding when no phone number is on record.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.ImageUtils;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.base.BaseDirectionDialog;
import com.belnedor.sdk.window.base.MoveDialog;

import io.reactivex.Observable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordEditDialog extends MoveDialog implements View.OnClickListener {

	/**
	 * The values 1 and 2 match PasswordFindDialog's constants, and the mode is passed between the
	 * two dialogs as a raw int, so both pairs must stay equal.
	 */
	public static final int TYPE_LOGIN = 1;
	public static final int TYPE_PAY = 2;

	private TextView mTvTitle;
	private TextView mTvFindPwd;
	private EditText mEtPwd, mEtNewPwd, mEtConfirmNewPwd;
	private ImageView mIvBack;
	private TextView mTvConfirm;

	private int type = TYPE_LOGIN;

	public PasswordEditDialog(Context context) {
		this(context, null);
	}

	public PasswordEditDialog(Context context, BaseDirectionDialog.Direction direction) {
		this(context, direction, TYPE_LOGIN);
	}

	/**
	 * initView must run first because initEvent and initData use the view fields it assigns; type
	 * is stored before initData, which reads it.
	 */
	public PasswordEditDialog(Context context, BaseDirectionDialog.Direction direction, int type) {
		super(context, direction);
		this.type = type;
		initView();
		initEvent();
		initData();
	}

	private void initEvent() {
		mTvFindPwd.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);
		// On Android, setOnClickListener marks the view clickable even with a null listener, so
		// taps on blank parts of the content are consumed rather than passed on.
		getContentView().setOnClickListener(null);
	}

	private void initData() {
		// Payment mode gives all three fields a numeric keyboard and a six-character cap, matching
		// the six-digit rule checked on confirm.
		if (type == TYPE_PAY) {
			mTvTitle.setText("修改支付密码");
			mTvFindPwd.setText("找回支付密码");
			mEtNewPwd.setHint("请输入6位数字密码");
			mEtNewPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
			mEtPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
			mEtPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
			mEtNewPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
			mEtConfirmNewPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
			mEtConfirmNewPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		} else {
			// In login mode only the new-password field is restricted: a 16-character cap plus a
			// filter that tests each inserted chunk with find() against ToolsUtil.REGEX_PASSWORD2;
			// returning an empty string drops that chunk, returning null keeps it as typed.
			mEtNewPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16), new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					Pattern pattern = Pattern.compile(ToolsUtil.REGEX_PASSWORD2);
					Matcher matcher = pattern.matcher(source.toString());
					if (!matcher.find()) {
						return "";
					}
					return null;
				}
			}});
		}
		String icon_back = GlobalRes.getNewIconRes().getIcon_back();
		ImageUtils.loadImage(mIvBack, icon_back);
	}

	private void initView() {
		setCancelable(false);
		mTvTitle = findViewById(MResource.getIdById(mContext, "tv_title"));
		mTvFindPwd = findViewById(MResource.getIdById(mContext, "tv_find_pwd"));
		mEtPwd = findViewById(MResource.getIdById(mContext, "et_pwd"));
		mEtNewPwd = findViewById(MResource.getIdById(mContext, "et_new_pwd"));
		mEtConfirmNewPwd = findViewById(MResource.getIdById(mContext, "et_confirm_new_pwd"));
		mIvBack = findViewById(MResource.getIdById(mContext, "iv_back"));
		mTvConfirm = findViewById(MResource.getIdById(mContext, "tv_confirm"));
		Utils.setBtnBg(mTvConfirm);
	}

	@Override
	public View onCreateContentView() {
		return createPopupById(MResource.getIdByLayout(getContext(), "layout_password_edit"));
	}

	@Override
	protected boolean isEnableMove() {
		return false;
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each branch compares the clicked id with an id looked up by name through MResource, the
		// same lookup initView used; going back reopens the shared CenterPopupWindow in this
		// dialog's direction before dismissing.
		if (id == MResource.getIdById(mContext, "iv_back")) {              //返回
			CenterPopupWindow centerPopupWindow = CenterPopupWindow.getInstance(mContext);
			centerPopupWindow.setDirection(mDirection);
			centerPopupWindow.showPopupWindow();
			dismiss();
		} else if (id == MResource.getIdById(mContext, "tv_find_pwd")) {   //找回密码
			// With no phone number on record the user is offered phone binding instead of
			// recovery; confirming opens ChangeBindingDialog and closes both the prompt and this
			// dialog, cancelling closes only the prompt.
			if (TextUtils.isEmpty(CenterPopupWindow.getInstance(mContext).getTell())) {
				TipsDialog dialog = new TipsDialog(mContext);
				dialog.setContent("账号没有绑定手机号,是否要绑定手机？");
				dialog.setOnClickListener(new TipsDialog.OnClickListener() {
					@Override
					public void onConfirm(View view) {
						new ChangeBindingDialog(mContext, mDirection).showPopupWindow();
						dialog.dismiss();
						PasswordEditDialog.this.dismiss();
					}

					@Override
					public void onCancel(View view) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				// The type is passed on so the recovery dialog works on the same password, login
				// or payment.
				new PasswordFindDialog(mContext, mDirection, type).showPopupWindow();
				dismiss();
			}
		} else if (id == MResource.getIdById(mContext, "tv_confirm")) {    //确定
			// Values are trimmed, so surrounding spaces never count; checks run in order old, new,
			// format, confirmation, match, and the first failure shows a toast and stops.
			String pwd = mEtPwd.getText().toString().trim();
			String newPwd = mEtNewPwd.getText().toString().trim();
			String confirm = mEtConfirmNewPwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				ToastUtil.showShortToast(mContext, "请输入原密码");
				return;
			}
			if (TextUtils.isEmpty(newPwd)) {
				ToastUtil.showShortToast(mContext, "请输入新密码");
				return;
			}
			if (type == TYPE_PAY) {
				if (!ToolsUtil.checkPayPassword(newPwd)) {
					ToastUtil.showShortToast(mContext, "请输入6位数字的密码");
					return;
				}
			} else {
				if (!ToolsUtil.checkPassword(newPwd)) {
					ToastUtil.showShortToast(mContext, "请输入6~16位密码");
					return;
				}
			}
			if (TextUtils.isEmpty(confirm)) {
				ToastUtil.showShortToast(mContext, "请输入确认新密码");
				return;
			}
			if (!newPwd.equals(confirm)) {
				ToastUtil.showShortToast(mContext, "新密码与确认密码不一致");
				return;
			}
			int uUid = GMcenter.getInstance(mContext).getUUid();
			Observable<String> observable;
			// Any type other than TYPE_LOGIN goes to the payment call; the new password fills both
			// the new and the confirmation arguments, since the match was already checked above.
			if (type == TYPE_LOGIN) {
				observable = DataModel.getInstance().modifyLoginPwd(uUid, pwd, newPwd, newPwd);
			} else {
				observable = DataModel.getInstance().modifyPayPwd(uUid, pwd, newPwd, newPwd);
			}
			// Only onSuccess is overridden, so on failure this dialog stays open with its input
			// and the error goes to CommonObserver's own handling.
			observable.compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
					.compose(TransformerUtils.loadLoadingTransformer(mContext))
					.subscribe(new CommonObserver<String>(mContext) {
						@Override
						protected void onSuccess(String msg) {
							// The server's message is shown as received, then the user is returned
							// to CenterPopupWindow in the same direction.
							ToastUtil.showShortToast(PasswordEditDialog.this.mContext, msg);
							CenterPopupWindow centerPopupWindow = CenterPopupWindow.getInstance(PasswordEditDialog.this.mContext);
							centerPopupWindow.setDirection(mDirection);
							centerPopupWindow.showPopupWindow();
							PasswordEditDialog.this.dismiss();
						}
					});
		}
	}
}
