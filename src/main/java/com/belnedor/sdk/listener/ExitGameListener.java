/*
 * Callbacks for the exit-game dialog: success, cancel, or failure.
 */
package com.belnedor.sdk.listener;

/**
 * 退出游戏对话框的结果回调（GMcenter.setExitGameListener）。
 */
public interface ExitGameListener {

    void onSuccess();

    void onCancel();

    void onFailure();
}
