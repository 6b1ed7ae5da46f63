package com.belnedor.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * 网络信息
 */
public class NetUtil {

    /**
     * 接入点类型：WIFI 时为 "wifi"，移动网络时为 APN 名（如 cmnet / 3gwap），取不到时为子类型名；无网络或无权限时为 ""。
     */
    @SuppressLint("MissingPermission")
    public static String getAccessPointTypeName(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "";
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            String extra = info.getExtraInfo();
            if (extra != null && extra.length() > 0) {
                return extra.toLowerCase(Locale.US);
            }
            String subtype = info.getSubtypeName();
            return subtype == null ? "" : subtype.toLowerCase(Locale.US);
        } catch (Exception e) {
            return "";
        }
    }
}
