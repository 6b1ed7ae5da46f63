package com.belnedor.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belnedor.sdk.SdkTestCase;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.demo.wyx1017.MainActivity;
import com.belnedor.standin.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The legacy sdkapi.php API: MarketAPI through ApiAsyncTask, and the login dialogs' own OkHttpUtils posts. */
public class LegacyApiTest extends SdkTestCase {

    /** At init GMcenter asks for getloginkey through MarketAPI; the answer configures the SDK (here: login closed). */
    @Test
    public void loginKeyAnswerConfiguresTheSdk() {
        Backend.setLoginKey("closelogin", 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the closed-login toast", () -> "登录已关闭".equals(latestToast()));
        assertNull(view("iv_tourist_login"));
    }

    /** The tourist button posts yklogin with OkHttpUtils; Utils.jsonDecoder reads the answer and the tourist is in. */
    @Test
    public void touristPostIsDecodedIntoTheLogin() {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the login dialog", () -> view("iv_tourist_login") != null);
        clickId("iv_tourist_login");
        waitFor("the sub-account choice", () -> findText("小号1") != null);
        String tourist = SpModel.getYkDefaultAccount();
        assertEquals(Backend.account(tourist).get("password"), SpModel.getYkAccountList().get(0).second);
    }
}
