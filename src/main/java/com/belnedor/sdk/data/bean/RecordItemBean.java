/*
 * Read-only record row. Amount and time are Strings and are kept as received, with no parsing or
 * formatting here.
 */
package com.belnedor.sdk.data.bean;

/**
 * 充值记录（/api/sdk/getUserRechargeRecord 的列表项）。
 */
public class RecordItemBean {

    private String realamount;
    private String add_time;
    private String tips;

    public String getRealamount() {
        return realamount;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getTips() {
        return tips;
    }
}
