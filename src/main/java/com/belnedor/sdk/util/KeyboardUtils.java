/*
 * Detaches a global-layout listener that other code stored as a tag on the window's content view.
 */
package com.belnedor.sdk.util;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * 软键盘辅助
 */
public class KeyboardUtils {

    /** 内容视图上保存软键盘布局监听的 tag key */
    private static final int TAG_ON_GLOBAL_LAYOUT_LISTENER = -8;

    /**
     * 移除挂在窗口内容视图上的软键盘变化监听（没有时什么都不做）。
     */
    public static void unregisterSoftInputChangedListener(Window window) {
        if (window == null) {
            return;
        }
        View contentView = window.findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }
        // The listener is found only if the registering code used this same tag key.
        Object tag = contentView.getTag(TAG_ON_GLOBAL_LAYOUT_LISTENER);
        if (tag instanceof ViewTreeObserver.OnGlobalLayoutListener) {
            // Below API 16 the listener stays attached to the observer; only the tag is cleared.
            if (Build.VERSION.SDK_INT >= 16) {
                contentView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) tag);
            }
            // Clearing the tag makes a repeated call find nothing and return.
            contentView.setTag(TAG_ON_GLOBAL_LAYOUT_LISTENER, null);
        }
    }
}
