/*
 * onCreate registers this activity as the message channel and installs the login, init and exit
 * listeners before any SDK setup runs. The SDK's own onCreate and login check wait for the init
 * listener's success. The other lifecycle callbacks are forwarded to the center, and the floating
 * button is shown on resume and hidden on pause. Leaving goes through the exit dialog, whose
 * success calls finish, which in turn tells the center to exit the game.
 */
package com.belnedor.sdk.demo.wyx1017;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravatix.youxi05.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.center.RouterContext;
import com.belnedor.sdk.listener.ExitGameListener;
import com.belnedor.sdk.listener.InitListener;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;

/**
 * 演示游戏界面: WebView 打开 H5 游戏页面 (地址为字符串资源 game_url), 按 MainActivity 的方式接入 SDK
 * (初始化成功后 onCreate + checkLogin, 生命周期转发, 悬浮按钮, 返回键弹出退出确认).
 * 作为 GMcenter 的 RouterContext, 把 SDK 的消息交给游戏页面的 window.speedAnnounce(..).
 */
public class H5GameActivity extends Activity implements RouterContext {
    private GMcenter mCenter;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_game);
        initWebView();

        mCenter = GMcenter.getInstance(this);
        mCenter.setRouterContext(this);
        mCenter.setLoginListener(new LoginListener() {
            @Override
            public void loginSuccessed(String code) {
                // Code "1" shows the floating button and "-10" is silently ignored. Any other
                // code, for example "0", shows a failure toast.
                if ("1".equals(code)) {
                    mCenter.showFloatingView(H5GameActivity.this);
                } else if (!"-10".equals(code)) {
                    ToastUtil.showShortToast(H5GameActivity.this, "LOGIN FAIL");
                }
            }

            @Override
            public void logoutSuccessed(String code) {
                // Any code other than "1" counts as a failed logout.
                if (!"1".equals(code)) {
                    ToastUtil.showShortToast(H5GameActivity.this, "EXIT FAIL");
                }
            }

            @Override
            public void logcancelSuccessed(String code) {
                if ("1".equals(code)) {
                    ToastUtil.showShortToast(H5GameActivity.this, "CANCEL LOGIN");
                }
            }
        });
        mCenter.setInitListener(new InitListener() {
            @Override
            public void onSuccess(int result) {
                // Runs only after init succeeds, so neither the center's onCreate nor the login
                // check comes before initialization.
                mCenter.onCreate(H5GameActivity.this);
                mCenter.checkLogin();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                ToastUtil.showShortToast(H5GameActivity.this, errorMessage);
            }
        });
        mCenter.setExitGameListener(new ExitGameListener() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Loads each followed link in this same WebView and returns true to mark it as handled.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The page address comes from a string resource looked up by name at runtime.
        mWebView.loadUrl(MResource.getStringByString(this, "game_url"));
    }

    /**
     * SDK 的消息 (JSON) 交给游戏页面
     */
    @Override
    public void speedAnnounce(String json) {
        // json is inserted unquoted as a JavaScript expression, so it must be a valid literal. For
        // example, {"a":1} becomes window.speedAnnounce({"a":1}). The && guard skips the call if
        // the page has not defined the function.
        mWebView.evaluateJavascript("window.speedAnnounce && window.speedAnnounce(" + json + ")", null);
    }

    /**
     * 返回键: 弹出退出游戏确认框
     */
    @Override
    public void onBackPressed() {
        // super is not called, so Back alone never closes the screen; closing waits for the exit
        // dialog's result.
        mCenter.exitDialog(this);
    }

    @Override
    public void finish() {
        super.finish();
        Utils.E("onFinish");
        // Every finish call, including the one from the exit listener, also tells the center to
        // exit the game.
        mCenter.exitGame(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCenter.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mCenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mCenter.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mCenter.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCenter.onResume(this);
        // The floating button is tied to the foreground: it is shown here and hidden again in
        // onPause.
        mCenter.showFloatingView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCenter.onPause(this);
        mCenter.hideFloatingView(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCenter.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The center is torn down before super.onDestroy, while the activity is still valid.
        mCenter.onDestroy(this);
        super.onDestroy();
    }
}
