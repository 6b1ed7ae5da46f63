package com.belnedor.sdk.window;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.belnedor.sdk.SdkTestCase;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.demo.wyx1017.MainActivity;
import com.belnedor.standin.Backend;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;

/**
 * Base of the user-center tests: the demo's MainActivity, a user logged in through the SDK's own login
 * (phone + SMS code, or a new tourist, then the sub-account picker), and the center opened by the demo's
 * "center" button.
 */
public abstract class CenterTestCase extends SdkTestCase {

    protected MainActivity activity;

    /**
     * Frames come as the clock moves (as on a device), not at once: MoveDialog sets its arrows' layout again on
     * every layout pass, which a device does once a frame but which keeps an unpaused Choreographer (and so
     * every looper idle) busy for ever.
     */
    @Before
    public void framesWithTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /** Starts the demo and logs in with this phone by SMS code (a new phone registers an account). */
    protected void loginByCode(String phone) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the login dialog", () -> view("tv_pwd_login") != null);
        if (view("et_phone") == null) {
            clickId("tv_pwd_login");
        }
        type("et_phone", phone);
        clickId("tv_get_code");
        waitFor("the SMS code", () -> Backend.lastSmsCode(phone) != null);
        type("et_code", Backend.lastSmsCode(phone));
        clickId("btn_login");
        pickFirstSubAccount();
    }

    /** Starts the demo and logs in as a new tourist (no phone bound). */
    protected void loginAsTourist() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the login dialog", () -> view("iv_tourist_login") != null);
        clickId("iv_tourist_login");
        pickFirstSubAccount();
    }

    private void pickFirstSubAccount() {
        waitFor("the sub-account picker", () -> view("rv_list") != null
                && ((RecyclerView) view("rv_list")).getChildCount() > 0);
        ((RecyclerView) view("rv_list")).getChildAt(0).performClick();
        waitFor("the login to finish", () -> GMcenter.getInstance(activity).getIsLogin() == 1
                && view("rv_list") == null);
    }

    /** The demo's "center" button. */
    protected void openCenter() {
        activity.findViewById(com.bravatix.youxi05.R.id.btn_show_center).performClick();
        waitFor("the user center", () -> view("lt_tab1") != null);
        // its first loads answered and shown before a test taps a row of them (a later load replaces the rows)
        Backend.awaitQuiet();
        run(100);
    }

    /** Logs in with this phone and opens the center's "me" tab with the user's data. */
    protected void openMe(String phone) {
        loginByCode(phone);
        openCenter();
        tab("lt_tab5");
        waitFor("the user's data", () -> ("账号：" + phone).equals(textOf("tv_userName")));
    }

    /** The text of the shown view with this resource name, or null. */
    protected static String textOf(String idName) {
        TextView v = view(idName);
        return v == null ? null : v.getText().toString();
    }

    /** Opens a tab of the center (lt_tab1 … lt_tab7) and lets its data arrive. */
    protected void tab(String tabId) {
        clickId(tabId);
        run(300);
    }

    /** The list row (the item view of a RecyclerView) that shows this text. */
    protected static View row(String text) {
        waitFor("a row \"" + text + "\"", () -> findText(text) != null);
        View v = findText(text);
        ViewParent parent = v.getParent();
        while (!(parent instanceof RecyclerView)) {
            v = (View) parent;
            parent = v.getParent();
        }
        return v;
    }

    /** Taps the view with this resource name inside the row that shows this text. */
    protected static void clickInRow(String text, String idName) {
        View target = row(text).findViewById(id(idName));
        assertNotNull(idName + " in row " + text, target);
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static int id(String idName) {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The platform web view inside the SDK's (X5 stand-in) web view with this resource name. */
    protected static ShadowWebView web(String idName) {
        com.tencent.smtt.sdk.WebView x5 = view(idName);
        assertNotNull("no shown web view " + idName, x5);
        return shadowOf((android.webkit.WebView) x5.getChildAt(0));
    }

    protected static void waitToast(String text) {
        waitFor("toast \"" + text + "\"", () -> text.equals(latestToast()));
    }
}
