/*
 * Read-only order result. pay_info is held still encoded, so callers decode it before use.
 */
package com.belnedor.sdk.data.bean;

/**
 * 下单（/api/sdk/payOrder）返回的订单：order_id 与 URL 编码过的支付地址 pay_info。
 */
public class PayBean {

    private String order_id;
    private String pay_info;

    public String getOrder_id() {
        return order_id;
    }

    public String getPay_info() {
        return pay_info;
    }
}
