/*
 * Read-only notice entry; fields absent from the response stay 0 or null.
 */
package com.belnedor.sdk.data.bean;

/**
 * 消息公告（/api/sdk/getSdkMessageNoticeList、getSdkBannerMessageNoticeList 的列表项）。
 */
public class NoticeBean {

    private int id;
    private String title;
    private String desc;
    /**
     * Stored as an int rather than a boolean, so callers compare it with a number.
     */
    private int is_read;
    private String add_time;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getIs_read() {
        return is_read;
    }

    public String getAdd_time() {
        return add_time;
    }
}
