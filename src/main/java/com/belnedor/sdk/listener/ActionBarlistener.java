package com.belnedor.sdk.listener;

/**
 * FloatViewBar 点击某一项后回调给悬浮球：0 收起菜单，1 保持展开。
 */
public interface ActionBarlistener {

    void changeBar(int tag);
}
