/*
 * Page wrapper; getList returns null when the response has no list.
 */
package com.belnedor.sdk.data.bean;

import java.util.List;

/**
 * 消息公告分页数据：{"list":[NoticeBean...]}。
 */
public class NoticeList {

    private List<NoticeBean> list;

    public List<NoticeBean> getList() {
        return list;
    }
}
