/*
 * Base class for popups built on BasePopupWindow that stay open on outside taps, clip their
 * children and have a transparent background. Each of the three showPopupWindow variants wraps the
 * superclass call in the same sequence. It marks the host activity window not focusable, shows the
 * popup, applies immersive full-screen flags to the activity's decor view, then clears the
 * not-focusable flag. Any subclass that adds another show path needs this same order for the flags
 * to match.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.belnedor.sdk.util.DeviceInfo;

import razerdp.basepopup.BasePopupWindow;

public abstract class BaseWindowDialog extends BasePopupWindow {

    public BaseWindowDialog(Context context) {
        super(context);
        // Taps outside the popup do not dismiss it, so closing is left to the popup's own
        // controls.
        setOutSideDismiss(false);
        setClipChildren(true);
        setBackgroundColor(Color.TRANSPARENT);
    }


    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);

        // The system bar call runs once the content view exists, each time a view is created.
        DeviceInfo.setNavigationBarStatusBarTranslucent(getContext());
    }

    /**
     * 沉浸式状态栏关键代码
     */
    private void fullScreenImmersive(View view) {
        // The sticky immersive flag only exists from KitKat on, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    @Override
    public void showPopupWindow(int x, int y) {
        // The not-focusable flag is held only while the popup is shown and the immersive flags are
        // applied. It is then cleared so the activity window can take focus again.
        getContext().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.showPopupWindow(x, y);
        fullScreenImmersive(getContext().getWindow().getDecorView());
        getContext().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void showPopupWindow() {
        getContext().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.showPopupWindow();
        fullScreenImmersive(getContext().getWindow().getDecorView());
        getContext().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void showPopupWindow(View v) {
        getContext().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.showPopupWindow(v);
        fullScreenImmersive(getContext().getWindow().getDecorView());
        getContext().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
