/*
 * Checks that destroying the H5 game screen removes the float ball's window and resets
 * GMcenter.isinit to 0. The player is logged in first through the WeChat result helper, so the
 * float ball is up before the screen goes down.
 */
package com.belnedor.sdk.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnedor.sdk.SdkTestCase;
import com.belnedor.sdk.demo.wyx1017.H5GameActivity;
import com.belnedor.sdk.window.FloatView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The game screen forwards its lifecycle; onDestroy removes the float ball and ends the SDK's init state. */
public class LifecycleForwardingTest extends SdkTestCase {

    @Test
    public void destroyingTheGameRemovesTheFloatBall() {
        ActivityController<H5GameActivity> controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        ThirdPartyLoginResultTest.loggedInByWeixin(controller.get());
        // The float ball is one of the window roots while the player is logged in.
        assertTrue(windows().stream().anyMatch(v -> v instanceof FloatView));

        // Takes the screen down in the order the system would: pause, stop, destroy.
        controller.pause().stop().destroy();
        // Gives work posted during destroy time to run before the windows are checked.
        run(100);
        assertFalse(windows().stream().anyMatch(v -> v instanceof FloatView));
        assertEquals(0, GMcenter.isinit);
    }
}
