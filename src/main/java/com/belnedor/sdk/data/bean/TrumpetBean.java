/*
 * Row whose ids and role name are read-only. Only x_user_name has a setter, so the display name
 * can be changed on the object after loading.
 */
package com.belnedor.sdk.data.bean;

/**
 * 小号（/api/sdk/getXUserLoginInfoList 的列表项，也来自登录结果的 xuser_list）。
 */
public class TrumpetBean {

    private String guid;
    private String xuid;
    private String x_user_name;
    private String rolename;

    public String getGuid() {
        return guid;
    }

    public String getXuid() {
        return xuid;
    }

    public String getX_user_name() {
        return x_user_name;
    }

    public String getRolename() {
        return rolename;
    }

    public void setX_user_name(String x_user_name) {
        this.x_user_name = x_user_name;
    }
}
