/*
 * Reports SDK initialization: a result code, or an error code and message.
 */
package com.belnedor.sdk.listener;

/**
 * SDK 初始化结果回调（GMcenter.setInitListener）。
 */
public interface InitListener {

    void onSuccess(int result);

    void onFailure(int errorCode, String errorMessage);
}
