package com.belnedor.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.util.SPUtils;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.CenterPopupWindow;
import com.belnedor.sdk.window.FloatView;
import com.belnedor.sdk.util.FloatViewService;
import com.belnedor.standin.Backend;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Base of the SDK's Robolectric tests: the stand-in backend runs and starts from its seeded state, the SDK's
 * singletons start afresh (Robolectric keeps static state between tests of one sandbox), the user has allowed the
 * permissions the SDK asks for, and views are found across all windows (activities, dialogs, popups).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    @Before
    public void freshSdk() throws Exception {
        Backend.start();
        Backend.reset();
        setStatic(GMcenter.class, "mCenter", null);
        GMcenter.windowList.clear();
        setStatic(CenterPopupWindow.class, "mCenterPopupWindow", null);
        setStatic(FloatView.class, "fView", null);
        setStatic(Utils.class, "sLastClickTime", 0L);
        setStatic(OkHttpUtils.class, "sClient", null);
        ((Map<?, ?>) getStatic(SPUtils.class, "SP_UTILS_MAP")).clear();
        // FileProvider keeps each authority's roots, and each test has its own app folders
        ((Map<?, ?>) getStatic(android.support.v4.content.FileProvider.class, "sCache")).clear();
        // a fresh install: the SDK's preference files ("spUtils", "abc") outlive a test here
        for (String file : new String[]{"spUtils", "abc"}) {
            RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).edit().clear().commit();
        }
        // the system's part of bindService: FloatViewService started and its binder handed to the caller
        FloatViewService floatService = Robolectric.setupService(FloatViewService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FloatViewService.class), floatService.onBind(null));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * What the test still had on its way is answered and reaches its own screens, not the next test's (a late
     * request would meet the next test's fresh stand-in): what is due runs, the requests it sends reach the
     * stand-in and are answered, and so on.
     */
    @After
    public void settle() {
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(200);
            Backend.awaitQuiet();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (with short real pauses for the network threads) until the condition holds (30 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app run for a while, as time passes on a device: the looper's clock and the wall clock both move on
     * (the SDK ignores a repeated call within 500 ms of wall-clock time).
     */
    protected static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(50);
        }
    }

    /** The root views of every window now showing, the newest last. */
    @SuppressWarnings("unchecked")
    protected static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown view with this text in the newest window that has one, or null. */
    protected static TextView findText(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView found = findText(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view with this resource name (the SDK looks its views up by name) in the newest window that has it. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(id);
            if (found != null && found.isShown()) {
                return (T) found;
            }
        }
        return null;
    }

    /** Taps the shown view with this text. */
    protected static void click(String text) {
        TextView target = findText(text);
        assertNotNull("no view shows \"" + text + "\"", target);
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown view with this resource name. */
    protected static void clickId(String idName) {
        View target = view(idName);
        assertNotNull("no shown view " + idName, target);
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the shown text field with this resource name. */
    protected static void type(String idName, String text) {
        TextView field = view(idName);
        assertNotNull("no shown field " + idName, field);
        field.setText(text);
    }

    /** Installs an app of this package on the device (as far as the package manager knows). */
    protected static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** From here on, the sdkapi.php URLs the okhttputils senders request (the next test's client is a plain one). */
    protected static List<String> recordSdkapiUrls() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        setStatic(OkHttpUtils.class, "sClient", new OkHttpClient.Builder().addInterceptor(chain -> {
            if (chain.request().url().toString().contains("/sdkapi.php")) {
                sent.add(chain.request().url().toString());
            }
            return chain.proceed(chain.request());
        }).build());
        return sent;
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
