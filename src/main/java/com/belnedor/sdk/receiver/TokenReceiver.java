/*
 * Broadcast receiver that stores an incoming sdkToken, then either opens the login screen directly
 * or asks the user in a TipsDialog whether to authorize a token login. On confirmation, and only
 * when not already logged in, it posts encoded device and config parameters to a token-login
 * endpoint. A decoded response with code 1 goes to GMcenter.getSessionId, and every failure path
 * logs out. Cancelling the dialog falls back to the normal login screen.
 */
package com.belnedor.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.util.DeviceInfo;
import com.belnedor.sdk.util.SDKUtils;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.TipsDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;

import okhttp3.Call;

import org.json.JSONObject;

public class TokenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null) {
            // The token is saved before any branch, so it is stored even if the user later
            // cancels; a missing extra stores null.
            SpModel.setSdkToken(intent.getStringExtra("sdkToken"));
            // When SDKUtils reports no current activity, the prompt is skipped and the login
            // screen opens on GMcenter's own activity.
            if (SDKUtils.getCurrentActivity() == null) {
                GMcenter.getCenter(context).showLogin(GMcenter.getCenter(context).getActivity());
            } else {
                // Declared final so the click listener can dismiss it.
                final TipsDialog dialog = new TipsDialog(
                        GMcenter.getCenter(context).getActivity());
                dialog.setContent("是否授权示例平台账号登录？");
                dialog.setConfirmStr("授权");
                dialog.setOnClickListener(new TipsDialog.OnClickListener() {
                    @Override
                    public void onConfirm(View v) {
                        // If getIsLogin returns 1, no request is sent and the dialog just closes.
                        if (GMcenter.getCenter(context).getIsLogin() != 1) {
                            // OAID, IMEI and the SDK config go through Utils.toEncode and then URL
                            // encoding, and the result is sent as the single params form field.
                            String params = URLEncoder.encode(Utils.toEncode(Utils.getTokenParam(context, DeviceInfo.OAID, DeviceInfo.IMEI,
                                    GMcenter.getConfigInfo())));
                            OkHttpUtils.post()
                                    .url("https://api.sdk.example/sdkapi.php?sdkversion=6.0&sdk=7.1.0&&ac=tokenlogin")
                                    .addParams("params", params)
                                    .addParams("is_test","0")
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            // A transport failure is logged and the session is
                                            // cleared through logout.
                                            Utils.E(e.getMessage());
                                            GMcenter.getCenter(context).logout();
                                        }

                                        @Override
                                        public void onResponse(final String response, int id) {
                                            try {
                                                // The body is decoded before JSON parsing, and the
                                                // decoded string, not the raw response, is what
                                                // getSessionId receives.
                                                String string = Utils.jsonDecoder(response);
                                                JSONObject jsonObject = new JSONObject(string);
                                                // optInt yields 0 when code is absent, so a missing
                                                // code is treated as a failure and leads to logout
                                                // plus the server's msg toast.
                                                if (jsonObject.optInt("code") == 1) {
                                                    GMcenter.getCenter(context).getSessionId(string);
                                                } else {
                                                    GMcenter.getCenter(context).logout();
                                                    ToastUtil.showShortToast(context, jsonObject.optString("msg"));
                                                }
                                            } catch (Exception e) {
                                                // Decoding or parse errors also end in logout.
                                                e.printStackTrace();
                                                GMcenter.getCenter(context).logout();
                                            }
                                        }
                                    });
                        }
                        // The dialog closes without waiting for the response, because the
                        // callbacks do not use it.
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(View v) {
                        // Cancelling opens the normal login screen instead of logging out.
                        GMcenter.getCenter(context).showLogin(GMcenter.getCenter(context).getActivity());
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }
}
