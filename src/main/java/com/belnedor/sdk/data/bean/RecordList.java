/*
 * Page wrapper; getList is null if the response carries no list.
 */
package com.belnedor.sdk.data.bean;

import java.util.List;

/**
 * 充值记录分页数据：{"list":[RecordItemBean...]}。
 */
public class RecordList {

    private List<RecordItemBean> list;

    public List<RecordItemBean> getList() {
        return list;
    }
}
