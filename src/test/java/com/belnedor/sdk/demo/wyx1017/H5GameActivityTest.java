package com.belnedor.sdk.demo.wyx1017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belnedor.sdk.SdkTestCase;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.standin.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;

public class H5GameActivityTest extends SdkTestCase {

    @Test
    public void startReachesTheGamePageAndHandsItAnnouncements() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of looper time matches the splash screen's delay before it starts the tips
        // screen.
        run(1000);
        Intent tips = shadowOf(splash).getNextStartedActivity();
        Activity tipsScreen = Robolectric.buildActivity(TipsActivity.class, tips).setup().get();
        run(1500);
        Intent game = shadowOf(tipsScreen).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), game.getComponent().getClassName());
        H5GameActivity screen = Robolectric.buildActivity(H5GameActivity.class, game).setup().get();

        // The web_view container holds the platform WebView as its first child, and the shadow
        // reads loads and scripts from that child.
        WebView page = (WebView) ((ViewGroup) view("web_view")).getChildAt(0);
        assertEquals(Backend.GAME_PAGE, shadowOf(page).getLastLoadedUrl());
        // the SDK initialises and asks the player to log in over the game page
        waitFor("login dialog", () -> findText("立即登录") != null);

        GMcenter.getInstance(screen).getRouterContext().speedAnnounce("{\"channel\":\"speedAnnounce\"}");
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("{\"channel\":\"speedAnnounce\"}"));
    }
}
