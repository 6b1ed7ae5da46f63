/*
 * Receives login, logout and cancel outcomes, each as a string status code.
 */
package com.belnedor.sdk.listener;

/**
 * 登录/注销回调（GMcenter.setLoginListener），code: "1" 成功，"-1" 失败，"-10" 账号不可用。
 */
public interface LoginListener {

    void loginSuccessed(String code);

    void logoutSuccessed(String code);

    void logcancelSuccessed(String code);
}
