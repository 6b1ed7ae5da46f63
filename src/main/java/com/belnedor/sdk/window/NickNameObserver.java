/*
 * After a nickname change succeeds, toasts the reply, calls getMe on the CenterPopupWindow, then
 * closes the edit dialog. Only onSuccess is overridden, so on failure the dialog stays open under
 * CommonObserver's handling.
 */
package com.belnedor.sdk.window;

import android.content.Context;

import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.util.ToastUtil;

class NickNameObserver extends CommonObserver<String> {
    final CenterPopupWindow centerPopupWindow;
    final EditNickNameDialog dialog;

    NickNameObserver(CenterPopupWindow centerPopupWindow, Context context, EditNickNameDialog dialog) {
        super(context);
        this.centerPopupWindow = centerPopupWindow;
        this.dialog = dialog;
    }

    @Override
    protected void onSuccess(String s) {
        ToastUtil.showShortToast(centerPopupWindow.mContext, s);
        centerPopupWindow.getMe();
        dialog.dismiss();
    }
}
