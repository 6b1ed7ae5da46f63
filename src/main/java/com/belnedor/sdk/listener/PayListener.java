/*
 * Payment callbacks: success with order id and pay type, or payGoBack.
 */
package com.belnedor.sdk.listener;

/**
 * 支付回调（GMcenter.pay）。
 */
public interface PayListener {

    void paySuccessed(String orderId, String payType);

    void payGoBack();
}
