package com.belnedor.sdk.listener;

/**
 * 注销回调，GMcenter 只保存它（get/setLogoutListener）。
 */
public interface LogoutListener {
}
