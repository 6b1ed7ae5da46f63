/*
 * Starts the demo game activity and presses back once its login dialog is showing, which brings up
 * the exit confirmation. Confirming must finish the game, make the float-ball service stop itself
 * and leave one unbound service connection. Cancelling must call the ExitGameListener's onCancel,
 * close the dialog and keep the game running.
 */
package com.belnedor.sdk.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.belnedor.sdk.SdkTestCase;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.demo.wyx1017.H5GameActivity;
import com.belnedor.sdk.listener.ExitGameListener;
import com.belnedor.sdk.util.FloatViewService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The game's back key → GMcenter.exitDialog → ExitDialog. */
public class ExitDialogTest extends SdkTestCase {

    private H5GameActivity startGame() {
        H5GameActivity game = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        // Back is pressed only after the login dialog shows, so the exit dialog opens over the
        // running SDK.
        waitFor("login dialog", () -> findText("立即登录") != null);
        game.onBackPressed();
        waitFor("exit dialog", () -> findText("确定要退出游戏吗？") != null);
        return game;
    }

    @Test
    public void exitConfirmedFinishesTheGameAndStopsTheFloatService() throws Exception {
        H5GameActivity game = startGame();
        // The float-ball service GMcenter holds is read from its private field by reflection, so
        // its shadow can be asked whether it stopped itself.
        Field f = GMcenter.class.getDeclaredField("mFloatViewService");
        f.setAccessible(true);
        FloatViewService service = (FloatViewService) f.get(GMcenter.getInstance(game));

        click("确定");
        assertTrue(game.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Exiting also unbinds the connection to that service: exactly one connection is reported
        // unbound.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void exitCancelledKeepsTheGame() {
        H5GameActivity game = startGame();
        // A one-element array lets the anonymous listener record the cancel from inside its
        // method.
        boolean[] cancelled = {false};
        GMcenter.getInstance(game).setExitGameListener(new ExitGameListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onCancel() {
                cancelled[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });

        click("取消");
        assertTrue(cancelled[0]);
        // Cancelling dismisses the confirmation, so its text is no longer found in any shown
        // window.
        assertNull(findText("确定要退出游戏吗？"));
        assertFalse(game.isFinishing());
    }
}
