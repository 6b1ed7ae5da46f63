/*
 * Checks the splash screen's two exits. Started normally, it starts nothing until the main looper
 * has idled one second, then starts TipsActivity and finishes. Started with
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT, it is already finishing when setup returns.
 */
package com.belnedor.sdk.demo.wyx1017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashHandsOnToTipsAfterOneSecond() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Nothing has been started right after setup, so the hand-off waits on the looper clock
        // and not on the creation steps.
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(TipsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void splashBroughtToFrontFinishesAtOnce() {
        // Only the flag matters here: the intent names no component, and building the activity
        // with it is enough.
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
    }
}
