/*
 * After a gift-code request succeeds, toasts the server's reply and has the owning
 * CenterPopupWindow call getGiftList with 1 and true. Only onSuccess is overridden, so failures
 * get CommonObserver's handling.
 */
package com.belnedor.sdk.window;

import android.content.Context;

import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.util.ToastUtil;

class GiftCodeObserver extends CommonObserver<String> {
    final CenterPopupWindow centerPopupWindow;

    GiftCodeObserver(CenterPopupWindow centerPopupWindow, Context context) {
        super(context);
        this.centerPopupWindow = centerPopupWindow;
    }

    @Override
    protected void onSuccess(String s) {
        ToastUtil.showShortToast(centerPopupWindow.mContext, s);
        centerPopupWindow.getGiftList(1, true);
    }
}
