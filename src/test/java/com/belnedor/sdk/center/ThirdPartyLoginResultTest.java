package com.belnedor.sdk.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belnedor.sdk.SdkTestCase;
import com.belnedor.sdk.demo.wyx1017.MainActivity;
import com.belnedor.standin.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The third-party login app's result (request 1000) handed on through GMcenter.onActivityResult. */
public class ThirdPartyLoginResultTest extends SdkTestCase {

    /** Logs the player in as the WeChat login app answers; returns the game screen. */
    static Activity loggedInByWeixin() {
        return loggedInByWeixin(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Logs the player in on this game screen as the WeChat login app answers; returns the screen. */
    static Activity loggedInByWeixin(Activity game) {
        waitFor("login dialog", () -> findText("立即登录") != null);
        run(600); // the player is in the WeChat app for a while
        Intent result = new Intent().putExtra("action", "onComplete").putExtra("loginWay", "weixin")
                .putExtra("uid", "oUid1234567890abc").putExtra("openid", "openid-1").putExtra("name", "微信玩家");
        GMcenter.getInstance(game).onActivityResult(game, 1000, Activity.RESULT_OK, result);
        // logged in: the player chooses a sub-account next
        waitFor("sub-account choice", () -> findText("小号1") != null);
        return game;
    }

    @Test
    public void weixinResultLogsTheUserIn() {
        Activity game = loggedInByWeixin();
        Object uid = Backend.account("wx_oUid12345678").get("uid");
        assertEquals(uid, GMcenter.getInstance(game).getUUid());
        assertEquals("openid-1", Backend.account("wx_oUid12345678").get("wx_openid"));
    }

    @Test
    public void withoutTheLoginAppItsBundledApkGoesToTheInstaller() {
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("login dialog", () -> findText("立即登录") != null);
        installApp("com.tencent.mm");
        clickId("iv_wechat_login");
        assertEquals("application/vnd.android.package-archive",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
        assertTrue(new File(game.getFilesDir(), "MediatorSDK.apk").length() > 0);
    }
}
