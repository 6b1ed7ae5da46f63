/*
 * Follows a login into the sub-account picker and past it: picking a sub-account, a default
 * sub-account that skips the picker next time, creating one and backing out. Each test logs in by
 * SMS code on its own phone number. It then checks the center's uid and names, SpModel, the IM
 * connection and the activity notice that follows the pick.
 */
package com.belnedor.sdk.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.CheckBox;

import com.belnedor.sdk.LoginTestCase;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.standin.Backend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The sub-account step after a login (TrumpetLoginDialog) and what follows it: IM, the game, the activity notice. */
public class TrumpetLoginDialogTest extends LoginTestCase {

    @Test
    public void pickingASubAccountLogsInAndShowsTheActivityNotice() {
        startGame();
        codeLogin("13900000001");
        pickFirstSubAccount();
        String guid = GMcenter.getInstance(game).getUid();
        // The picked sub-account's uid begins with g, and picking also connects the IM client.
        assertTrue(guid.startsWith("g"));
        assertTrue(com.hyphenate.chat.EMClient.getInstance().isConnected());
        waitFor("the picker closes", () -> findText("小号1") == null);

        waitFor("the activity notice", () -> findText("开服活动") != null);
        // Choosing the notice's second tab loads activity_2 into the same web view.
        click("充值返利");
        ViewGroup web = view("web_view");
        waitFor("the tab's page", () -> (Backend.BASE + "/h5/activity_2.html")
                .equals(shadowOf((android.webkit.WebView) web.getChildAt(0)).getLastLoadedUrl()));
        // a link to another site opens in the browser, one of the page's own site in place
        android.webkit.WebView page = (android.webkit.WebView) web.getChildAt(0);
        LoginDialogTest.follow(page, "https://app.sdkvendor.example/other.html");
        assertEquals(Backend.BASE + "/h5/activity_2.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("https://app.sdkvendor.example/other.html",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        LoginDialogTest.follow(page, Backend.BASE + "/h5/activity_1.html");
        assertEquals(Backend.BASE + "/h5/activity_1.html", shadowOf(page).getLastLoadedUrl());
        ((CheckBox) view("cb_tips")).setChecked(true);
        // Checking the no-more-reminders box brings a success toast, and closing then removes the
        // notice.
        waitFor("no more reminders", () -> "设置成功".equals(latestToast()));
        clickId("tv_close");
        assertNull(findText("开服活动"));
    }

    @Test
    public void theDefaultSubAccountSkipsThePickerNextTime() {
        startGame();
        codeLogin("13900000002");
        waitFor("the sub-account list", () -> findText("小号1") != null);
        ViewGroup first = (ViewGroup) row("小号1");
        // Ticking the first row's default box stores its guid at once, before the pick.
        first.findViewById(view("cb_default").getId()).performClick();
        assertFalse(SpModel.getGuidDefault().isEmpty());
        String guid = SpModel.getGuidDefault();
        pickFirstSubAccount();

        clickId("logout");
        waitFor("the logout", () -> heard.contains("logout 1"));
        heard.clear();
        // A second login on the same phone uses the stored default, so the game hears login 1 with
        // that guid and the name 小号1 without the picker appearing.
        GMcenter.getInstance(game).login(game, null);
        codeLogin("13900000002");
        waitFor("the game hears the login", () -> heard.contains("login 1"));
        assertEquals(guid, GMcenter.getInstance(game).getUid());
        assertEquals("小号1", GMcenter.getInstance(game).getXUserName());
        assertNull("no picker", findText("小号1"));
    }

    @Test
    public void addCreatesASubAccountAndBackLogsOut() {
        startGame();
        codeLogin("13900000003");
        waitFor("the sub-account list", () -> findText("小号1") != null);
        // The explanation hides the list until it is confirmed. Add then prefills 小号2 after the
        // existing 小号1, and confirming creates it and closes the editor.
        clickId("tv_explain");
        assertNull(findText("小号1"));
        clickId("tv_confirm");
        clickId("tv_add");
        assertEquals("小号2", ((android.widget.TextView) view("et_content")).getText().toString());
        clickId("tv_confirm");
        waitFor("the server's answer", () -> "创建成功".equals(latestToast()));
        waitFor("the new sub-account in the list", () -> findText("小号2") != null && view("et_content") == null);

        // Back from the picker logs out: the game hears logout 1, the session is cleared and the
        // picker closes.
        clickId("iv_back");
        waitFor("the logout", () -> heard.contains("logout 1"));
        assertTrue(SpModel.getSessionId(game).isEmpty());
        assertNull(findText("小号1"));
    }
}
