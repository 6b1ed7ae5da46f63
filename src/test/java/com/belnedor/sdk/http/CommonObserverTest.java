package com.belnedor.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belnedor.sdk.SdkTestCase;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.DataModel;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.demo.wyx1017.MainActivity;
import com.belnedor.sdk.util.TransformerUtils;
import com.belnedor.standin.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.reactivex.Observable;

/** REST calls through DataModel (Retrofit, the interceptors) and what CommonObserver makes of their answers. */
public class CommonObserverTest extends SdkTestCase {

    private MainActivity game;

    private void startGame() {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the login dialog", () -> view("iv_tourist_login") != null);
    }

    /** Subscribes as the SDK's callers do; returns what onSuccess got (null if it was not called). */
    private <T> Object call(Observable<T> request, String expectedToast) {
        Object[] got = new Object[1];
        request.compose(TransformerUtils.schedulersAndLifecycleTransformer(game))
                .subscribe(new CommonObserver<T>(game) {
                    @Override
                    protected void onSuccess(T t) {
                        got[0] = t;
                    }
                });
        waitFor("the toast " + expectedToast, () -> expectedToast.equals(latestToast()));
        return got[0];
    }

    /** At init the version info comes from the stand-in (device_num and device header sent) to the update dialog. */
    @Test
    public void versionInfoReachesTheUpdateDialog() {
        Backend.setOfferedVersion(99, 1, 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the update dialog", () -> findText("检测到新版本(7.1.0)") != null);
    }

    /** A non-success code becomes a LogicException: its msg is toasted; only 401 logs the user out. */
    @Test
    public void serverRejectionsAreToastedAnd401LogsOut() {
        startGame();
        SpModel.setSessionId(game, "s1");
        SpModel.setSdkToken("stale-token");
        GMcenter.getCenter(game).setIsLogin(1);

        assertNull(call(DataModel.getInstance().getSmsCode("123", 3, 0), "手机号格式错误"));
        assertEquals("s1", SpModel.getSessionId(game));

        assertNull(call(DataModel.getInstance().getUserInfo(10001), "登录已失效，请重新登录"));
        assertEquals("", SpModel.getSessionId(game));
        assertEquals("", SpModel.getSdkToken());
        assertEquals(0, GMcenter.getCenter(game).getIsLogin());
    }

    /** When the way to the server leads to a host that does not resolve, the user sees the network text. */
    @Test
    public void unreachableServerGivesTheNetworkText() {
        startGame();
        // the JVM's proxy selector, which the SDK's OkHttp client asks per request: a proxy not in the hosts file
        System.setProperty("https.proxyHost", "offline.example");
        System.setProperty("https.proxyPort", "8080");
        try {
            assertNull(call(DataModel.getInstance().getSmsCode("13800000000", 3, 0), "网络不可用"));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /** The bearer token and device id travel over https: a way closed to plain http does not stop the call. */
    @Test
    public void restCallsGoOverHttps() {
        startGame();
        SpModel.setSdkToken("stale-token");
        GMcenter.getCenter(game).setIsLogin(1);
        System.setProperty("http.proxyHost", "offline.example");
        System.setProperty("http.proxyPort", "8080");
        try {
            assertNull(call(DataModel.getInstance().getUserInfo(10001), "登录已失效，请重新登录"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
