/*
 * Read-only tab entry; both fields stay null if the response omits them.
 */
package com.belnedor.sdk.data.bean;

/**
 * 活动公告页签（/api/sdk/getGameActivityNotice 的列表项）：页签标题与活动页地址，供 NoticeTabView 使用。
 */
public class ActivityBean {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
