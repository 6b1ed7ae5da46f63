/*
 * Runs a two-step recovery for the login or payment password, chosen by the type given at
 * construction. The first panel takes the phone number, prefilled from CenterPopupWindow, and an
 * SMS code; getVerifyCode requests the code and countDownTime then locks the request button for
 * sixty seconds. When checkPhoneForPwd succeeds the first panel is hidden and the second shown,
 * where the new password is typed twice and sent through setLoginPwd or setPayPwd. The back icon
 * steps from the second panel to the first, or from the first back to PasswordEditDialog.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordFindDialog extends MoveDialog implements View.OnClickListener {

	/**
	 * These values must stay equal to PasswordEditDialog's, because the type int is handed between
	 * the two dialogs unchanged.
	 */
	public static final int TYPE_LOGIN = 1;
	public static final int TYPE_PAY = 2;

	private TextView mTvTitle,mTvConfirm;
	private ViewGroup mLtFind,mLtFind2;
	private EditText mEtPhone, mEtCode,mEtPhone2,mEtPwd,mEtConfirmPwd;
	private TextView mTvNext,mTvGetCode;
	private ImageView mIvBack;

	private int type = TYPE_LOGIN;
	/**
	 * Countdown length in seconds; countDownTime emits totalTime + 1 ticks, from this value down
	 * to zero.
	 */
	private int totalTime = 60;

	public PasswordFindDialog(Context context) {
		this(context, null);
	}

	public PasswordFindDialog(Context context, BaseDirectionDialog.Direction direction) {
		this(context, direction, TYPE_LOGIN);
	}

	/**
	 * initView must run before initData and initEvent, which use its views; type is set first
	 * because setupView reads it.
	 */
	public PasswordFindDialog(Context context, BaseDirectionDialog.Direction direction,int type) {
		super(context, direction);
		this.type = type;
		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		mTvGetCode.setOnClickListener(this);
		mTvNext.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		// setOnClickListener marks the view clickable even with a null listener, so taps on blank
		// content areas are consumed.
		getContentView().setOnClickListener(null);
	}

	private void initData() {
		String icon_back = GlobalRes.getNewIconRes().getIcon_back();
		ImageUtils.loadImage(mIvBack,icon_back);
		setupView(type);
		// Both phone fields are filled from CenterPopupWindow's stored number, the same value
		// PasswordEditDialog checked before opening this dialog.
		mEtPhone.setText(CenterPopupWindow.getInstance(mContext).getTell());
		mEtPhone2.setText(CenterPopupWindow.getInstance(mContext).getTell());
	}

	/**
	 * The parameter shadows the field but receives the same value. Login mode caps the new
	 * password at 16 characters and drops any inserted chunk in which REGEX_PASSWORD2 finds no
	 * match; payment mode sets the title and limits both password fields to six characters on a
	 * numeric keyboard. Any other type leaves the layout unchanged.
	 */
	private void setupView(int type) {
		if (type == TYPE_LOGIN) {
			mEtPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16), new InputFilter() {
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
		} else if (type == TYPE_PAY) {
			mTvTitle.setText("找回支付密码");
			mEtPwd.setHint("请输入6位数字密码");
			mEtPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
			mEtPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
			mEtConfirmPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
			mEtConfirmPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		}
	}

	private void initView() {
		setCancelable(false);
		mTvTitle =  findViewById(MResource.getIdById(mContext, "tv_title"));
		mLtFind = findViewById(MResource.getIdById(mContext, "lt_find"));
		mEtPhone =  findViewById(MResource.getIdById(mContext, "et_phone"));
		mEtCode =  findViewById(MResource.getIdById(mContext, "et_code"));
		mTvGetCode =  findViewById(MResource.getIdById(mContext, "tv_get_code"));
		mTvNext =  findViewById(MResource.getIdById(mContext, "tv_next"));

		mLtFind2 =  findViewById(MResource.getIdById(mContext, "lt_find2"));
		mEtPhone2 =  findViewById(MResource.getIdById(mContext, "et_phone2"));
		mEtPwd =  findViewById(MResource.getIdById(mContext, "et_pwd"));
		mEtConfirmPwd =  findViewById(MResource.getIdById(mContext, "et_confirm_pwd"));

		mTvConfirm =  findViewById(MResource.getIdById(mContext, "tv_confirm"));

		Utils.setBtnBg(mTvConfirm);
		mIvBack =  findViewById(MResource.getIdById(mContext, "iv_back"));
	}

	@Override
	public View onCreateContentView() {
		return createPopupById(MResource.getIdByLayout(getContext(), "layout_password_find"));
	}

	@Override
	protected boolean isEnableMove() {
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == MResource.getIdById(mContext, "tv_next")) {              //下一步
			String phone = mEtPhone.getText().toString().trim();
			String code = mEtCode.getText().toString().trim();
			// Code type is 7 in login mode and 12 otherwise; for the two defined types this equals
			// the value getVerifyCode requested the SMS with.
			int checkCodeType = type == TYPE_LOGIN ? 7 : 12;
			// Phone and code are sent trimmed as typed; only a successful reply swaps to the
			// second panel and changes the title from find to modify wording.
			DataModel.getInstance().checkPhoneForPwd(phone, code,checkCodeType)
					.compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
					.compose(TransformerUtils.loadLoadingTransformer(mContext))
					.subscribe(new CommonObserver<String>(mContext) {
						@Override
						protected void onSuccess(String s) {
							mLtFind2.setVisibility(View.VISIBLE);
							mLtFind.setVisibility(View.GONE);
							if (type == TYPE_LOGIN) {
								mTvTitle.setText("修改登录密码");
							} else {
								mTvTitle.setText("修改支付密码");
							}
						}
					});
		} else if (id == MResource.getIdById(mContext, "tv_confirm")) {     //确定
			// Checks run in order new, format, confirmation, match; each failure shows a toast and
			// stops before any request.
			String pwd = mEtPwd.getText().toString().trim();
			String confirm = mEtConfirmPwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				ToastUtil.showShortToast(mContext, "请输入新密码");
				return;
			}
			if (type == TYPE_PAY) {
				if (!ToolsUtil.checkPayPassword(pwd)) {
					ToastUtil.showShortToast(mContext, "请输入6位数字的密码");
					return;
				}
			} else {
				if (!ToolsUtil.checkPassword(pwd)) {
					ToastUtil.showShortToast(mContext, "请输入6~16位密码");
					return;
				}
			}
			if (TextUtils.isEmpty(confirm)) {
				ToastUtil.showShortToast(mContext, "请输入确认新密码");
				return;
			}
			if (!pwd.equals(confirm)) {
				ToastUtil.showShortToast(mContext, "新密码与确认密码不一致");
				return;
			}
			int uUid = GMcenter.getInstance(mContext).getUUid();
			Observable<String> observable;
			// Only uUid and the new password are sent; neither phone nor code goes with this call.
			if (type == TYPE_LOGIN) {
				observable = DataModel.getInstance().setLoginPwd(uUid, pwd);
			} else {
				observable = DataModel.getInstance().setPayPwd(uUid, pwd);
			}
			observable.compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
					.compose(TransformerUtils.loadLoadingTransformer(mContext))
					.subscribe(new CommonObserver<String>(mContext) {
						@Override
						protected void onSuccess(String s) {
							// Unlike PasswordEditDialog, success only closes this dialog and does
							// not reopen CenterPopupWindow.
							ToastUtil.showShortToast(PasswordFindDialog.this.mContext, s);
							PasswordFindDialog.this.dismiss();
						}
					});
		} else if (id == MResource.getIdById(mContext, "tv_get_code")) {   //获取验证码
			getVerifyCode();
		} else if (id == MResource.getIdById(mContext, "iv_back")) {       //返回
			// A hidden second panel means the user is on the first step, so back leaves for
			// PasswordEditDialog with the same type; otherwise it returns to the first panel and
			// restores the find wording in the title.
			if (mLtFind2.getVisibility()==View.GONE){
				new PasswordEditDialog(mContext,mDirection,type).showPopupWindow();
				dismiss();
			}else{
				mLtFind2.setVisibility(View.GONE);
				mLtFind.setVisibility(View.VISIBLE);
				if (type == TYPE_LOGIN) {
					mTvTitle.setText("找回登录密码");
				} else {
					mTvTitle.setText("找回支付密码");
				}
			}
		}
	}

	/**
	 * 验证码倒计时
	 */
	private void countDownTime() {
		// interval(0, 1s) fires at once and then every second with 0, 1, 2...; take(totalTime + 1)
		// keeps 61 values and map turns them into 60, 59, ... 0, so the label runs "(60s)" to
		// "(0s)" before onComplete restores the text and clickability.
		Observable.interval(0, 1, TimeUnit.SECONDS)
				.take(totalTime + 1)
				.map(v -> totalTime - v)
				.compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
				.subscribe(new Observer<Long>() {

					@Override
					public void onSubscribe(Disposable d) {
						// Locks the button from subscription on, continuing the lock getVerifyCode
						// set before the request.
						mTvGetCode.setClickable(false);
					}

					@Override
					public void onNext(Long aLong) {
						mTvGetCode.setText("(" + aLong + "s)");
					}

					@Override
					public void onError(Throwable e) {
						// An error ends the countdown early; the button is unlocked but its text
						// keeps the last count shown.
						mTvGetCode.setClickable(true);
					}

					@Override
					public void onComplete() {
						mTvGetCode.setClickable(true);
						mTvGetCode.setText("获取验证码");
					}
				});
	}

	private void getVerifyCode() {
		String phone = mEtPhone.getText().toString();
		// The phone must be exactly 11 characters and match 1, a digit 3–9, then nine more digits,
		// so a number starting 12 fails the regex even at the right length; both failures show the
		// same toast.
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			ToastUtil.showShortToast(mContext, "请输入手机号");
			return;
		}
		Pattern p = Pattern.compile("^(1[3-9]\\d{9}$)");
		Matcher m = p.matcher(phone);
		if (!m.matches()) {
			ToastUtil.showShortToast(mContext, "请输入手机号");
			return;
		}
		// Locked before the request so repeated taps cannot send a second SMS; onError unlocks it,
		// and on success countDownTime takes over the lock.
		mTvGetCode.setClickable(false);
		// This local shadows the field and stays 0 if the dialog holds neither defined type.
		int type = 0;
		if (this.type == TYPE_LOGIN) {
			type = 7;
		} else if (this.type == TYPE_PAY) {
			type = 12;
		}
		DataModel.getInstance().getSmsCode(phone, type, 1)
				.compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
				.compose(TransformerUtils.loadLoadingTransformer(mContext))
				.subscribe(new CommonObserver<String>(mContext) {
					@Override
					protected void onSuccess(String s) {
						countDownTime();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						mTvGetCode.setClickable(true);
					}
				});
	}
}
