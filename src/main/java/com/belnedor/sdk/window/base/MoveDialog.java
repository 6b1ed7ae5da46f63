/*
 * Turns the direction dialog into a panel the user can flip between opposite screen edges. The
 * window is stretched across the screen, the fl_main panel keeps its computed size and is shifted
 * with translation, and two 40dp arrow images sit beside it; tapping the arrow facing the empty
 * side updates mDirection and animates the panel across through moveDialog. Subclasses hear moves
 * through onMove, can disable moving with isEnableMove, and the last side goes to GMcenter on
 * dismiss.
 */
package com.belnedor.sdk.window.base;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.RotateTransformation;
import com.belnedor.sdk.util.Utils;

public abstract class MoveDialog extends BaseDirectionDialog {

    protected ViewGroup mFlMain;
    protected ImageView mIvMove;
    protected ImageView mIvMove2;

    public MoveDialog(Context context) {
        this(context, null);
    }

    public MoveDialog(Context context, Direction direction) {
        super(context, direction);

        // Applied after super so an explicit direction replaces the default side initView picked
        // while mDirection was null.
        if (direction != null) {
            mDirection = direction;
        }

        // Resolved by resource name inside the root view, so the layout needs a ViewGroup with the
        // id fl_main.
        mFlMain = findViewById(MResource.getIdById(mContext, "fl_main"));
        mIvMove = new ImageView(mContext);
        mIvMove2 = new ImageView(mContext);

        ViewGroup rootView = (ViewGroup) getRootView();

        // The root must be a ViewGroup; mIvMove goes in at index 0, behind the other children, and
        // mIvMove2 at the end, on top.
        rootView.addView(mIvMove, 0);
        rootView.addView(mIvMove2);

        // Returning true consumes every touch on the panel, so taps inside it never reach the
        // root's click listener, which dismisses the dialog.
        mFlMain.setOnTouchListener((view1, event) -> true);

        rootView.setOnClickListener(view -> {
            dismiss();
        });


        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key so it cannot cancel the dialog; closing is done by tapping
                // outside the panel.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化箭头图标、视图方向
     */
    private void setupArrow() {
        onMove(mDirection);

        Activity activity = (Activity) mContext;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.dip2px(mContext, 40), Utils.dip2px(mContext, 40));
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(Utils.dip2px(mContext, 40), Utils.dip2px(mContext, 40));

        // Only the arrow toward the empty side shows: mIvMove2 while the panel is at LEFT or TOP,
        // mIvMove while it is at RIGHT or BOTTOM.
        if (mDirection == Direction.LEFT || mDirection == Direction.TOP || mDirection == null) {
            mIvMove.setVisibility(View.GONE);
            mIvMove2.setVisibility(View.VISIBLE);

        } else if (mDirection == Direction.RIGHT || mDirection == Direction.BOTTOM) {
            mIvMove2.setVisibility(View.GONE);
            mIvMove.setVisibility(View.VISIBLE);
        }

        if (mDirection == Direction.LEFT || mDirection == Direction.RIGHT) {
            int screenWidth = Utils.getScreenSize(mContext).x ;
            // The window spans the screen width while mFlMain keeps mScreenWidth; on the RIGHT it
            // is shifted by the difference, e.g. 2340px screen and 959px panel give 1381px.
            setWidth(screenWidth);

            if (mDirection == Direction.RIGHT) {
                mFlMain.setTranslationX(screenWidth - mScreenWidth);
                mFlMain.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_dialog_right"));
            } else {
                mFlMain.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_dialog_left"));
            }

            ViewGroup.LayoutParams layoutParams = mFlMain.getLayoutParams();
            layoutParams.width = mScreenWidth;
            mFlMain.setLayoutParams(layoutParams);

            String move_res = GlobalRes.getNewIconRes().getIcon_move_left();
            String move_res2 = GlobalRes.getNewIconRes().getIcon_move_right();

            Glide.with(mIvMove).load(move_res).into(mIvMove);
            Glide.with(mIvMove2).load(move_res2).into(mIvMove2);

            // Each arrow acts only from the opposite side, and mDirection is updated before
            // moveDialog runs.
            mIvMove.setOnClickListener(view -> {
                if (mDirection == Direction.RIGHT) {
                    mDirection = Direction.LEFT;
                    moveDialog(mDirection);
                }
            });

            mIvMove2.setOnClickListener(view -> {
                if (mDirection == Direction.LEFT) {
                    mDirection = Direction.RIGHT;
                    moveDialog(mDirection);
                }
            });

            mFlMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Places each arrow beside the panel's empty side: with 2340px screen, 959px
                    // panel and 40dp = 120px, margin is 1261, so mIvMove spans 1261 to 1381, left
                    // of a right-hand panel, and mIvMove2 spans 959 to 1079, right of a left-hand
                    // panel. Reapplied on every layout pass.
                    int margin = Utils.getScreenSize(mContext).x - mFlMain.getWidth() - Utils.dip2px(mContext, 40);
                    params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    params.leftMargin = margin;
                    params2.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                    params2.rightMargin = margin;
                    mIvMove.setLayoutParams(params);
                    mIvMove2.setLayoutParams(params2);
                }
            });

        } else {
            int screenHeight = Utils.getScreenSize(mContext).y;
            // Same scheme vertically: full-height window, panel of mScreenHeight, shifted down by
            // the difference when docked at BOTTOM.
            setHeight(screenHeight);
            ViewGroup.LayoutParams layoutParams = mFlMain.getLayoutParams();
            layoutParams.height = mScreenHeight;
            mFlMain.setLayoutParams(layoutParams);

            if (mDirection == Direction.BOTTOM) {
                mFlMain.setTranslationY(screenHeight - mScreenHeight);
                mFlMain.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_dialog_bottom"));
            } else {
                mFlMain.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_dialog_top"));
            }

            String move_res = GlobalRes.getNewIconRes().getIcon_move_left();

            // One icon serves both arrows, rotated 90 and 270 degrees to point vertically.
            Glide.with(mIvMove).load(move_res)
                    .transform(new RotateTransformation(mContext, 90))
                    .into(mIvMove);
            Glide.with(mIvMove2).load(move_res)
                    .transform(new RotateTransformation(mContext, 270))
                    .into(mIvMove2);

            mIvMove.setOnClickListener(view -> {
                if (mDirection == Direction.BOTTOM) {
                    mDirection = Direction.TOP;
                    moveDialog(mDirection);
                }
            });

            mIvMove2.setOnClickListener(view -> {
                if (mDirection == Direction.TOP) {
                    mDirection = Direction.BOTTOM;
                    moveDialog(mDirection);
                }
            });

            mFlMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Mirrors the horizontal margin: mIvMove sits just above a bottom panel and
                    // mIvMove2 just below a top panel.
                    int marginBottom = Utils.getScreenSize(mContext).y - mFlMain.getHeight() - Utils.dip2px(mContext, 40);
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    params.topMargin = marginBottom;
                    params2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    params2.bottomMargin = marginBottom;
                    mIvMove.setLayoutParams(params);
                    mIvMove2.setLayoutParams(params2);
                }
            });
        }
    }

    /**
     * Dialog 的移动
     */
    protected void moveDialog(Direction direction) {

        // onMove sees the target side before arrows and animation change; the casts below require
        // mContext to be an Activity.
        onMove(direction);

        if (direction == Direction.LEFT) {
            mIvMove2.setVisibility(View.VISIBLE);
            mIvMove.setVisibility(View.GONE);

            // Slides from the right-hand offset, screen width minus panel width, back to 0; that
            // offset shrinks by the navigation bar height when a bar is present.
            float startX = Utils.getScreenSize(mContext).x - mScreenWidth;

            if (ImmersionBar.hasNavigationBar((Activity) mContext)) {
                startX = startX - ImmersionBar.getNavigationBarHeight((Activity) mContext);
            }

            ObjectAnimator moveViewXAnimation = ObjectAnimator.ofFloat(mFlMain, View.TRANSLATION_X, startX, 0.0f);
            moveViewXAnimation.start();
            mFlMain.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_dialog_left"));

        } else if (direction == Direction.RIGHT) {
            mIvMove.setVisibility(View.VISIBLE);
            mIvMove2.setVisibility(View.GONE);

            float startX = Utils.getScreenSize(mContext).x - mScreenWidth;

            if (ImmersionBar.hasNavigationBar((Activity) mContext)) {
                startX = startX - ImmersionBar.getNavigationBarHeight((Activity) mContext);
            }

            // The reverse slide, from 0 out to the same right-hand offset.
            ObjectAnimator moveViewXAnimation = ObjectAnimator.ofFloat(mFlMain, View.TRANSLATION_X, 0.0f, startX);
            moveViewXAnimation.start();
            mFlMain.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_dialog_right"));

        } else if (direction == Direction.TOP) {
            mIvMove2.setVisibility(View.VISIBLE);
            mIvMove.setVisibility(View.GONE);

            float startY = Utils.getScreenSize(mContext).y - mScreenHeight;

            if (ImmersionBar.hasNavigationBar((Activity) mContext)) {
                // For TOP the bottom offset grows by the navigation bar height before sliding to
                // 0; BOTTOM below uses the plain offset.
                startY = startY + ImmersionBar.getNavigationBarHeight((Activity) mContext);
            }
            ObjectAnimator moveViewYAnimation = ObjectAnimator.ofFloat(mFlMain, View.TRANSLATION_Y, startY, 0.0f);
            moveViewYAnimation.start();
            mFlMain.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_dialog_top"));

        } else if (direction == Direction.BOTTOM) {
            mIvMove.setVisibility(View.VISIBLE);
            mIvMove2.setVisibility(View.GONE);

            float startY = Utils.getScreenSize(mContext).y - mScreenHeight;
            ObjectAnimator moveViewYAnimation = ObjectAnimator.ofFloat(mFlMain, View.TRANSLATION_Y, 0.0f, startY);
            moveViewYAnimation.start();
            mFlMain.setBackgroundResource(MResource.getIdByDrawable(mContext, "bg_dialog_bottom"));
        }
    }

    public void onMove(Direction direction) {

    }

    @Override
    public void showPopupWindow() {

        if (!isEnableMove()) {
            // INVISIBLE keeps the arrows' space, and skipping setupArrow leaves window and panel
            // at the size initView gave them.
            mIvMove.setVisibility(View.INVISIBLE);
            mIvMove2.setVisibility(View.INVISIBLE);

        }else{
            setupArrow();
        }

        super.showPopupWindow();
    }

    /**
     * 是否可移动
     *
     * @return 默认是可移动
     */
    protected boolean isEnableMove() {
        // Subclasses return false for a fixed dialog without arrows.
        return true;
    }

    @Override
    public void onDismiss() {
        // The last side is handed to GMcenter before the base cleanup runs.
        GMcenter.getCenter(mContext).setDirection(mDirection);

        super.onDismiss();
    }
}
