package com.belnedor.sdk.center;

/**
 * 游戏页面的消息通道: SDK 通过 GMcenter.getRouterContext() 把消息 (JSON 文本) 交给游戏宿主,
 * 由宿主转给 H5 游戏页面. 宿主用 GMcenter.setRouterContext(..) 设置.
 */
public interface RouterContext {
    void speedAnnounce(String json);
}
