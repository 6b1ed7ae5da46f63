/*
 * Read-only winner notice row holding the winner name, a parent name, the award text and the
 * is_inner int flag. Missing fields read null or 0.
 */
package com.belnedor.sdk.data.bean;

/**
 * 中奖公告（/api/sdk/getWinNoticeList 的列表项），转发给 H5 游戏的 speedAnnounce。
 */
public class ShowNoticeBean {

    private String full_nickname;
    private String parent_name;
    private String award;
    private int is_inner;

    public String getFull_nickname() {
        return full_nickname;
    }

    public String getParent_name() {
        return parent_name;
    }

    public String getAward() {
        return award;
    }

    public int getIs_inner() {
        return is_inner;
    }
}
