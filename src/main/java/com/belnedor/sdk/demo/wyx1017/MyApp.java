/*
 * Application subclass with multidex support that calls `SDKUtils.init` when the process starts,
 * before any activity is created.
 */
package com.belnedor.sdk.demo.wyx1017;

import android.support.multidex.MultiDexApplication;

import com.belnedor.sdk.util.SDKUtils;

public class MyApp extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        SDKUtils.init(this, "");
    }
}
