/*
 * Runs a two-page phone-binding dialog. When a number is already bound, the first page shows it
 * and asks for an SMS code sent to it. Once the code typed into the code box is accepted, the
 * dialog switches to a second page where a new number and its code are entered. With no bound
 * number it opens straight on that second page. The field type tracks the page shown and firstPage
 * the page opened on; setupView only toggles visibility, so each page change sets type first and
 * then calls it. Network calls go through DataModel observables with scheduler, lifecycle and
 * loading transformers.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.ImageUtils;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.widget.CodeEditText;
import com.belnedor.sdk.window.base.BaseDirectionDialog;
import com.belnedor.sdk.window.base.MoveDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ChangeBindingDialog extends MoveDialog implements View.OnClickListener {

    /**
     * Page that verifies the currently bound number.
     */
    public static final int TYPE_OLD = 1;
    /**
     * Page where the new number and its code are entered and submitted.
     */
    public static final int TYPE_BAND = 2;
    /**
     * Page currently shown; back navigation compares it with firstPage to decide whether to leave
     * the dialog.
     */
    int type = TYPE_OLD;
    CodeEditText mCetView;
    private ImageView mIvBack;
    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvPhoneNum;
    private TextView mTvGetCode;
    private TextView mTvGetCode2;
    private TextView mTvSecond;
    private TextView mTvBanding;
    private LinearLayout mLtBand;
    private LinearLayout mLtBand2;
    private TextView mTvTitle;
    private TextView mTvTips;
    /**
     * Page the dialog opened on, decided in initView from whether mTell is empty; pressing back on
     * this page leaves the dialog.
     */
    private int firstPage = TYPE_OLD;
    /**
     * Countdown length in seconds; countDownTime emits totalTime + 1 values, from this number down
     * to zero.
     */
    private int totalTime = 60;
    /**
     * Bound number read once when the dialog is built; empty means nothing is bound yet. The final
     * bind step rereads it instead of using this copy.
     */
    private String mTell = CenterPopupWindow.getInstance(mContext).getTell();

    public ChangeBindingDialog(Context context) {
        this(context, null);
    }

    public ChangeBindingDialog(Context context, BaseDirectionDialog.Direction dialogDirection) {
        super(context, dialogDirection);
        // initView must run first: it finds the views that the listeners are attached to and sets
        // firstPage, which setupView then applies.
        initView();
        initEvent();
        setupView(firstPage);
    }

    private void initEvent() {
        mTvGetCode.setOnClickListener(this);
        mTvGetCode2.setOnClickListener(this);
        mTvBanding.setOnClickListener(this);
        mIvBack.setOnClickListener(this);

        // When the code boxes are filled, the code is checked against the bound number. Success
        // moves to the new-number page; failure clears the boxes and stays on the old-number page.
        mCetView.setOnTextFinishListener((text, length) -> DataModel.getInstance().checkOldBandPhone(mTell, text.toString())
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .compose(TransformerUtils.loadLoadingTransformer(mContext))
                .subscribe(new CommonObserver<String>(mContext) {
                    @Override
                    protected void onSuccess(String s) {
                        type = TYPE_BAND;
                        setupView(type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mCetView.setText("");
                        type = TYPE_OLD;
                        setupView(type);
                    }
                }));
        getContentView().setOnClickListener(null);
    }

    private void initView() {
        setCancelable(false);//设置不能退出
        mTvPhoneNum = (TextView) findViewById(MResource.getIdById(mContext, "tv_phoneNum"));
        mTvSecond = (TextView) findViewById(MResource.getIdById(mContext, "tv_second"));
        mTvGetCode = (TextView) findViewById(MResource.getIdById(mContext, "tv_get_code"));
        mTvGetCode2 = (TextView) findViewById(MResource.getIdById(mContext, "tv_get_code2"));
        mTvBanding = (TextView) findViewById(MResource.getIdById(mContext, "tv_banding"));
        mEtPhone = (EditText) findViewById(MResource.getIdById(mContext, "et_phone"));
        mEtCode = (EditText) findViewById(MResource.getIdById(mContext, "et_code"));
        mLtBand = (LinearLayout) findViewById(MResource.getIdById(mContext, "lt_band"));
        mLtBand2 = (LinearLayout) findViewById(MResource.getIdById(mContext, "lt_band2"));
        mCetView = (CodeEditText) findViewById(MResource.getIdById(mContext, "cet_view"));
        mIvBack = (ImageView) findViewById(MResource.getIdById(mContext, "iv_back"));
        mTvTitle = (TextView) findViewById(MResource.getIdById(mContext, "tv_title"));
        mTvTips = (TextView) findViewById(MResource.getIdById(mContext, "tv_tips"));
        Utils.setBtnBg(mTvGetCode);
        Utils.setBtnBg(mTvGetCode2);
        ImageUtils.loadImage(mIvBack, GlobalRes.getNewIconRes().getIcon_back());
        // A bound number decides the starting page: it is shown on the old-number page. Otherwise
        // the dialog starts on the bind page with the binding title and the tips line visible.
        if (!TextUtils.isEmpty(mTell)) {
            mTvPhoneNum.setText(mTell);
            type = TYPE_OLD;
            firstPage = TYPE_OLD;
        } else {
            type = TYPE_BAND;
            firstPage = TYPE_BAND;
            mTvTitle.setText("手机绑定");
            mTvTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isEnableMove() {
        return false;
    }

    @Override
    public View onCreateContentView() {
        // The layout is looked up by resource name through MResource rather than by a generated
        // id.
        return createPopupById(MResource.getIdByLayout(getContext(), "layout_change_binding"));
    }
    
    @Override
    public void onClick(View v) {
        // Back leaves the dialog and reopens the center window in the same direction only from the
        // page the dialog opened on. From the bind page reached after verification, it returns to
        // the old-number page; any other combination does nothing.
        if (v.getId() == MResource.getIdById(mContext, "iv_back")) {
            if (type == firstPage) {
                CenterPopupWindow center = CenterPopupWindow.getInstance(mContext);
                center.setDirection(mDirection);
                center.showPopupWindow();
                dismiss();
            } else if (type == TYPE_BAND) {
                type = TYPE_OLD;
                setupView(type);
            }
        } else if (v.getId() == MResource.getIdById(mContext, "tv_get_code")) {
            // Sends a code to the already bound number. On success the countdown writes into
            // tv_second and keeps the clicked button disabled until it ends.
            DataModel.getInstance().getSmsCode(mTell, 11, 1)
                    .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                    .compose(TransformerUtils.loadLoadingTransformer(mContext))
                    .subscribe(new CommonObserver<String>(mContext) {
                        @Override
                        protected void onSuccess(String s) {
                            ToastUtil.showShortToast(mContext, s);
                            countDownTime(mTvSecond, (TextView) v);
                        }
                    });
        } else if (v.getId() == MResource.getIdById(mContext, "tv_get_code2")) {
            // The new number must be non-empty and exactly 11 characters after trimming; no other
            // format check is made.
            String phone = mEtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showShortToast(mContext, "请输入手机号");
                return;
            }
            if (phone.length() != 11) {
                ToastUtil.showShortToast(mContext, "请输入11位手机号码");
                return;
            }
            // SMS type: 15 when a phone is already bound, otherwise 1
            int type = 1;
            // This local shadows the page field, so the current page is left unchanged here.
            if (!TextUtils.isEmpty(mTell)) {
                type = 15;
            }

            DataModel.getInstance().getSmsCode(phone, type,1)
                    .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                    .compose(TransformerUtils.loadLoadingTransformer(mContext))
                    .subscribe(new CommonObserver<String>(mContext) {
                        @Override
                        protected void onSuccess(String s) {
                            ToastUtil.showShortToast(mContext, s);
                            // The same view is passed as both label and button, so the countdown
                            // text replaces the button's own label.
                            countDownTime(mTvGetCode2, mTvGetCode2);
                        }
                    });
        } else if (v.getId() == MResource.getIdById(mContext, "tv_banding")) {
            // Only emptiness of the number and code is checked here, not the 11-character length
            // used when requesting the code.
            String code = mEtCode.getText().toString().trim();
            int id = GMcenter.getInstance(mContext).getUUid();
            String phone = mEtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showShortToast(mContext, "请输入绑定手机号");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showShortToast(mContext, "请输入验证码");
                return;
            }
            Observable<String> observable;
            // Reread at click time: an empty value means a first bind, otherwise the existing
            // binding is changed.
            String tell = CenterPopupWindow.getInstance(mContext).getTell();
            if (TextUtils.isEmpty(tell)) {
                observable = DataModel.getInstance().bandPhone(phone, code, id);
            } else {
                observable = DataModel.getInstance().changeBandPhone(phone, code, id);
            }
            observable.compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
            .compose(TransformerUtils.loadLoadingTransformer(mContext))
            .subscribe(new CommonObserver<String>(mContext) {
                @Override
                protected void onSuccess(String msg) {
                    ToastUtil.showShortToast(mContext, msg);
                    // mContext must be an Activity here, or the cast throws.
                    GMcenter.getInstance(mContext).showCenterWindow((Activity) mContext); //返回用户中心
                    ChangeBindingDialog.this.dismiss(); //该页面正常退出
                }
            });
        }
    }

    /**
     * With totalTime 60, take(61) passes indexes 0 to 60, which map to 60 down to 0: the first
     * arrives at once and the last about 60 seconds later. The button is disabled on subscribe and
     * enabled again on completion or error.
     */
    private void countDownTime(TextView second, TextView clickView) {
        Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(totalTime + 1)
                .map(aLong -> totalTime - aLong)
                .compose(TransformerUtils.schedulersAndLifecycleTransformer(mContext))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        clickView.setClickable(false);
                    }

                    @Override
                    public void onNext(Long integer) {
                        second.setText("(" + integer + "S)");
                    }

                    @Override
                    public void onError(Throwable e) {
                        clickView.setClickable(true);
                    }

                    @Override
                    public void onComplete() {
                        clickView.setClickable(true);
                        // For the old-number button the seconds label is a separate view, so it is
                        // cleared and the button is relabelled. For the new-number button, label
                        // and button are one view, so that view's text is reset.
                        if (clickView.getId() == MResource.getIdById(mContext, "tv_get_code")) {
                            second.setText("");
                            clickView.setText("重新获取");
                        } else {
                            second.setText("重新获取");
                        }
                    }
                });
    }

    /**
     * Only switches visibility; the parameter shadows the field, so callers must set type
     * themselves. tv_second becomes INVISIBLE rather than GONE on the bind page, so it keeps its
     * space. Values other than the two constants change nothing.
     */
    final void setupView(int type) {
        switch (type) {
            case TYPE_OLD:
                mLtBand.setVisibility(View.VISIBLE);
                mLtBand2.setVisibility(View.GONE);
                mTvSecond.setVisibility(View.VISIBLE);
                break;
            case TYPE_BAND:
                mLtBand.setVisibility(View.GONE);
                mLtBand2.setVisibility(View.VISIBLE);
                mTvSecond.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
