package com.belnedor.sdk;

import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.demo.wyx1017.MainActivity;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.standin.Backend;

import com.belnedor.sdk.window.CenterPopupWindow;
import com.belnedor.sdk.window.FloatView;
import com.belnedor.sdk.window.base.BaseDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the login tests: the demo's MainActivity starts, the SDK inits and checks the login, and what the game's
 * LoginListener hears is recorded (then handed on to the demo's own listener).
 */
public abstract class LoginTestCase extends SdkTestCase {
    protected final List<String> heard = new ArrayList<>();
    protected MainActivity game;

    private ActivityController<MainActivity> screen;

    /** Starts the demo game and waits until the SDK's login dialog shows. */
    protected MainActivity startGame() {
        launchGame();
        waitFor("the login dialog", () -> view("btn_login") != null);
        return game;
    }

    /** Ends the game as a closed app does (what it stored stays) and starts it again. */
    protected void restartGame() throws Exception {
        for (BaseDialog dialog : new ArrayList<>(GMcenter.windowList)) {
            dialog.dismiss();
        }
        screen.pause().stop().destroy();
        setStatic(GMcenter.class, "mCenter", null);
        GMcenter.windowList.clear();
        setStatic(CenterPopupWindow.class, "mCenterPopupWindow", null);
        setStatic(FloatView.class, "fView", null);
        heard.clear();
        launchGame();
    }

    /** Starts the demo game; the SDK inits and checks the login. */
    protected void launchGame() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        game = screen.get();
        LoginListener demo = GMcenter.getInstance(game).getLoginListener();
        GMcenter.getInstance(game).setLoginListener(new LoginListener() {
            @Override
            public void loginSuccessed(String code) {
                heard.add("login " + code);
                demo.loginSuccessed(code);
            }

            @Override
            public void logoutSuccessed(String code) {
                heard.add("logout " + code);
                demo.logoutSuccessed(code);
            }

            @Override
            public void logcancelSuccessed(String code) {
                heard.add("cancel " + code);
                demo.logcancelSuccessed(code);
            }
        });
    }

    /** Logs in with phone + SMS code in the login dialog's default mode. */
    protected void codeLogin(String phone) {
        type("et_phone", phone);
        clickId("tv_get_code");
        waitFor("the SMS code", () -> Backend.lastSmsCode(phone) != null);
        type("et_code", Backend.lastSmsCode(phone));
        clickId("btn_login");
    }

    /** A string resource's text. */
    protected static String string(String name) {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /** The list row (RecyclerView item) that shows this text. */
    protected static View row(String text) {
        View v = findText(text);
        assertNotNull("no row shows " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Picks the first sub-account in the sub-account dialog and waits for the login to reach the game. */
    protected void pickFirstSubAccount() {
        waitFor("the sub-account list", () -> findText("小号1") != null);
        row("小号1").performClick();
        waitFor("the game hears the login", () -> heard.contains("login 1"));
        assertNotNull(GMcenter.getInstance(game).getUid());
    }
}
