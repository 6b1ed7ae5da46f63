/*
 * Shows a short text banner near the top of the screen through one shared instance built around a
 * custom Toast view. getToast creates the instance lazily with the application context, so holding
 * it keeps no Activity alive. showAtTop cancels the toast it showed before, then builds and shows
 * a fresh one.
 */
package com.belnedor.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.belnedor.sdk.util.Utils;

/**
 * 屏幕顶部的提示条（如"欢迎回来 xxx"），全局只保留一个，新内容替换旧内容。
 */
public class TipToast {

    private static TipToast sTipToast;

    private final Context mContext;
    private Toast mToast;

    private TipToast(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized TipToast getToast(Context context) {
        if (sTipToast == null) {
            sTipToast = new TipToast(context);
        }
        return sTipToast;
    }

    /**
     * 在屏幕顶部居中显示文字（短时）。
     */
    public void showAtTop(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        TextView tv = new TextView(mContext);
        int padH = Utils.dip2px(mContext, 16);
        int padV = Utils.dip2px(mContext, 8);
        tv.setPadding(padH, padV, padH, padV);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        GradientDrawable bg = new GradientDrawable();
        // The colour is ARGB: alpha CC gives black at about 80% opacity. The corners are rounded
        // with a 20dp radius.
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(Utils.dip2px(mContext, 20));
        tv.setBackground(bg);

        mToast = new Toast(mContext);
        mToast.setView(tv);
        mToast.setDuration(Toast.LENGTH_SHORT);
        // The banner sits 30dp below the top edge. Both x and y offsets are measured from that
        // top-centre gravity.
        mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, Utils.dip2px(mContext, 30));
        mToast.show();
    }
}
