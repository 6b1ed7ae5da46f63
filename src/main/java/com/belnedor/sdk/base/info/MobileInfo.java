/*
 * Gathers a snapshot of device and network details when constructed and exposes them through
 * getters and setters. The constructor stores the Context and runs initData, which fills the
 * fields in one pass from DeviceInfo, NetUtil, PhoneInfo, Build and the static helpers at the
 * bottom of the class. Those helpers take a Context and can also be called without an instance.
 * Several getters turn a null field into an empty string or a fixed fifteen-digit default, so
 * callers of those getters never see null.
 */
package com.belnedor.sdk.base.info;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.belnedor.sdk.util.DeviceInfo;
import com.belnedor.sdk.util.NetUtil;

import java.lang.reflect.Method;

/**
 * 设备信息
 */

public class MobileInfo {
    /**
     * Read by initData and getDisplayMetrics, and kept for the life of this object.
     */
    private Context context;
    private String deviceId = "";// 用于验证设备
    private String serial = "";
    private String cpuInfo = "";
    private String wifiInfo = "";
    private int width = 0;// 屏幕宽
    private int height = 0;// 屏幕高
    private String model = "";// 型号名称
    private String cpuHardware = "";
    private String IMEI = null; // 国际移动设备身份码
    private String IMSI = null; // 国际移动用户识别码
    private String APN; // 接入点名称
    private String MAC;
    private String CellID; // 基站Id
    private String SMSCenter; // 短信中心号码
    private String Language; // 国家语言代码
    private String Country; // 国家地区代码

    public MobileInfo(Context context) {
        this.context = context;
        // Runs only after context is assigned, because every collector that initData calls reads
        // it.
        initData();
    }

    /**
     * Returns an empty string in place of null after setDeviceId(null); getSerial, getCpuInfo and
     * getWifiInfo follow the same pattern, but getModel and getCpuHardware do not.
     */
    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSerial() {
        return serial == null ? "" : serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getCpuInfo() {
        return cpuInfo == null ? "" : cpuInfo;
    }

    public void setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public String getWifiInfo() {
        return wifiInfo == null ? "" : wifiInfo;
    }

    public void setWifiInfo(String wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getModel() {
        return model;
    }

    public String getCpuHardware() {
        return cpuHardware;
    }

    public void setCpuHardware(String cpuHardware) {
        this.cpuHardware = cpuHardware;
    }

    /**
     * One try block covers every step, so an exception part way through skips all later steps.
     * Their fields keep the declared defaults (empty strings, zeros or null), and only a stack
     * trace is printed.
     */
    private void initData() {
        try {
            setAPN(NetUtil.getAccessPointTypeName(context));
            // When DeviceInfo has no IMEI, the Wi-Fi MAC address from getWifiMac is stored in the
            // IMEI field, so getIMEI can return a MAC-formatted value.
            if (DeviceInfo.IMEI == null)
                setIMEI(getWifiMac(context));
            else setIMEI(DeviceInfo.IMEI);
            setIMSI(DeviceInfo.initIMSI(context));
            setMAC(DeviceInfo.getWifiMac(context));
            setModel(Build.MODEL);
            // Cell ID, SMS centre and country are set to fixed values here rather than read from
            // the device.
            setCellID("0");
            setSMSCenter("0");
            setCountry("86");
            setLanguage(PhoneInfo.getMobileLanguage());
            // Writes width and height directly instead of returning them.
            getDisplayMetrics(context);
            setCpuInfo(getCpu(context));
            setDeviceId(getDeviceId(context));
            setSerial(getSerial(context));
            setWifiInfo(getWifiMac(context));
            setCpuHardware(DeviceInfo.getCpuModel());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getIMEI() {
        // On a call with a null field the default is stored, so later calls return the same string
        // until setIMEI(null) clears it again; getIMSI works the same way.
        if (this.IMEI == null)
            this.IMEI = "000000000000000";
        return IMEI;
    }

    public void setIMEI(String iMEI) {
        IMEI = iMEI;
    }

    public String getIMSI() {
        if (this.IMSI == null)
            this.IMSI = "000000000000000";
        return IMSI;
    }

    public void setIMSI(String iMSI) {
        IMSI = iMSI;
    }

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String mAC) {
        MAC = mAC;
    }

    public String getCellID() {
        return CellID;
    }

    public void setCellID(String cellID) {
        CellID = cellID;
    }

    public String getSMSCenter() {
        return SMSCenter;
    }

    public void setSMSCenter(String sMSCenter) {
        SMSCenter = sMSCenter;
    }

    public String getAPN() {
        return APN;
    }

    public void setAPN(String aPN) {
        APN = aPN;
    }

    /**
     * 软件宽高
     *
     * @param context
     */
    public void getDisplayMetrics(Context context) {
        // Uses the application context's display metrics. Any failure is swallowed, and width and
        // height keep their previous values, which are 0 at construction.
        try {
            DisplayMetrics dm = context.getApplicationContext()
                    .getResources().getDisplayMetrics();
            this.width = dm.widthPixels;
            this.height = dm.heightPixels;
        } catch (Exception e) {
        }
    }

    public static String getDeviceId(Context context) {
        // Reads the "android_id" key from Settings.System; a null result becomes an empty string.
        String str = Settings.System.getString(
                context.getContentResolver(), "android_id");
        if (str != null)
            return str;
        return "";
    }

    public static String getSerial(Context context) {
        String str = null;
        try {
            // SystemProperties is a hidden platform class, so it is looked up by reflection. Its
            // get method is static, so the receiver passed to invoke is ignored.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getMethod("get", new Class[]{String.class});
            str = (String) getMethod.invoke(systemProperties, new Object[]{"ro.serialno"});
        } catch (Exception e) {
        }
        // Any reflection failure leaves str null, so the method returns an empty string.
        if (str != null)
            return str;
        return "";
    }

    public static String getCpu(Context context) {
        // Returns the primary ABI from Build; the context parameter is unused.
        return Build.CPU_ABI;
    }

    public static String getWifiMac(Context context) {
        String str = "";
        try {
            // A null WifiManager or any other failure is caught, and the method returns the
            // initial empty string.
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null)
                str = connectionInfo.getMacAddress();
        } catch (Exception e) {
        }
        return str;
    }
}
