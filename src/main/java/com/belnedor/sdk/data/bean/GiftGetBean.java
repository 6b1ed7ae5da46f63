/*
 * Read-only pair of gift name and code; either one is null when the response leaves it out.
 */
package com.belnedor.sdk.data.bean;

/**
 * 领取礼包（/api/sdk/getPackExchangeCode）返回的礼包码，由 GiftGetDialog 展示。
 */
public class GiftGetBean {

    private String packname;
    private String pack_card;

    public String getPackname() {
        return packname;
    }

    public String getPack_card() {
        return pack_card;
    }
}
