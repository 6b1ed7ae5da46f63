/*
 * Collects device and subscriber identifiers plus the CPU name, and switches an Activity to draw
 * under transparent system bars. Each reader wraps its platform calls in try/catch and turns a
 * null or any thrown error into an empty string. getCpuModel instead falls back to Build.HARDWARE.
 * So none of these readers returns null or throws to the caller. The static IMEI and OAID fields
 * are plain shared storage; nothing in this class assigns them.
 */
package com.belnedor.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备标识（IMEI / OAID / Android ID / IMSI / MAC / CPU）与系统栏设置。
 * 读取失败（无权限、无此硬件）时返回 ""。
 */
public class DeviceInfo {

    /** 当前上报用的设备号（IMEI，取不到时为 OAID 或 Android ID） */
    public static String IMEI = "";
    /** 匿名设备标识，未取得时为 "" */
    public static String OAID = "";

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 指定卡槽的 IMEI。
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI(Context context, int slotIndex) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String imei;
            // API 26+ offers getImei(slot), and API 23–25 only getDeviceId(slot). Older releases
            // ignore slotIndex and return the single default device id.
            if (Build.VERSION.SDK_INT >= 26) {
                imei = tm.getImei(slotIndex);
            } else if (Build.VERSION.SDK_INT >= 23) {
                imei = tm.getDeviceId(slotIndex);
            } else {
                imei = tm.getDeviceId();
            }
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            // Catching Throwable also absorbs the SecurityException thrown when the phone-state
            // permission is missing.
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String initIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getSubscriberId reads the SIM's IMSI. Without permission it throws, and the catch
            // below absorbs that.
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * WLAN 网卡 MAC 地址，格式 aa:bb:cc:dd:ee:ff。
     */
    @SuppressLint("HardwareIds")
    public static String getWifiMac(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Only the interface named wlan0 (any case) is read; all other adapters are
                // skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    // An empty address stops the scan and falls through to the WifiManager lookup
                    // below.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masking with 0xff makes the signed byte non-negative. For example, byte -86
                    // becomes 170 and prints as "aa".
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Throwable ignored) {
        }
        // Fallback for when there is no wlan0 interface, no hardware address, or enumeration
        // failed.
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo info = wm.getConnectionInfo();
                // The null check keeps this method from ever returning null.
                if (info != null && info.getMacAddress() != null) {
                    return info.getMacAddress();
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * CPU 型号：/proc/cpuinfo 的 Hardware（或 model name）行，取不到时用 Build.HARDWARE。
     */
    public static String getCpuModel() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            String modelName = null;
            while ((line = reader.readLine()) != null) {
                // cpuinfo lines have the form "key : value". A line without a colon carries no
                // field and is skipped.
                int idx = line.indexOf(':');
                if (idx < 0) {
                    continue;
                }
                String key = line.substring(0, idx).trim();
                if ("Hardware".equalsIgnoreCase(key)) {
                    // A Hardware line wins at once: "Hardware : X" returns "X". The first model
                    // name line is only kept as a fallback.
                    return line.substring(idx + 1).trim();
                }
                if (modelName == null && "model name".equalsIgnoreCase(key)) {
                    modelName = line.substring(idx + 1).trim();
                }
            }
            if (modelName != null) {
                return modelName;
            }
        } catch (Exception ignored) {
        } finally {
            // The reader is closed on every path, including the early return from inside the loop.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    /**
     * 状态栏、导航栏透明，内容延伸到系统栏下面。
     */
    public static void setNavigationBarStatusBarTranslucent(Activity activity) {
        // setStatusBarColor and setNavigationBarColor exist only from API 21, so older releases
        // are left untouched.
        if (activity == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // ORing with the current flags keeps any visibility bits already set on the decor view.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        // The translucent flags must be cleared, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, for
        // the transparent colours below to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
