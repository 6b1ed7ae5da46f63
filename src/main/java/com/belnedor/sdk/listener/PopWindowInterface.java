/*
 * Two click callbacks, one for a pop-up's back button and one for closing it.
 */
package com.belnedor.sdk.listener;

/**
 * BasePopBackground 的返回/关闭按钮回调。
 */
public interface PopWindowInterface {

    void backbuttonclick();

    void closewindow();
}
