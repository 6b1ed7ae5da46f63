package com.belnedor.sdk.util;

/**
 * 分页请求状态：页码从 1 开始，每页 limit 条。
 * getRequestPage(isRefresh) 给出本次要请求的页（刷新为第 1 页，加载更多为已加载页 + 1）并记住是否为刷新；
 * 本页有数据时 TransformerUtils 调用 requestSuccess()，已加载页随之前进。
 */
public class RequestPageConfig {

    private static final int FIRST_PAGE = 1;
    private static final int DEFAULT_LIMIT = 10;

    private int loadedPage = FIRST_PAGE - 1;
    private int requestPage = FIRST_PAGE;
    private boolean refresh = true;

    public int getRequestPage(boolean isRefresh) {
        refresh = isRefresh;
        requestPage = isRefresh ? FIRST_PAGE : loadedPage + 1;
        return requestPage;
    }

    public void requestSuccess() {
        loadedPage = requestPage;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public int getLimit() {
        return DEFAULT_LIMIT;
    }
}
