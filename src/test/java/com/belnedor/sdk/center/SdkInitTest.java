package com.belnedor.sdk.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import com.belnedor.sdk.SdkTestCase;
import com.belnedor.sdk.data.bean.NewIconBean;
import com.belnedor.sdk.demo.wyx1017.MainActivity;
import com.belnedor.sdk.util.GlobalRes;
import com.belnedor.standin.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/** The game's GMcenter.getInstance(activity) and InitListener (the demo's MainActivity). */
public class SdkInitTest extends SdkTestCase {

    @Test
    public void initFillsTheConfigurationAndTheGameGoesOnToLogin() {
        // The kefu value set on the server must come back in configInfo, which shows that init
        // used the server's answer.
        Backend.setLoginKey("kefu", "客服QQ：12345");
        // Starts from an empty NewIconBean, so the icon URL asserted below can only have come from
        // init.
        GlobalRes.setNewIconRes(new NewIconBean());
        Robolectric.buildActivity(MainActivity.class).setup();
        // InitListener.onSuccess → onCreate + checkLogin → the login dialog
        waitFor("login dialog", () -> findText("立即登录") != null);
        assertEquals("客服QQ：12345", GMcenter.configInfo.getKEFU());
        assertEquals(1017, GMcenter.configInfo.getAPPID());
        assertEquals(Backend.BASE + "/static/icon/icon_back.png", GlobalRes.getNewIconRes().getIcon_back());
    }

    @Test
    public void initAsksForThePermissionsFirst() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        // The request code the SDK uses for its permission request.
        assertEquals(10002, asked.requestCode);
        // Half a second later there is still no login dialog, so init waits for the permission
        // answer.
        run(500);
        assertEquals(null, findText("立即登录"));

        // the user allows them
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Each entry of the new int array is 0, which is PERMISSION_GRANTED, so every permission
        // is reported as allowed.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        waitFor("login dialog", () -> findText("立即登录") != null);
    }

    @Test
    public void initFailsWhenTheServerIsDown() {
        // A server that is down makes init fail with the timeout message.
        Backend.setDown(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("init failure", () -> "网络连接超时，请稍后重试".equals(latestToast()));
    }

    @Test
    public void initFailsOnBadServerData() {
        // A value for this key that the SDK cannot use makes init fail with the bad-data message.
        Backend.setLoginKey("isShowCustomerServiceCenter", "x");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("init failure", () -> "服务器返回数据错误".equals(latestToast()));
    }

    /** Android 8+ refuses toast-type windows from apps: the splash shows as a window of the game's activity. */
    @Test
    public void theSplashIsAWindowOfTheGame() throws Exception {
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        GMcenter.getInstance(game).showSplash();
        // dialog is private in GMcenter, so reflection reads it to get the splash.
        Field field = GMcenter.class.getDeclaredField("dialog");
        field.setAccessible(true);
        Dialog splash = (Dialog) field.get(GMcenter.getInstance(game));
        assertTrue(splash.isShowing());
        // Application window types lie below FIRST_SYSTEM_WINDOW, so the splash is not a
        // system-type window.
        assertTrue(splash.getWindow().getAttributes().type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW);
    }

    @Test
    public void initFailsWithoutAnAppId() throws Exception {
        // Overwrites the app id in the manifest meta-data with 0 before the activity starts, so
        // init fails with the configuration message.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putInt("05YOUXI_APPID", 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("init failure", () -> "获取05YOUXI_APPID失败，请检查AndroidManifest.xml中的配置".equals(latestToast()));
    }
}
