/*
 * Draws a draggable floating ball in an application panel window over the host Activity, snaps it
 * to the left or right edge when released, and later shrinks it to a half-width edge tab.
 * getInstance builds the single instance, and its constructor runs init and initParams, which
 * attach the view to the WindowManager and start it hidden. show restores the position saved in
 * SpModel and arms the shrink timer. onTouch, the Timer task and mTimerHandler share mWmParams,
 * mIsRight and mCanHide, and the task only posts HANDLER_TYPE_HIDE_LOGO messages, so every view
 * change runs on the handler's thread. destroy takes the window down and stops the timer and any
 * queued messages.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.ConfigInfo;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.listener.ActionBarlistener;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements ApiRequestListener so that onSuccess can receive the config response, which fills the
 * shared ConfigInfo.
 */
public class FloatView extends LinearLayout implements View.OnTouchListener, ApiAsyncTask.ApiRequestListener {

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams; // 窗口的布局参数
    private ImageView mImageView;
    /**
     * Screen width in pixels. Half of it is the threshold that decides the snap side, and a
     * right-edge ball gets the full value as its x. init and onConfigurationChanged refresh it.
     */
    private int mScreenWidth;
    /**
     * Set from DisplayMetrics in init, then overwritten in initParams with
     * getDefaultDisplay().getHeight() before the starting y is computed from it.
     */
    private int mScreenHeight;
    // 是否是拖拽动作
    private boolean mDraging;
    // 离开屏幕的x坐标
    private float mTouchStartX;
    // 离开屏幕的y坐标
    private float mTouchStartY;
    // 是否在右边边缘
    private boolean mIsRight;

    private Context mContext;

    /**
     * Shared instance handed out by getInstance. newInstance clears it so a fresh one gets built.
     */
    private static FloatView fView = null;


    /**
     * The only message code that shrinks the ball. The timer task, hide, show and the center
     * window's onDismiss all post it, but it acts only while mCanHide is true.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;
    private LinearLayout mMenuView;
    private boolean isMoving = true;

    /**
     * timerForHide sets this and the handler clears it. A shrink therefore happens at most once
     * per arming, even though the timer task repeats every ten seconds.
     */
    private boolean mCanHide;
    private View rootFloatView;
    private FrameLayout mFloatView;

    /**
     * Static, so the handler and click listeners of whichever instance runs all reach the center
     * object stored by the last Activity constructor.
     */
    static GMcenter mCenter;
    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Filled from the server's "letternum" value, and reset to 0 when the menu bar reports tag 1.
     */
    private int letternum = 0;
    /**
     * Static ConfigInfo taken from GMcenter in init. onSuccess writes the server flags and strings
     * into it.
     */
    private static ConfigInfo configInfo;
    private FloatViewBar bar_right;
    /**
     * Size in dp, turned into pixels with Utils.dip2px wherever it is used. The full ball is
     * FLOAT_WIDTH square, and the edge tab is FLOAT_WIDTH / 2 = 30 dp wide by 60 dp high.
     */
    public final int FLOAT_WIDTH = 60; // dp.

    /**
     * Set to true once initParams has added this view to the WindowManager. init and message 200
     * check it so the window is added only once per instance.
     */
    private boolean isAddFloatView = false;
    /**
     * Does no setup at all, so mWindowManager, mWmParams and the child views stay null.
     */
    private FloatView(Context context) {
        super(context);
    }

    /**
     * mCenter is stored before init, because the handler messages that init queues read it.
     */
    private FloatView(Activity context) {
        super(context);
        mCenter = GMcenter.getCenter(context);
        init(context);
    }

    /**
     * Double-checked creation under the class lock. Once an instance exists, the Activity passed
     * in later calls is ignored.
     */
    public static FloatView getInstance(Activity context) {
        if (fView == null) {
            synchronized (FloatView.class) {
                if (fView == null) {
                    fView = new FloatView(context);
                }
            }
        }
        return fView;
    }

