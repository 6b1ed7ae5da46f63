/*
 * Holds the two server-driven icon sets in static fields. Both start as empty objects and the only
 * setter ignores null, so the getters never return null. The IconBean is never replaced in this
 * class.
 */
package com.belnedor.sdk.util;

import com.belnedor.sdk.data.bean.IconBean;
import com.belnedor.sdk.data.bean.NewIconBean;

/**
 * 服务端下发的图标地址（IconBean / NewIconBean），用于各弹窗换肤；未下发时是空的默认对象（不为 null）。
 */
public class GlobalRes {

    private static IconBean sIconRes = new IconBean();
    private static NewIconBean sNewIconRes = new NewIconBean();

    public static IconBean getIconRes() {
        return sIconRes;
    }

    public static NewIconBean getNewIconRes() {
        return sNewIconRes;
    }

    /**
     * 来自 getloginkey 的 sdk_oss_list；null 时保留原值。
     */
    public static void setNewIconRes(NewIconBean newIconRes) {
        if (newIconRes != null) {
            sNewIconRes = newIconRes;
        }
    }
}
