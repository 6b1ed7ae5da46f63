/*
 * Docks a BaseDialog against a screen edge. The constructor runs initView, which sizes the window
 * from the display with a 0.888 ratio and picks a default side and gravity; showPopupWindow later
 * turns mDirection into a window gravity before showing. mScreenWidth and mScreenHeight keep the
 * computed panel size for subclasses.
 */
package com.belnedor.sdk.window.base;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.belnedor.sdk.util.Utils;

/**
 * 可朝某方向显示 Dialog
 */

public abstract class BaseDirectionDialog extends BaseDialog {

    /**
     * 当前的 PopupWindow 的显示方向
     */
    protected Direction mDirection;

    public Context mContext;

    public BaseDirectionDialog(Context context) {
        this(context, null);
    }

    /**
     * @param direction 对话框停靠的方向
     */
    public BaseDirectionDialog(Context context, Direction direction) {
        super(context);
        mContext = context;
        // screenRatio already holds 0.888 here because field initializers run right after super
        // returns; during super(context) it is still 0.
        initView(context, direction);
    }

    protected int mScreenWidth;
    protected int mScreenHeight;

    private float screenRatio = 0.888f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.dimAmount = 0.0f;
    }

    public void initView(Context context, Direction direction) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();

        // Portrait keeps the full width and derives the height, e.g. 1080px wide gives (int)(1080
        // / 0.888 + 0.5) = 1216px; landscape keeps the full height, so 1080px high gives
        // (int)(1080 * 0.888 + 0.5) = 959px wide.
        if (Utils.isPortraitScreen(context)) {
            mScreenHeight = (int) (screenWidth / screenRatio + 0.5);
            mScreenWidth = screenWidth;
            lp.height = mScreenHeight;
            lp.width = mScreenWidth;

            // The check reads the field, not the direction argument: while mDirection is null the
            // default side is chosen, and the argument is stored only when mDirection was already
            // set.
            if (mDirection == null) {
                mDirection = Direction.BOTTOM;
                w.setGravity(Gravity.BOTTOM);
            } else {
                mDirection = direction;
                w.setGravity(Gravity.TOP);
            }

        } else {
            mScreenWidth = (int) (screenHeight * screenRatio + 0.5);
            mScreenHeight = screenHeight;
            lp.height = screenHeight;
            lp.width = mScreenWidth;

            if (mDirection == null) {
                mDirection = Direction.LEFT;
                w.setGravity(Gravity.LEFT);
            } else {
                mDirection = direction;
                w.setGravity(Gravity.RIGHT);
            }
        }


        w.setAttributes(lp);

    }

    /**
     * 当前的 PopupWindow 的显示方向
     */
    public Direction getDirection() {
        return mDirection;
    }

    public void setDirection(Direction direction) {
        this.mDirection = direction;
    }

    /**
     * 显示对话框
     */
    public void showPopupWindow() {
        // A null mDirection matches no branch, so nothing is shown.
        if (mDirection == Direction.LEFT) {
            showPopupWindow(Gravity.LEFT);
        } else if (mDirection == Direction.RIGHT) {
            showPopupWindow(Gravity.RIGHT);
        } else if (mDirection == Direction.TOP) {
            showPopupWindow(Gravity.TOP);
        } else if (mDirection == Direction.BOTTOM) {
            showPopupWindow(Gravity.BOTTOM);
        }
    }

    /**
     * 按传入的偏移坐标显示
     */
    public void showPopupWindow(int xoff, int yoff) {

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // x and y are offsets measured from the edge given by the window gravity.
        wl.y = yoff;
        wl.x = xoff;

        window.setAttributes(wl);

        show();
    }

    /**
     * 按传入的 gravity 显示
     */
    public void showPopupWindow(int gravity) {

        getWindow().setGravity(gravity);

        show();
    }

    public enum Direction {
        LEFT, RIGHT, TOP, BOTTOM
    }
}
