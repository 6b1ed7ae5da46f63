/*
 * Handles the string reply of a request made for a CenterPopupWindow. On success it stops the
 * loading dialog and, only when the reply is "0", opens a NoticeDialog2 page built from the
 * window's static app id and user id. The popup window is dismissed on both the success and the
 * error path.
 */
package com.belnedor.sdk.window;

import android.content.Context;

import com.belnedor.sdk.http.CommonObserver;
import com.belnedor.sdk.util.ProgressDialogUtil;

class ActivityNoticeObserver extends CommonObserver<String> {
    final CenterPopupWindow centerPopupWindow;

    ActivityNoticeObserver(CenterPopupWindow centerPopupWindow, Context context) {
        super(context);
        this.centerPopupWindow = centerPopupWindow;
    }

    @Override
    protected void onSuccess(String s) {
        ProgressDialogUtil.stopLoad();
        if (s.equals("0")) {
            NoticeDialog2 noticeDialog2 = new NoticeDialog2(centerPopupWindow.mContext);
            noticeDialog2.setUrl("http://app.sdk-portal.example/api/sdk/activity.html?appid=" + CenterPopupWindow.mAppid + "&uid=" + CenterPopupWindow.mUid);
            noticeDialog2.showPopupWindow();
        }
        centerPopupWindow.dismiss();
    }

    @Override
    public void onError(Throwable e) {
        // The superclass error handling runs first, then the popup closes and the loading dialog
        // stops.
        super.onError(e);
        centerPopupWindow.dismiss();
        ProgressDialogUtil.stopLoad();
    }
}
