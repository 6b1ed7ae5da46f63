/*
 * Bound service that holds a reference to one floating button. Its binder returns the service
 * object itself, so clients in the same process call it directly. showFloat creates the button if
 * init was skipped and attaches it to the window only once. destroyFloat drops the reference, so a
 * later showFloat builds the button again.
 */
package com.belnedor.sdk.util;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.belnedor.sdk.window.FloatView;

/**
 * 悬浮按钮服务. GMcenter 通过 bindService 绑定, 用 FloatViewServiceBinder.getService() 取得本服务,
 * 再由 init/showFloat/hideFloat/destroyFloat 控制悬浮按钮 (window.FloatView).
 */
public class FloatViewService extends Service {
    private final IBinder mBinder = new FloatViewServiceBinder();
    private FloatView mFloatView;

    public class FloatViewServiceBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 创建悬浮按钮 (在界面线程调用). 悬浮按钮在登录成功后 initParams 时才加到窗口上.
     */
    public void init(Activity activity) {
        Utils.E("FloatViewService init");
        mFloatView = FloatView.getInstance(activity);
    }

    /**
     * 显示悬浮按钮, 还没加到窗口上时先加上.
     */
    public void showFloat(Activity activity) {
        if (mFloatView == null) {
            mFloatView = FloatView.getInstance(activity);
        }
        // initParams runs only while the view is not yet attached, so repeated showFloat calls do
        // not add it twice.
        if (!mFloatView.isAddFloatView()) {
            mFloatView.initParams();
        }
        mFloatView.show();
    }

    /**
     * 隐藏悬浮按钮
     */
    public void hideFloat(Activity activity) {
        // Hiding is skipped when the view was never created or attached.
        if (mFloatView != null && mFloatView.isAddFloatView()) {
            mFloatView.hide();
        }
    }

    /**
     * 移除并销毁悬浮按钮
     */
    public void destroyFloat(Activity activity) {
        if (mFloatView != null) {
            mFloatView.destroy();
            mFloatView = null;
        }
    }
}
