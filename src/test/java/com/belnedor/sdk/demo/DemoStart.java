/*
 * Runs the demo app the way a device would start it and prints, step by step, what its screens
 * show; it checks nothing. It binds FloatViewService by hand and launches SplashActivity with a
 * launcher intent. Then, for twelve rounds, it advances the main looper and follows whatever
 * activity the current screen starts. A permission request together with an intent that names no
 * component is answered once, by granting everything; other such intents are only printed. print,
 * windowRoots and collect turn each window's visible texts, hints and web page URLs into one line
 * per window, and print the whole snapshot only when it has changed.
 */
package com.belnedor.sdk.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnedor.sdk.demo.wyx1017.SplashActivity;
import com.belnedor.sdk.util.FloatViewService;
import com.belnedor.standin.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The demo app's start in its host, Robolectric (run with `mvn -B -q test -Dtest=DemoStart`; the normal test run
 * leaves it out). It starts the stand-in backend, launches the launcher SplashActivity as a device would, drives
 * the main looper and follows each started activity, printing what each screen shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

    @Test
    public void start() throws Exception {
        Backend.start();
        // the system's part of bindService: FloatViewService started and its binder handed to the caller
        FloatViewService floatService = Robolectric.setupService(FloatViewService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FloatViewService.class), floatService.onBind(null));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        print(screen.get());
        boolean allowed = false;
        // Twelve rounds of ten 100 ms looper steps give about twelve seconds of app time.
        for (int second = 0; second < 12; second++) {
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(30); // lets the network threads answer, as on a device
            }
            Intent next = shadowOf(screen.get()).getNextStartedActivity();
            ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
            // Grants permissions only once, and only when the screen has both asked for them and
            // started an intent that names no component.
            if (asked != null && !allowed && next != null && next.getComponent() == null) {
                allowed = true;
                // the user allows what the SDK asks for
                System.out.println("  permissions asked and allowed: " + String.join(", ", asked.requestedPermissions));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                // Each entry of the new int array is 0, which is PERMISSION_GRANTED.
                int[] granted = new int[asked.requestedPermissions.length];
                screen.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            } else if (next != null && next.getComponent() == null) {
                // An intent with no component has no activity class to build here, so it is only
                // printed.
                System.out.println("  opens: " + next);
            } else if (next != null) {
                // An explicit intent names the class to build, and that activity becomes the
                // screen that is followed and printed.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup();
            }
            print(screen.get());
        }
    }

    /**
     * The last snapshot printed, so a screen that has not changed is printed once.
     */
    private static String last = "";

    private static void print(Activity activity) throws Exception {
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "]");
        for (View root : windowRoots()) {
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            if (!texts.isEmpty()) {
                out.append("\n  window ").append(root.getClass().getSimpleName()).append(": ").append(texts);
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            out.append("\n  toast: ").append(toast);
        }
        if (!out.toString().equals(last)) {
            System.out.println(out);
            last = out.toString();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<View> windowRoots() throws Exception {
        // WindowManagerGlobal and its mViews list are hidden, so reflection reads them to get
        // every window's root view. The copy keeps later window changes from affecting the loop in
        // print.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }

    private static void collect(View view, List<String> texts) {
        // A view that is GONE or INVISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text is used when present; an empty field shows its hint in parentheses instead.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("(" + hint + ")");
            }
        }
        if (view instanceof android.webkit.WebView) {
            // A WebView is listed by the URL it shows, not by its content.
            texts.add("web page " + ((android.webkit.WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
