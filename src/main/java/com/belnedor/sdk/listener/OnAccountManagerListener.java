/*
 * Receives the bind-phone completion code and a separate logout notification.
 */
package com.belnedor.sdk.listener;

/**
 * 绑定手机（BindTelDialog）的结果回调。
 */
public interface OnAccountManagerListener {

    void OnSettingComplete(int code);

    void OnLogout();
}
