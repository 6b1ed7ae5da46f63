/*
 * Logs in through LoginTestCase's helpers and then drives the float ball. A drag from the left
 * side to near the right edge must snap the ball to the right edge and save that window position
 * in SpModel. A tap must open CenterPopupWindow and hide the ball until the window is dismissed. A
 * configuration answer delivered while the ball is attached must leave its single child in place.
 * Each touch is a raw MotionEvent dispatched straight to the icon view.
 */
package com.belnedor.sdk.window;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.belnedor.sdk.LoginTestCase;
import com.belnedor.sdk.data.SpModel;

import org.junit.Test;

/** The float ball after a login: drag with edge snap, position kept, tap opens the user center. */
public class FloatViewTest extends LoginTestCase {

    @Test
    public void theBallSnapsToAnEdgeKeepsItsPlaceAndOpensTheUserCenter() {
        startGame();
        codeLogin("13600000001");
        pickFirstSubAccount();
        FloatView ball = FloatView.getInstance(game);
        assertTrue(ball.isAddFloatView());
        assertEquals(View.VISIBLE, ball.getVisibility());

        View icon = view("game_sdk_float_view");
        // Screen width in pixels, which decides where the right edge lies.
        int width = game.getResources().getDisplayMetrics().widthPixels;
        touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
        // Released 40 pixels from the right, the ball must snap: on a 480-pixel-wide screen it
        // lets go at 440 and must end with x of at least 479.
        touch(icon, MotionEvent.ACTION_MOVE, width - 40, 400);
        touch(icon, MotionEvent.ACTION_UP, width - 40, 400);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertTrue("snapped to the right edge", at.x >= width - 1);
        // The snapped window coordinates are the ones saved as the ball's position.
        assertArrayEquals(new int[]{at.x, at.y}, SpModel.getFloatViewPosition(game));

        // Down and up at the same point make a tap, not a drag, so the click that follows opens
        // the center.
        touch(icon, MotionEvent.ACTION_DOWN, width - 20, 400);
        touch(icon, MotionEvent.ACTION_UP, width - 20, 400);
        icon.performClick();
        // not idled while the user center shows: its MoveDialog lays itself out again on every layout pass
        assertTrue(CenterPopupWindow.getInstance(game).isShowing());
        assertEquals("the ball hides on the first tap", View.GONE, ball.getVisibility());
        CenterPopupWindow.getInstance(game).dismiss();
        run(100);
        // Dismissing the center shows the ball again.
        assertEquals(View.VISIBLE, ball.getVisibility());

        // a configuration answer (request 0) while the ball is in the window leaves the ball as it is
        ball.onSuccess(0, "{\"letternum\":0,\"thirdstatus\":0,\"qqlogin\":0,\"weibologin\":0,\"weixinlogin\":0,"
                + "\"bbs\":0,\"moreapp\":0,\"manage\":1,\"paylog\":1,\"pack\":1,\"qq_appid\":\"\",\"qq_appsecret\":\"\","
                + "\"sina_appid\":\"\",\"sina_appsecret\":\"\",\"closelogin\":0,\"closepay\":0,\"closereg\":0,"
                + "\"isshiming\":0,\"isopenshiming\":0}");
        run(100);
        // The ball keeps exactly one child view and stays attached to the window.
        assertEquals(1, ball.getChildCount());
        assertTrue(ball.isAttachedToWindow());
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now and the meta state is zero; the event is recycled
        // once dispatched, since obtain takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
