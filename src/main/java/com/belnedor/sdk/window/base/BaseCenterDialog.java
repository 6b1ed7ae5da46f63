/*
 * Gives a BaseDialog a fixed, undimmed square window: the constructor stores the context and sizes
 * the window, and showPopupWindow opens it through BaseDialog.show.
 */
package com.belnedor.sdk.window.base;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.belnedor.sdk.util.Utils;

public abstract class BaseCenterDialog extends BaseDialog {

    public Context mContext;

    public BaseCenterDialog(Context context) {
        super(context);
        // Set before initView, which reads it for the dp conversion; it hides BaseDialog's
        // mContext but holds the same context.
        mContext = context;
        initView(context);
    }

    protected int mScreenWidth;
    protected int mScreenHeight;

    public void initView(Context context) {

        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setDimAmount(0f);

        // Both orientations yield the same 333dp by 333dp window, kept in mScreenWidth and
        // mScreenHeight for subclasses.
        if (Utils.isPortraitScreen(context)) {
            mScreenHeight = Utils.dip2px(mContext, 333);
            mScreenWidth = Utils.dip2px(mContext, 333);
            lp.height = mScreenHeight;
            lp.width = mScreenWidth;

        } else {
            mScreenHeight = Utils.dip2px(mContext, 333);
            mScreenWidth = Utils.dip2px(mContext, 333);
            lp.height = mScreenHeight;
            lp.width = mScreenWidth;

        }
        w.setAttributes(lp);

    }

    public void showPopupWindow() {
        show();
    }

}