    public void initParams() {

        mWmParams = new WindowManager.LayoutParams();
        // A panel window over the application. FLAG_NOT_FOCUSABLE leaves key input to the Activity
        // beneath, and FLAG_KEEP_SCREEN_ON keeps the display awake while the ball is shown.
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // LEFT | TOP makes x and y offsets from the screen's top-left corner. So x = 0 is the left
        // edge, and x = mScreenWidth pushes the ball to the right.
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;

        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();

        // 设置悬浮球初始位置
        mWmParams.x = 0;
        // Starts on the left edge halfway down the screen. For example, a height of 1920 gives y =
        // 960.
        mWmParams.y = mScreenHeight / 2;

        // 设置悬浮球长宽
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        View view = createView(mContext);
        // Both the inflated view and this view are detached from any earlier parent before being
        // added, since ViewGroup.addView throws when a child already has one.
        Utils.removeParentView(view);
        addView(view);
        Utils.removeParentView(this);
        mWindowManager.addView(this, mWmParams);
        isAddFloatView = true;

        // One Timer per instance. timerForHide schedules the shrink task on it.
        mTimer = new Timer();

        // Starts hidden. mCanHide is still false at this point, so the shrink message hide queues
        // changes nothing.
        hide();
    }

    private void init(Activity context) {
        mContext = context;
        configInfo = GMcenter.getConfigInfo();
        // 获取WindowManager
        mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;

        // Adds the window only if this instance has not done so already.
        if (!isAddFloatView) {
            initParams();
        }
    }

