/*
 * Base for the SDK's dialogs: the constructors take the root view from the subclass's
 * onCreateContentView and install it as content, and findViewById searches that root. show keeps
 * the dialog in GMcenter.windowList, and dismissal runs onDismiss through the listener set here,
 * which removes it from that list and drops the window's soft-input listener.
 */
package com.belnedor.sdk.window.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.util.KeyboardUtils;

public abstract class BaseDialog extends Dialog {

    private View mRootView;

    protected Activity mActivity;

    protected Context mContext;


    public BaseDialog(Context context) {
        this(context, MResource.getIdByStyle(context, "CommonDialog"));
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        // mActivity stays null unless the context is an Activity; getContentView needs it.
        if (mContext instanceof Activity) {
            mActivity = ((Activity) mContext);
        }

        getWindow().setNavigationBarColor(mContext.getResources().getColor(MResource.getIdByColor(mContext, "color_000000")));

        setOnDismissListener(dialog -> onDismiss());

        // onCreateContentView runs inside this constructor, before the subclass's field
        // initializers and constructor body, so it must not rely on them.
        mRootView = onCreateContentView();
        setContentView(mRootView);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Unlike the constructor above, this one leaves mContext and mActivity unassigned and does
        // not recolor the navigation bar.
        super(context, cancelable, cancelListener);

        setOnDismissListener(dialog -> onDismiss());

        mRootView = onCreateContentView();
        setContentView(mRootView);
    }

    public abstract View onCreateContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 沉浸式
     */
    private void fullScreenImmersive(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(uiOptions);
        }
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * 通过 LayoutId 创建布局视图
     */
    protected View createPopupById(int layoutId) {
        return getLayoutInflater().inflate(layoutId, null, false);
    }

    /**
     * 显示弹窗
     */
    @Override
    public void show() {


        // Showing a dialog that is already registered first dismisses it and removes its entry, so
        // it is not listed twice; the break stops iterating right after the list is modified.
        if (GMcenter.windowList.contains(this)) {
            for (BaseDialog mWindow : GMcenter.windowList) {
                if (mWindow.equals(this)) {
                    mWindow.dismiss();
                    GMcenter.windowList.remove(this);
                    break;
                }
            }
        }

        GMcenter.windowList.add(this);

        super.show();
    }

    protected View getContentView() {
        // Only valid for dialogs built from an Activity; returns that Activity's content view, not
        // this dialog's.
        return mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    protected void setHeight(int height) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();//获得该窗口的属性
        // Takes pixels or a LayoutParams constant such as MATCH_PARENT; setAttributes applies it
        // to the window.
        params.height = height;
        window.setAttributes(params);
    }

    protected void setWidth(int width) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();//获得该窗口的属性
        params.width = width;
        window.setAttributes(params);
    }


    public void onDismiss() {
        // Subclasses that override this must call super so the registry entry and keyboard
        // listener are released.
        GMcenter.windowList.remove(this);

        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findViewById(int id) {
        return getRootView().findViewById(id);
    }

    public void setRootView(View mRootView) {
        // Only swaps the field: the displayed content is unchanged, but findViewById and
        // getRootView use the new view.
        this.mRootView = mRootView;
    }
}
