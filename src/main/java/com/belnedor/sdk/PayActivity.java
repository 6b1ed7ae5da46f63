package com.belnedor.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.belnedor.sdk.window.PayWayDialog;

/**
 * 支付界面 (透明), 由 GMcenter.pay(Context) / pay(Context, float, String) 启动,
 * extras: rmb (float), productname (String), appid, coopid (int).
 * 显示支付方式选择 (PayWayDialog), 支付框关闭时结束本界面.
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float rmb = getIntent().getFloatExtra("rmb", 0f);
        String productName = getIntent().getStringExtra("productname");

        PayWayDialog payWayDialog = new PayWayDialog();
        payWayDialog.setParam("pay", 1, rmb, productName, "", "", "", "", new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
        payWayDialog.showDialog(getFragmentManager());
    }
}
