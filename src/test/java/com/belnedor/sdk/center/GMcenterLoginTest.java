package com.belnedor.sdk.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belnedor.sdk.LoginTestCase;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.window.FloatView;
import com.belnedor.standin.Backend;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** GMcenter's login check on a later start (token / stored credentials) and its logout. */
public class GMcenterLoginTest extends LoginTestCase {

    @Test
    public void theNextStartLogsInWithTheStoredToken() throws Exception {
        startGame();
        codeLogin("13700000001");
        pickFirstSubAccount();
        // The restart keeps what SpModel stored on the first start. The sub-account is still
        // picked, but the assert below shows that no login dialog came up.
        restartGame();
        pickFirstSubAccount();
        assertNull("no login dialog", view("btn_login"));
        assertEquals("13700000001", GMcenter.getInstance(game).getUsername());
    }

    @Test
    public void aRefusedTokenLogsOutWithTheServersMessage() throws Exception {
        startGame();
        codeLogin("13700000002");
        pickFirstSubAccount();
        SpModel.setSdkToken("0000expired");
        restartGame();
        waitFor("the logout", () -> heard.contains("logout 1"));
        assertEquals("登录已失效，请重新登录", latestToast());
        // A refused token clears the stored session id, and the game is told of a logout but never
        // of a login.
        assertTrue(SpModel.getSessionId(game).isEmpty());
        assertFalse(heard.contains("login 1"));
    }

    @Test
    public void withoutATokenTheStoredAccountAndPasswordLogIn() throws Exception {
        Backend.addAccount("stored01", "secret03", null, false);
        startGame();
        clickId("tv_pwd_login");
        type("et_account", "stored01");
        type("et_password", "secret03");
        clickId("btn_login");
        pickFirstSubAccount();
        // Empties the token so that the restart has only the stored account and password to log in
        // with.
        SpModel.setSdkToken("");
        restartGame();
        pickFirstSubAccount();
        assertEquals("stored01", GMcenter.getInstance(game).getUsername());
    }

    @Test
    public void theListenerGivenToLoginHearsTheLogin() {
        startGame();
        List<String> mine = new ArrayList<>();
        // This listener is passed to login itself. Only loginSuccessed records anything, so the
        // wait below proves that this listener, not just the game's own, hears the login.
        GMcenter.getInstance(game).login(game, new LoginListener() {
            @Override
            public void loginSuccessed(String code) {
                mine.add("login " + code);
            }

            @Override
            public void logoutSuccessed(String code) {
            }

            @Override
            public void logcancelSuccessed(String code) {
            }
        });
        codeLogin("13700000004");
        waitFor("the sub-account list", () -> findText("小号1") != null);
        // Clicks the row holding the sub-account's text.
        row("小号1").performClick();
        waitFor("the login's listener hears it", () -> mine.contains("login 1"));
    }

    @Test
    public void logoutClosesTheDialogsClearsTheSessionAndTellsTheServer() {
        startGame();
        codeLogin("13700000003");
        pickFirstSubAccount();
        waitFor("the activity notice", () -> findText("开服活动") != null);
        // The server must hold at least one open session for the account, so the check after
        // logout shows a real change.
        assertTrue(Backend.openSessions("13700000003") > 0);
        assertEquals(View.VISIBLE, FloatView.getInstance(game).getVisibility());

        // Closing the notice, clearing the session and token, and hiding the float ball are
        // checked right after the click. The game's listener and the server are waited for,
        // because they are reached later.
        clickId("logout");
        assertNull("the notice closed", findText("开服活动"));
        assertTrue(SpModel.getSessionId(game).isEmpty());
        assertTrue(SpModel.getSdkToken().isEmpty());
        assertEquals(View.GONE, FloatView.getInstance(game).getVisibility());
        waitFor("the game hears the logout", () -> heard.contains("logout 1"));
        waitFor("the server ends the sessions", () -> Backend.openSessions("13700000003") == 0);
    }
}
