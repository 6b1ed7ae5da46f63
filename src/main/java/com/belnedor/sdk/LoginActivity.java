/*
 * Transparent host that shows the login dialog as soon as it is created. When a third-party login
 * returns a result here, it passes the result to the SDK and closes.
 */
package com.belnedor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.window.LoginDialog;

/**
 * 登录宿主界面 (透明): 显示 LoginDialog. 登录成功、取消或公告关闭时由对话框结束本界面.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LoginDialog(this, true, GMcenter.getConfigInfo()).showDialog(getFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 第三方登录 (LoginDialog 以本界面发起, requestCode 1000) 的结果交给 SDK, 之后的登录在游戏界面上继续
        GMcenter.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
        // Closes for any requestCode or resultCode, including a cancelled result.
        finish();
    }
}