    /**
     * Re-reads the screen size after rotation. A ball on the right edge moves to the new width,
     * and a left ball keeps its x. Both orientations handle this the same way and keep y
     * unchanged.
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        int beforeX = mWmParams.x;
        int beforeY = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = beforeY;
                } else {
                    mWmParams.x = beforeX;
                    mWmParams.y = beforeY;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = beforeY;
                } else {
                    mWmParams.x = beforeX;
                    mWmParams.y = beforeY;
                }
                break;
            default:
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams); // 刷新显示
    }

    /**
     * 初始化floatview
     *
     * @param context
     * @return
     */
    private View createView(final Context context) {
        // Layout and view ids are resolved by name at runtime through MResource, not through
        // generated R constants.
        rootFloatView = LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "layout", "game_sdk_float_view"), null);
        mFloatView = (FrameLayout) rootFloatView.findViewById(MResource.getIdByName(context, "id", "game_sdk_float_view"));
        mMenuView = (LinearLayout) rootFloatView.findViewById(MResource.getIdByName(context, "id", "game_sdk_menu"));
        mImageView = (ImageView) rootFloatView.findViewById(MResource.getIdByName(context, "id", "game_sdk_float_view_icon_imageView"));
        // The icon starts as a FLOAT_WIDTH-dp square.
        mImageView.setLayoutParams(new FrameLayout.LayoutParams(Utils.dip2px(mContext, FLOAT_WIDTH), Utils.dip2px(mContext, FLOAT_WIDTH)));
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.E("mImageView  onClick mDraging  " + mDraging);
                // A release that ended a drag does not count as a click. mDraging stays true until
                // the next ACTION_DOWN, and onTouch returns false, so onClick still fires after
                // ACTION_UP.
                if (!mDraging) {
                    if (mMenuView.getVisibility() == View.GONE) {
                        mMenuView.setVisibility(View.VISIBLE);

                        // Opening the center window hides the ball through onShow. On dismiss, the
                        // ball comes back only when getIsLogin() is 1, and the shrink message sent
                        // then acts only if mCanHide is true.
                        mCenter.showCenterWindow((Activity) mContext);
                        mCenter.setCenterHideShowListener(new GMcenter.CenterHideShowListener() {
                            @Override
                            public void onShow() {
                                setVisibility(View.GONE);
                                Utils.E("floatView:gone2");
                            }

                            @Override
                            public void onDismiss() {

                                if (mCenter.getIsLogin() == 1) {
                                    setVisibility(View.VISIBLE);
                                    Message msg = mTimerHandler.obtainMessage();
                                    msg.what = HANDLER_TYPE_HIDE_LOGO;
                                    mTimerHandler.sendMessage(msg);
                                } else {
                                    setVisibility(View.GONE);
                                    Utils.E("floatView:gone1");
                                }
                            }
                        });

                    } else {
                        // A second click while the menu is shown just collapses it.
                        mMenuView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Any bar action collapses the menu, and tag 1 also clears letternum.
        bar_right = new FloatViewBar(mContext, new ActionBarlistener() {
            @Override
            public void changeBar(int tag) {
                Utils.E(" changeBar " + tag);

                if (tag == 1) {
                    letternum = 0;
                }
                mMenuView.setVisibility(View.GONE);

            }
        }, mIsRight);
        Utils.removeParentView(bar_right);
        // Touches go to the FrameLayout that also holds the click listener, so drags and clicks
        // share one view.
        mFloatView.setOnTouchListener(this);
        return rootFloatView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch cancels the pending shrink task so the ball cannot collapse in the middle of a
        // gesture.
        removeTimerTask();
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDraging = false;
                isMoving = false;
                Utils.E("ACTION_DOWN");
                // 获取按下时的坐标
                mTouchStartX = event.getRawX();
                mTouchStartY = event.getRawY();
                // Restores the full square, undoing the half-width edge tab.
                setFloatIvParam(Utils.dip2px(mContext, FLOAT_WIDTH), Utils.dip2px(mContext, FLOAT_WIDTH));
                // With the remind flag on, a right-side ball loads getIcon_toolbaricon_left_letter
                // and a left-side ball loads getIcon_toolbaricon_right_letter. Otherwise it loads
                // the plain logo.
                String Rurl = GMcenter.getInstance(mContext).getFloatViewRemind() ? mIsRight ? GlobalRes.getNewIconRes().getIcon_toolbaricon_left_letter() : GlobalRes.getNewIconRes().getIcon_toolbaricon_right_letter()
                        : GlobalRes.getNewIconRes().getIcon_toolbaricon_logo();
                Glide.with(mContext).load(Rurl).into(mImageView);
                mWindowManager.updateViewLayout(this, mWmParams); // 刷新显示
                break;
            case MotionEvent.ACTION_MOVE:
                Utils.E("ACTION_MOVE");
                // 判断是否是拖拽
                float currentX1 = event.getRawX();
                float currentY1 = event.getRawY();
                // Counts as a drag only past 50 px horizontally or 20 px vertically from the down
                // point. For example, down at (100, 500) and a move to (140, 525) gives dx 40 and
                // dy 25, which is a drag. Smaller jitter stays a click.
                if (Math.abs(mTouchStartX - currentX1) > 50 || Math.abs(mTouchStartY - currentY1) > 20) {
                    Utils.E("ACTION_MOVE2");
                    mDraging = true;
                    // getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                    mWmParams.x = (int) x - mImageView.getMeasuredWidth() / 2;
                    mWmParams.y = (int) y - mImageView.getMeasuredHeight() / 2;
                    // 刷新
                    mWindowManager.updateViewLayout(this, mWmParams);
                    mMenuView.setVisibility(View.GONE);

                    isMoving = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Utils.E("ACTION_CANCEL");
                // 右贴边
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                    // 左贴边
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                String url;
                if (GMcenter.getInstance(mContext).getFloatViewRemind()) {
                    url = mIsRight ? GlobalRes.getNewIconRes().getIcon_toolbaricon_left_letter() : GlobalRes.getNewIconRes().getIcon_toolbaricon_right_letter();
                    // Records which background name matches the icon just chosen, depending on the
                    // remind flag.
                    SpModel.setFloatViewBackground(mContext, "game_sdk_toolbaricon_logo");
                } else {
                    url = GlobalRes.getNewIconRes().getIcon_toolbaricon_logo();
                    SpModel.setFloatViewBackground(mContext, "game_sdk_toolbaricon");
                }
                Glide.with(mContext).load(url).into(mImageView);
                // 记录当前的位置，保存到sp
                SpModel.setFloatViewPosition(mContext, mWmParams.x, mWmParams.y);
                // Re-arms the shrink, so the ball collapses to the edge tab three seconds after
                // release.
                timerForHide();
                // 刷新显示
                mWindowManager.updateViewLayout(this, mWmParams);
                // Clears the down point, so a move event without a new ACTION_DOWN measures from
                // (0, 0).
                mTouchStartY = 0;
                mTouchStartX = 0;
                break;
            default:
                break;
        }
        // 如果是拖拽则返回false,防止onclick事件被屏蔽
        return false;

    }

    /**
     * 移除还没有执行的timerTask
     */
    private void removeTimerTask() {
        // Cancelling only stops further runs of the task. The Timer thread keeps running so
        // timerForHide can reuse it.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 删除floatview
     */
    public void removeFloatView() {
        // Exceptions are swallowed, for example the IllegalArgumentException WindowManager throws
        // when the view is not attached.
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏悬浮球
     */
    public void hide() {
        // Queues a shrink first, which acts only if mCanHide is set, and then cancels the task so
        // no later run fires.
        setVisibility(View.GONE);
        Message msg = mTimerHandler.obtainMessage();
        msg.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(msg);
        removeTimerTask();
    }

    public void show() {
        // Acts only when the ball is not already visible, so repeated calls do not reset the
        // timer.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            int[] position = SpModel.getFloatViewPosition(mContext);
            // With no saved position, the current params stay as they are.
            if (position != null) {
                mWmParams.x = position[0];
                mWmParams.y = position[1];
            }
            // 右贴边
            if (mWmParams.x >= mScreenWidth / 2) {
                mIsRight = true;
                // 左贴边
            } else if (mWmParams.x < mScreenWidth / 2) {
                mIsRight = false;
            }
            // When show runs on the handler's thread, this message is handled only after
            // timerForHide below has set mCanHide. The ball then shrinks to the tab at once and
            // pushes the restored x and y to the window, and the later timed run finds mCanHide
            // false.
            Message msg = mTimerHandler.obtainMessage();
            msg.what = HANDLER_TYPE_HIDE_LOGO;
            mTimerHandler.sendMessage(msg);
            removeTimerTask();
            timerForHide();
        }
    }

    /**
     * A Handler made without a Looper binds to the looper of the thread that constructs this view,
     * so timer-thread messages are handled there.
     */
    final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                if (mCanHide) {
                    mCanHide = false;
                    // Shrinks to the edge tab, 30 dp wide and 60 dp high.
                    setFloatIvParam(Utils.dip2px(mContext, FLOAT_WIDTH / 2), Utils.dip2px(mContext, FLOAT_WIDTH));
                    // Picks the right or left tab image for the current side, in its letter
                    // variant when the remind flag is on.
                    if (mIsRight) {
                        if (mCenter.getFloatViewRemind()) {
                            String RUrl = GlobalRes.getNewIconRes().getIcon_toolbaricon_iconright_letter();
                            Glide.with(mContext).load(RUrl).into(mImageView);
                        } else {
                            String RUrl = GlobalRes.getNewIconRes().getIcon_toolbaricon_iconright();
                            Glide.with(mContext).load(RUrl).into(mImageView);
                        }
                    } else {
                        if (mCenter.getFloatViewRemind()) {
                            String url_left = GlobalRes.getNewIconRes().getIcon_toolbaricon_iconleft_letter();
                            Glide.with(mContext).load(url_left).into(mImageView);
                        } else {
                            String url_left = GlobalRes.getNewIconRes().getIcon_toolbaricon_iconleft();
                            Glide.with(mContext).load(url_left).into(mImageView);
                        }
                    }
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams); // 刷新显示
                    mMenuView.setVisibility(View.GONE);
                }
            } else if (msg.what == 200 && !isAddFloatView) {
                initParams();
            }
            super.handleMessage(msg);
        }
    };

    private void refreshFloatMenu(boolean isRight) {
        mMenuView.removeView(bar_right);
        bar_right.removeAllViews();
        bar_right = new FloatViewBar(mContext, new ActionBarlistener() {
            @Override
            public void changeBar(int tag) {
                Utils.E(" changeBar " + tag);

                if (tag == 1) {
                    letternum = 0;
                }
                mMenuView.setVisibility(View.GONE);

            }
        }, mIsRight);
        mMenuView.addView(bar_right);
        mMenuView.setGravity(Gravity.CENTER);
        if (isRight) {
            FrameLayout.LayoutParams icon_params = (FrameLayout.LayoutParams) mImageView
                    .getLayoutParams();
            icon_params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            mImageView.setLayoutParams(icon_params);

            FrameLayout.LayoutParams root_params = (FrameLayout.LayoutParams) mFloatView
                    .getLayoutParams();
            root_params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            mFloatView.setLayoutParams(root_params);

            LinearLayout.LayoutParams menu_params = (LinearLayout.LayoutParams) bar_right
                    .getLayoutParams();
            menu_params.rightMargin = Utils.dip2px(mContext, FLOAT_WIDTH);
            bar_right.setLayoutParams(menu_params);

            int barheight = Utils.dip2px(mContext, 60);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, barheight);
            mMenuView.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams icon_params = (FrameLayout.LayoutParams) mImageView
                    .getLayoutParams();
            icon_params.setMargins(0, 0, 0, 0);
            icon_params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mImageView.setLayoutParams(icon_params);

            FrameLayout.LayoutParams root_params = (FrameLayout.LayoutParams) mFloatView
                    .getLayoutParams();
            root_params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mFloatView.setLayoutParams(root_params);

            LinearLayout.LayoutParams menu_params = (LinearLayout.LayoutParams) bar_right
                    .getLayoutParams();
            menu_params.leftMargin = Utils.dip2px(mContext, FLOAT_WIDTH);
            bar_right.setLayoutParams(menu_params);

            int barheight = Utils.dip2px(mContext, 60);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, barheight);
            mMenuView.setLayoutParams(params);

        }
    }

    private void removeView() {
        int count = mMenuView.getChildCount();
        int lastindex = count - 1;
        if (lastindex > 0) {
            mMenuView.removeViewAt(lastindex);
        }
    }


    /**
     * 设置悬浮球消失的任务
     */
    private void timerForHide() {
        // Arms the shrink, then replaces any earlier task so only one is ever scheduled.
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = mTimerHandler.obtainMessage();
                msg.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(msg);

            }
        };
        if (mCanHide) {
            // A new Timer is created when destroy has cancelled and cleared the old one.
            if (mTimer == null)
                mTimer = new Timer();
            // First run comes after 3000 ms, then every 10000 ms. Each run posts a shrink message,
            // but only the first one after arming finds mCanHide true.
            mTimer.schedule(mTimerTask, 3 * 1000, 10 * 1000);
        }
    }


    public void destroy() {
        // Order: hide and cancel the task, remove the window, stop the Timer thread, then drop
        // queued shrink messages. fView keeps this instance until newInstance clears it.
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {
            Utils.E("destory" + e.toString());
        }
        mFloatView = null;
    }


    @Override
    public void onSuccess(int requestCode, Object result) {

        // Handles only request code 0 with a non-empty result string.
        if (requestCode == 0 && result != null) {
            if (result.toString().length() > 0) {
                try {

                    JSONObject jsObj = new JSONObject(result.toString());

                    // Each key is read with jsObj.get, which throws JSONException when the key is
                    // missing. The catch then skips the remaining fields and the message 200 post.
                    letternum = Utils.checkInt(jsObj.get("letternum"));
                    configInfo.setTHIRDSTATUS(Utils.checkInt(jsObj.get("thirdstatus")));
                    configInfo.setQQ_LOGIN_STATUS(Utils.checkInt(jsObj.get("qqlogin")));
                    configInfo.setWEIBO_LOGIN_STATUS(Utils.checkInt(jsObj
                            .get("weibologin")));
                    configInfo.setWEIXIN_LOGIN_STATUS(Utils.checkInt(jsObj
                            .get("weixinlogin")));
                    configInfo.setBBS(Utils.checkInt(jsObj.get("bbs")));
                    configInfo.setMOREAPP(Utils.checkInt(jsObj.get("moreapp")));
                    configInfo.setMANAGE(Utils.checkInt(jsObj.get("manage")));
                    configInfo.setPLAYLOG(Utils.checkInt(jsObj.get("paylog")));
                    configInfo.setPACK(Utils.checkInt(jsObj.get("pack")));
                    // The app id and secret values go through Utils.checkEmpty, while the status
                    // fields go through Utils.checkInt.
                    configInfo.setQQ_APPID(Utils.checkEmpty(jsObj
                            .get("qq_appid")));
                    configInfo.setQQ_APPSECRET(Utils.checkEmpty(jsObj
                            .get("qq_appsecret")));
                    configInfo.setSINA_APPID(Utils.checkEmpty(jsObj
                            .get("sina_appid")));
                    configInfo.setSINA_APPSECRET(Utils.checkEmpty(jsObj
                            .get("sina_appsecret")));

                    configInfo.setCLOSELOGIN(Utils.checkInt(jsObj
                            .get("closelogin")));
                    configInfo.setCLOSEPAY(Utils.checkInt(jsObj
                            .get("closepay")));
                    configInfo.setCLOSEREG(Utils.checkInt(jsObj
                            .get("closereg")));
                    configInfo.setISSHIMING(Utils.checkInt(jsObj.get("isshiming")));
                    configInfo.setISOPENSHIMING(Utils.checkInt(jsObj.get("isopenshiming")));

                    // Handled on the handler's thread, where initParams runs if the view is not in the window yet.
                    mTimerHandler.sendEmptyMessage(200);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(int requestCode, int errorCode) {

    }

    /**
     * @param width  px
     * @param height px
     */
    private void setFloatIvParam(int width, int height) {
        // mImageView is null until createView has run, for example on an instance built with the
        // Context constructor.
        if (mImageView != null) {
            mImageView.setLayoutParams(new FrameLayout.LayoutParams(width,
                    height));
        }
    }

    public boolean isAddFloatView() {
        return isAddFloatView;
    }

    /**
     * Clears the shared instance and builds a fresh one, whose init adds its own window. The
     * instance this is called on is not removed here.
     */
    public FloatView newInstance(Activity context) {
        fView = null;
        fView = getInstance(context);
        return fView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mTimerHandler != null) {
            // Drops every queued message and callback once the view leaves its window, including
            // shrink messages and message 200.
            mTimerHandler.removeCallbacksAndMessages(null);
        }
    }

}
