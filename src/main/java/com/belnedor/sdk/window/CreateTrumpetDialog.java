/*
 * Asks for a name and creates a new trumpet entry for the current user. The name field is
 * prefilled from the count of existing entries, and confirming sends the name with the app id and
 * user id through DataModel.addTrumpet. On success it shows the server message and notifies the
 * OnResultListener, if one is set. The dialog doesn't dismiss itself on success; only cancel
 * closes it from here.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.data.bean.TrumpetBean;
import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.util.SDKUtils;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.base.BaseDialog;

import java.util.List;

public class CreateTrumpetDialog extends BaseDialog {
    /**
     * Optional; when it stays null, success only shows the toast.
     */
    OnResultListener mListener;
    private Context mContext;

    public CreateTrumpetDialog(Context context, List<TrumpetBean> data) {
        super(context);
        // initView runs in the constructor, before onCreate, and uses mContext for lookups, so
        // mContext is assigned first.
        mContext =context;
        initView(context, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // A ColorDrawable with no color set is transparent, so only the layout's own background
        // shows. The width is fixed at 269 dp.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams params =getWindow().getAttributes();
        params.width = Utils.dip2px(mContext, 269.0F);
        getWindow().setAttributes(params);
    }

    @Override
    public View onCreateContentView() {
        // The layout is looked up through the application context rather than the dialog's
        // context.
        return createPopupById(MResource.getIdByLayout(SDKUtils.getApplication(), "dialog_edit"));
    }

    private void initView(Context context, List<TrumpetBean> data) {
        setCancelable(false);//设置不能退出
        EditText etContent = (EditText) findViewById(MResource.getIdById(mContext, "et_content"));
        etContent.setHint("请输入小号名称");
        // The default name numbers the next entry: with 2 existing entries the field shows the
        // prefix followed by 3. With null data the field stays empty and only the hint shows.
        if (data != null) {
            etContent.setText("小号" + (data.size() + 1));
        }
        // Puts the cursor at the end of any prefilled text.
        etContent.setSelection(etContent.length());
        TextView tvTips = (TextView) findViewById(MResource.getIdById(mContext, "tv_tip"));
        tvTips.setVisibility(View.GONE);

        TextView tvTitle = (TextView) findViewById(MResource.getIdById(mContext, "tv_title"));
        tvTitle.setText("创建小号");
        TextView tvCancel = (TextView) findViewById(MResource.getIdById(mContext, "tv_cancel"));
        TextView tvConfirm = (TextView) findViewById(MResource.getIdById(mContext, "tv_confirm"));

        tvCancel.setOnClickListener(v -> dismiss());
        tvConfirm.setOnClickListener(v -> {
            // Only an empty name after trimming is rejected; names are not checked for duplicates
            // here.
            String name = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showShortToast(context, "请输入小号名称");
                return;
            }

            // The user id and app id are read at confirm time, not when the dialog is built.
            int id = GMcenter.getCenter(context).getUUid();
            int app_id = GMcenter.getConfigInfo().getAPPID();

            DataModel.getInstance().addTrumpet(app_id, id, name)
                    .compose(TransformerUtils.schedulersAndLifecycleTransformer(context))
                    .compose(TransformerUtils.loadLoadingTransformer(context))
                    .subscribe(new CommonObserver<String>(context){
                        @Override
                        protected void onSuccess(String s) {
                            ToastUtil.showShortToast(context, s);
                            if (null != mListener) {
                                mListener.onCreateSuccess();
                            }
                        }
                    });
        });
    }

    public void setOnResultListener(OnResultListener listener) {
        this.mListener = listener;
    }


    public interface OnResultListener {
        void onCreateSuccess();
    }
}
