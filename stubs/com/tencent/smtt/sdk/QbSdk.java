// Stand-in for Tencent X5's QbSdk: there is no X5 core to load, the platform WebView is used, so
// initialisation finishes at once (onViewInitFinished(false) = the X5 core is not in use).
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }
}
