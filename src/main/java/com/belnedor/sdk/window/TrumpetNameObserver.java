/*
 * On success, toasts the reply, writes the trimmed text of the edit dialog into the adapter item
 * at position, refreshes only that row and closes the dialog.
 */
package com.belnedor.sdk.window;

import android.content.Context;

import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.util.ToastUtil;

class TrumpetNameObserver extends CommonObserver<String> {
    final CenterPopupWindow centerPopupWindow;
    final int position;
    final EditTrumpetNameDialog dialog;

    TrumpetNameObserver(CenterPopupWindow centerPopupWindow, Context context, int position, EditTrumpetNameDialog dialog) {
        super(context);
        this.centerPopupWindow = centerPopupWindow;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    protected void onSuccess(String s) {
        ToastUtil.showShortToast(centerPopupWindow.getContext(), s);
        // The name is read from the dialog when the reply arrives, and position must still index
        // the adapter data or get throws.
        centerPopupWindow.mTrumpetAdapter.getData().get(position).setX_user_name(dialog.getEtContent().getText().toString().trim());
        centerPopupWindow.mTrumpetAdapter.notifyItemChanged(position);
        dialog.dismiss();
    }
}
