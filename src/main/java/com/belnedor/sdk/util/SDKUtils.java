package com.belnedor.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belnedor.sdk.center.GMcenter;

import java.lang.ref.WeakReference;

/**
 * 进程内的 SDK 状态：Application、当前 Activity、当前弹窗、应用类型、设备标识。
 */
public class SDKUtils {

    private static Application sApplication;
    private static WeakReference<Activity> sCurrentActivity;
    private static Dialog sCurDialog;
    /** 版本查询 (getSdkVersionInfo) 的 app_type，默认 1 */
    private static int sAppType = 1;

    /**
     * 在 Application.onCreate 中调用一次。
     *
     * @param appType 应用类型（数字字符串），为空时用默认值 1
     */
    public static void init(Application application, String appType) {
        sApplication = application;
        if (!TextUtils.isEmpty(appType)) {
            sAppType = Utils.checkInt(appType);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (sCurrentActivity != null && sCurrentActivity.get() == activity) {
                    sCurrentActivity = null;
                }
            }
        });
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * 最近创建或回到前台、且尚未销毁的 Activity；没有时为 null。
     */
    public static Activity getCurrentActivity() {
        return sCurrentActivity == null ? null : sCurrentActivity.get();
    }

    /**
     * 当前对话框：设置过的那个；没有时为最上层的 SDK 窗口（BaseDialog 显示时登记在 GMcenter.windowList 里）。
     */
    public static Dialog getCurDialog() {
        if (sCurDialog == null && !GMcenter.windowList.isEmpty()) {
            return GMcenter.windowList.get(GMcenter.windowList.size() - 1);
        }
        return sCurDialog;
    }

    public static void setCurDialog(Dialog dialog) {
        sCurDialog = dialog;
    }

    public static int getAppType() {
        return sAppType;
    }

    /**
     * 取得权限后读取设备标识，写入 DeviceInfo.IMEI（无 IMEI 时用 Android ID）。
     */
    public static void getDeviceIds(Context context) {
        if (context == null) {
            return;
        }
        String imei = DeviceInfo.getIMEI(context, 0);
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceInfo.getAndroidId(context);
        }
        DeviceInfo.IMEI = imei;
    }
}
