package com.belnedor.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.belnedor.sdk.window.LoadingDialog;

/**
 * 全局加载框：startLoad 显示 LoadingDialog，stopLoad 关闭；可在任意线程调用，stopLoad 可重复调用。
 */
public class ProgressDialogUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static LoadingDialog sLoadingDialog;

    /**
     * @param context 用来显示窗口的 Activity；不是 Activity 时用当前前台 Activity
     * @param msg     提示文字，空时用布局默认文字
     */
    public static void startLoad(final Context context, final String msg) {
        runOnMain(() -> {
            dismissCurrent();
            Activity activity = context instanceof Activity ? (Activity) context : SDKUtils.getCurrentActivity();
            if (activity == null || activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
                return;
            }
            try {
                LoadingDialog dialog = new LoadingDialog(activity);
                dialog.setMsg(msg);
                dialog.show();
                sLoadingDialog = dialog;
            } catch (Exception e) {
                Utils.E("startLoad " + e.getMessage());
            }
        });
    }

    public static void stopLoad() {
        runOnMain(ProgressDialogUtil::dismissCurrent);
    }

    private static void dismissCurrent() {
        LoadingDialog dialog = sLoadingDialog;
        sLoadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Utils.E("stopLoad " + e.getMessage());
            }
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
