/*
 * Holds SDK-wide constants: keys, host, versions, and endpoint and callback URLs built by string
 * concatenation from HOST and version values. As interface fields they are implicitly public
 * static final compile-time constants, so classes that use them must be recompiled after any
 * change.
 */
package com.belnedor.sdk.data;

/**
 * 所有配置的常量
 */
public interface Config {
    String APP_KEY = "";
    String PUBLIC_KEY = "";
    String USERNAME_PREFIX = "";

    String HOST = "gamesdk.example";
    String HOST_NAME = "GAMESDK";
    String PRE_SDK = HOST_NAME;
    String SDK_VERSION = "7.1.0";
    /**
     * Ends with "&" so that callers can append further query parameters directly.
     */
    String URL_MAIN = "http://api." + HOST
            + "/sdkapi.php?sdkversion=6.0" + "&sdk=" + SDK_VERSION + "&";
    /**
     * Mediator SDK 的包名
     */
    String MEDIATOR_SDK_PACKAGE_NAME = "com.cy.sdk.youxi05";

    String MEDIATOR_SDK_UI_PATH = "com.github.norlelin.ui";

    String SDKVERSION = "6.0";
    String MEDIATOR_SDK_APK_NAME = "MediatorSDK.apk";
    String WX_H5_URL = "http://" + HOST;
    String QQ_CALLBACKURL = "http://api." + HOST
            + "/sdkapi.php";
    String SINA_CALLBACKURL = "http://api." + HOST
            + "/sdkapi.php?sdkversion=6.0" + "&sdk=" + "7.1.0" + "&";
    int SHOW_BAR_LEFT = 0;
    int SHOW_BAR_RIGHT = 1;
    int SHOW_BTN = 2;
    int APPKEY = 123;
    String TRACKING_SDK_KEY = "";
}
