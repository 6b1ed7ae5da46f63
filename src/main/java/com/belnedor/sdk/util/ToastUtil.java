/*
 * Shows short or long Android toasts from a string or a string resource, keeping one shared toast
 * so a new message replaces the one on screen instead of queuing behind it.
 */
package com.belnedor.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Holds the most recently shown toast; null only until the first call, after which every
     * method cancels it before building its replacement.
     */
    private static Toast sToast;

    public static void showShortToast(Context context, String message) {
        if (sToast == null) {
            sToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            sToast.setText(message);
        } else {
            // Cancelling first hides the previous message at once, so rapid calls show only the
            // latest text.
            sToast.cancel();
            sToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            sToast.setText(message);
        }

        sToast.show();
    }

    /**
     * Same flow as the string version, with the text taken from a resource id.
     */
    public static void showShortToast(Context context, int resId) {
        if (sToast == null) {
            sToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
            sToast.setText(resId);
        } else {
            sToast.cancel();
            sToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
            sToast.setText(resId);
        }

        sToast.show();
    }

    public static void showLongToast(Context context, String message) {
        if (sToast == null) {
            sToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            sToast.setText(message);
        } else {
            sToast.cancel();
            sToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            sToast.setText(message);
        }

        sToast.show();
    }

    public static void showLongToast(Context context, int resId) {
        if (sToast == null) {
            sToast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
            sToast.setText(resId);
        } else {
            sToast.cancel();
            sToast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
            sToast.setText(resId);
        }

        sToast.show();
    }

}
