/*
 * Converts dp to pixels by delegating to Utils.dip2px with the same arguments.
 */
package com.belnedor.sdk.util;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpValue) {
        return Utils.dip2px(context, dpValue);
    }
}
