package com.belnedor.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.standin.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The stand-in backend answers the hosts the code names (hosts file + the stand-in's certificate, set in surefire's
 * argLine), over http and https, and MarketAPI's answers reach their listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class StandinReachTest {

    @Before
    public void startBackend() {
        Backend.start();
    }

    private static String get(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    @Test
    public void plainGetOverHttpReachesTheGamePage() throws Exception {
        assertTrue(get(Backend.GAME_PAGE).contains("示例游戏"));
    }

    @Test
    public void plainGetOverHttpsReachesTheWalletPage() throws Exception {
        assertTrue(get("https://app.game-sdk.example/api/sdk/wallet.html?uid=1").contains("<html>"));
    }

    @Test
    public void marketApiDeliversOnTheMainThread() throws Exception {
        final Object[] got = new Object[2];
        MarketAPI.getBarUrl(RuntimeEnvironment.getApplication(), new ApiAsyncTask.ApiRequestListener() {
            @Override
            public void onSuccess(int requestType, Object result) {
                got[0] = result;
                got[1] = Looper.myLooper();
            }

            @Override
            public void onError(int requestType, int code) {
                got[0] = "error " + code;
                got[1] = Looper.myLooper();
            }
        }, "1");
        // System.nanoTime follows Robolectric's paused clock here, so count short sleeps instead (about 10 s)
        for (int i = 0; i < 500 && got[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer", got[1]);
        assertSame(Looper.getMainLooper(), got[1]);
        assertEquals(1, new JSONObject(got[0].toString()).getInt("code"));
    }
}
