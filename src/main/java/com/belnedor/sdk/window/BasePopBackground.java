/*
 * Paints a popup background into a fixed 748 by 580 pixel bitmap (550 tall when small) and sets it
 * as this layout's background. It stretches a drawable resource to fill the bitmap and can draw a
 * back icon at the top left and a close icon at the top right. Touch events go through
 * onTouchEvent to checkTouch. A press inside a button's area sets that button's pressed flag and
 * redraws the background with the pressed icon. The lift clears the flag, redraws with the normal
 * icon and calls the listener's backbuttonclick or closewindow. The two pressed flags are the
 * state shared by touch handling and drawing, and each change rebuilds the whole bitmap.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.listener.PopWindowInterface;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.sdk.util.SelectorUtil;

import java.io.IOException;
import java.io.InputStream;

public class BasePopBackground extends RelativeLayout implements View.OnTouchListener {

    /**
     * Called on release without a null check, so it must be set whenever a button is enabled.
     */
    private PopWindowInterface listener;
    /**
     * Multiplies only the hit-area bounds in checkTouch; drawing uses the unscaled design size.
     */
    private float _scale;
    private Context context;
    /**
     * Set by a press in the back area and cleared on release; it picks which back icon
     * createWindowBackground draws.
     */
    private boolean _backButtonDown = false;
    private boolean _closeButtonDown = false;
    private boolean _needBackButton = true; //是否需要返回按钮
    private boolean _needCloseButton = true;//是否需要关闭按钮

    /**
     * 基础默认画布数据
     */
    private int DesignBackgroundWidth = 748;
    /**
     * Canvas size in pixels; all icon positions below are measured against these values.
     */
    private int DesignBackgroundHeight = 580;

    public BasePopBackground(Context cxt_, float scale, boolean _isSmall, boolean needBackButton, boolean needCloseButton, PopWindowInterface listener_) {
        super(cxt_);
        init(cxt_, scale, _isSmall, needBackButton, needCloseButton, listener_);
    }


    private void init(Context cxt_, float scale, boolean _isSmall, boolean needBackButton, boolean needCloseButton, PopWindowInterface listener_) {
        context = cxt_;
        listener = listener_;
        _scale = scale;
        _needBackButton = needBackButton;
        _needCloseButton = needCloseButton;
        // onTouch returns false, so registering it leaves every event to reach onTouchEvent.
        this.setOnTouchListener(this);

        if (_isSmall) {
            // This must run before the first createWindowBackground call, because the bitmap is
            // created with this height.
            DesignBackgroundHeight = 550;
        }

        // The first background is drawn with both pressed flags false, so any enabled buttons
        // appear unpressed.
        this.setBackgroundDrawable(createWindowBackground(""));
    }


    /**
     * 生成底背景图
     */

    private Drawable createWindowBackground(String bg) {
        Drawable tmpDrawable = null;

        /**
         * 生成动态背景图
         */
        Bitmap tmpbitmap = Bitmap.createBitmap(DesignBackgroundWidth, DesignBackgroundHeight, Bitmap.Config.ARGB_8888);
        // Everything drawn on this canvas ends up in tmpbitmap, which becomes the returned
        // drawable.
        Canvas canvas = new Canvas(tmpbitmap);
        Paint paint = new Paint();
        // 设置背景图
        InputStream tmpIs = context.getResources().openRawResource(MResource.getIdByName(context, "drawable", "game_sdk_background"));
        // The BitmapDrawable constructor decodes the stream at once, so the stream can be closed
        // right after.
        BitmapDrawable tmpBkg = new BitmapDrawable(tmpIs);
        try {
            tmpIs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Scaling to the exact canvas size stretches the image and does not keep its aspect ratio.
        Bitmap tmpBit = scaleBitmap(context, tmpBkg.getBitmap(), DesignBackgroundWidth, DesignBackgroundHeight);
        if (tmpBit != null) {
            canvas.drawBitmap(tmpBit, 0, 0, paint);
        }


        // 显示返回按钮
        if (_needBackButton) {
            if (!_backButtonDown) {
                // The unpressed and pressed back icons come from separate addresses in GlobalRes
                // and are fetched through SelectorUtil on each redraw.
                tmpDrawable = SelectorUtil.loadImageFromNet(null, GlobalRes.getIconRes().getBack());
                Bitmap bitmap = ((BitmapDrawable) tmpDrawable).getBitmap();
                if (bitmap != null) {
                    // The back icon's top left corner sits 20 pixels from the left edge and 15
                    // from the top.
                    canvas.drawBitmap(bitmap, 20, 15, paint);
                }
            } else {
                tmpDrawable = SelectorUtil.loadImageFromNet(null, GlobalRes.getIconRes().getBack_click());
                Bitmap bitmap = ((BitmapDrawable) tmpDrawable).getBitmap();
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, 20, 15, paint);
                }
            }
        }

        // 显示关闭按钮
        if (_needCloseButton) {
            if (!_closeButtonDown) {
                tmpDrawable = SelectorUtil.loadImageFromNet(null, GlobalRes.getIconRes().getClose());
                Bitmap bitmap = ((BitmapDrawable) tmpDrawable).getBitmap();
                if (bitmap != null) {
                    // Right-aligned with a 15 pixel margin: an icon 60 pixels wide is drawn at x =
                    // 748 - 60 - 15 = 673.
                    canvas.drawBitmap(bitmap, DesignBackgroundWidth - bitmap.getWidth() - 15, 15, paint);
                }
            } else {
                tmpDrawable = SelectorUtil.loadImageFromNet(null, GlobalRes.getIconRes().getClose_click());
                Bitmap bitmap = ((BitmapDrawable) tmpDrawable).getBitmap();
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, DesignBackgroundWidth - bitmap.getWidth() - 15, 15, paint);
                }
            }

        }

        return tmpbitmap != null ? new BitmapDrawable(tmpbitmap) : null;
    }

    /**
     * 按比例缩放图片
     *
     * @param newWidth  新的宽度
     * @param newHeight 新的高度
     * @return 新的bitmap
     */
    private static Bitmap scaleBitmap(Context context, Bitmap origin, int newWidth, int newHeight) {
        // Returning null lets the caller skip drawing the background image.
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        // The width and height factors are independent. A 374 by 290 source gets 2.0 on each axis,
        // and a 374 by 580 source gets 2.0 and 1.0.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        // The filter flag smooths the image while it is resized.
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }


    /**
     * 重写本类的Touch，主要针对具有点击效果的按钮重加效果
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        int motion = motionevent.getAction();
        // Pulls the acting pointer's index out of the action bits, so a second finger's down or up
        // is tied to that finger.
        int n = (MotionEvent.ACTION_POINTER_INDEX_MASK & motionevent.getAction()) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int COUNT = motionevent.getPointerCount();

        for (int i = 0; i < COUNT; i++) {
            // Only move events visit every pointer; other events handle just the indexed pointer.
            if (!(motionevent.getAction() == MotionEvent.ACTION_MOVE) && i != n) {
                continue;
            }

            int id = motionevent.getPointerId(i);
            float xPosition = motionevent.getX(i);
            float yPosition = motionevent.getY(i);

            switch (motion & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: // First pressed gesture has started
                case MotionEvent.ACTION_POINTER_DOWN:// Non-first pressed gesture has started
                    // Coordinates are cut to whole pixels before the hit test.
                    checkTouch((int) xPosition, (int) yPosition, true);
                    break;

                case MotionEvent.ACTION_CANCEL: // Touch event cancelled
                case MotionEvent.ACTION_POINTER_UP:// Non-final gesture finished
                case MotionEvent.ACTION_OUTSIDE: // Point moved out of bounds
                case MotionEvent.ACTION_UP:// Final touch point has lifted from screen
                    checkTouch((int) xPosition, (int) yPosition, false);
                    break;
                case MotionEvent.ACTION_MOVE: // A change has happened during a press gesture (between ACTION_DOWN and ACTION_UP)
                    break;
                default:
                    break;
            }
        }

        // Consuming every event keeps later up and cancel events coming to this view after a
        // press.
        return true;
    }

    /**
     * 自定义本类的Touch,isDown 判断该次事件为 ACTION_DOWN时为true,ACTION_UP时为false
     */
    private void checkTouch(float x, float y, boolean isDown) {
        if (isDown) // ACTION_DOWN
        {
            //判断回退键的点击区域
            if (_needBackButton && x <= 100 * _scale && y <= 100 * _scale) {
                _backButtonDown = true; //显示点击状态的回退键
                this.setBackgroundDrawable(createWindowBackground(""));
            }
            //判断关闭键的点击区域
            if (_needCloseButton && x >= 510 * _scale && y <= 100 * _scale) {
                _closeButtonDown = true;
                this.setBackgroundDrawable(createWindowBackground(""));
            }
        } else // ACTION_UP
        {
            // The release position is not checked, so lifting anywhere after pressing a button
            // still fires its callback.
            if (_needBackButton && _backButtonDown) {
                _backButtonDown = false;
                this.setBackgroundDrawable(createWindowBackground(""));
                // The background is redrawn unpressed before the listener runs, so a handler that
                // closes the popup does not leave a pressed icon behind.
                listener.backbuttonclick();
            }
            if (_needCloseButton && _closeButtonDown) {
                _closeButtonDown = false;
                this.setBackgroundDrawable(createWindowBackground(""));
                listener.closewindow();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false does not consume the event, so onTouchEvent still handles it.
        return false;
    }


}
