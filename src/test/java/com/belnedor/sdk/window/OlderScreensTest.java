/*
 * Opens the SDK's earlier dialogs and the ones nothing else opens straight from their constructors
 * or builders, and checks that each one shows and reacts. Each test first calls initSdk, which
 * waits until the SDK reports a successful init. Views are then found by name through MResource
 * against the same activity. The login tests watch the game's LoginListener for result codes and
 * record the API request URLs to check that each one used https.
 */
package com.belnedor.sdk.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.belnedor.sdk.SdkTestCase;
import com.belnedor.sdk.base.info.MobileInfo;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.listener.InitListener;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.listener.PopWindowInterface;
import com.belnedor.sdk.util.NetUtil;
import com.belnedor.standin.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The earlier versions and the screens nothing opens yet: each opens from its own constructor or builder. */
public class OlderScreensTest extends SdkTestCase {

    /**
     * Builds a fully set-up activity and waits for the init listener's onSuccess. The one-element
     * array lets the anonymous listener set a flag that the lambda passed to waitFor can read.
     * onFailure does nothing, so a failed init leaves the flag false and the wait never succeeds.
     */
    private Activity initSdk() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GMcenter center = GMcenter.getInstance(game);
        final boolean[] ready = {false};
        center.setInitListener(new InitListener() {
            public void onSuccess(int result) { ready[0] = true; }
            public void onFailure(int code, String message) { }
        });
        waitFor("SDK init", () -> ready[0]);
        return game;
    }

    @Test
    public void eachOpens() {
        Activity game = initSdk();

        // Builds the older register/login dialog straight in password-login mode, opening from the
        // left. The visible password field proves that the mode took effect.
        RegisterLoginDialogOld registerLogin = new RegisterLoginDialogOld.Builder(game)
                .setType(RegisterLoginDialogOld.Type.TYPE_PWD_LOGIN)
                .setDirection(com.belnedor.sdk.window.base.BaseDirectionDialog.Direction.LEFT).create();
        registerLogin.showPopupWindow();
        assertTrue(registerLogin.isShowing());
        assertTrue(registerLogin.findViewById(MResource.getIdById(game, "et_password")).isShown());
        registerLogin.dismiss();

        TrumpetLoginDialogOld trumpet = new TrumpetLoginDialogOld(game);
        trumpet.showPopupWindow();
        assertTrue(trumpet.isShowing());
        trumpet.dismiss();

        NoticeDialog2Old notice = new NoticeDialog2Old(game);
        notice.setUrl(Backend.BASE + "/h5/activity_1.html");
        notice.showPopupWindow();
        assertTrue(notice.isShowing());
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) notice.findViewById(
                MResource.getIdById(game, "web_view"))).getChildAt(0);
        assertEquals(Backend.BASE + "/h5/activity_1.html", shadowOf(web).getLastLoadedUrl());
        // Following a link to another site keeps the web view on the notice page and starts an
        // activity that carries the link instead, which the two asserts below check.
        LoginDialogTest.follow(web, "https://app.sdkvendor.example/other.html");
        assertEquals(Backend.BASE + "/h5/activity_1.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://app.sdkvendor.example/other.html", shadowOf(game).getNextStartedActivity().getDataString());
        notice.dismiss();

        PhoneLoginDialog phoneLogin = new PhoneLoginDialog(game);
        phoneLogin.showPopupWindow();
        assertTrue(phoneLogin.isShowing());
        // The password-login link closes this dialog, and the password field then shows up
        // elsewhere, so the test waits for et_password instead of checking at once.
        phoneLogin.findViewById(MResource.getIdById(game, "tv_pwd_login")).performClick();
        assertFalse(phoneLogin.isShowing());
        waitFor("the password login", () -> view("et_password") != null);

        PayDialog pay = new PayDialog(game);
        pay.show();
        assertTrue(pay.isShowing());
        android.webkit.WebView payWeb = (android.webkit.WebView) ((ViewGroup) pay.findViewById(
                MResource.getIdById(game, "web_view"))).getChildAt(0);
        // The test loads the pay page itself. An outside link is again handed to a started
        // activity while the web view stays on the pay URL.
        payWeb.loadUrl(Backend.BASE + "/h5/pay.html?order_id=1");
        LoginDialogTest.follow(payWeb, "https://app.sdkvendor.example/other.html");
        assertEquals(Backend.BASE + "/h5/pay.html?order_id=1", shadowOf(payWeb).getLastLoadedUrl());
        assertEquals("https://app.sdkvendor.example/other.html", shadowOf(game).getNextStartedActivity().getDataString());
        pay.dismiss();

        NewPayDialog newPay = new NewPayDialog(game);
        newPay.showPopupWindow();
        assertTrue(newPay.isShowing());
        // The second tab closes the pay dialog and leaves a NewCouponDialog as the newest entry in
        // the center's window list.
        newPay.findViewById(MResource.getIdById(game, "tab2")).performClick();
        assertFalse(newPay.isShowing());
        assertTrue(GMcenter.windowList.get(GMcenter.windowList.size() - 1) instanceof NewCouponDialog);
        // With TYPE_3 the two payment choices act as a pair: checking one unchecks the other, and
        // both orders are tried.
        NewPayDialog choose = new NewPayDialog(game, NewPayDialog.TYPE_3);
        choose.showPopupWindow();
        CheckedTextView ali = choose.findViewById(MResource.getIdById(game, "cb_ali"));
        CheckedTextView wx = choose.findViewById(MResource.getIdById(game, "cb_wx"));
        ali.performClick();
        assertTrue(ali.isChecked() && !wx.isChecked());
        wx.performClick();
        assertTrue(wx.isChecked() && !ali.isChecked());
        choose.dismiss();

        List<String> taps = new ArrayList<>();
        // An anonymous subclass whose instance initializer sets an empty layout, so the base
        // window can be shown without a named subclass. Idling the main looper runs whatever
        // showing posted before isShowing is checked.
        BaseWindowDialog window = new BaseWindowDialog(game) {
            {
                setContentView(MResource.getIdByLayout(game, "layout_empty"));
            }
        };
        window.showPopupWindow();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(window.isShowing());
        window.dismiss();

        // The background becomes the activity's content, and the looper is idled so it is laid out
        // and reported as shown.
        BasePopBackground background = new BasePopBackground(game, 1f, false, true, true, new PopWindowInterface() {
            public void backbuttonclick() { taps.add("back"); }
            public void closewindow() { taps.add("close"); }
        });
        game.setContentView(background);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(background.isShown());

        // The device language must be non-empty and the network access-point name non-null on the
        // test device.
        MobileInfo info = new MobileInfo(game);
        assertFalse(info.getLanguage().isEmpty());
        assertNotNull(NetUtil.getAccessPointTypeName(game));
    }

    @Test
    public void earlierLoginDialogsLogInOverHttps() throws Exception {
        Activity game = initSdk();
        List<String> heard = new ArrayList<>();
        GMcenter.getInstance(game).setLoginListener(new LoginListener() {
            public void loginSuccessed(String code) { heard.add("login " + code); }
            public void logoutSuccessed(String code) { }
            public void logcancelSuccessed(String code) { }
        });
        // Records each SDK request URL from here on. The tourist login and the refused password
        // login make exactly two requests, and each URL must start with https.
        List<String> sent = recordSdkapiUrls();
        PhoneLoginDialog phoneLogin = new PhoneLoginDialog(game);
        phoneLogin.showPopupWindow();
        // A successful tourist login reports code 1 to the game's listener.
        phoneLogin.findViewById(MResource.getIdById(game, "iv_tourist_login")).performClick();
        waitFor("the tourist login", () -> heard.contains("login 1"));

        // The account exists with a known password, so typing a different password is refused with
        // code -1.
        Backend.addAccount("olduser01", "secret01", null, false);
        RegisterLoginDialogOld registerLogin = new RegisterLoginDialogOld.Builder(game)
                .setType(RegisterLoginDialogOld.Type.TYPE_PWD_LOGIN).create();
        registerLogin.showPopupWindow();
        ((TextView) registerLogin.findViewById(MResource.getIdById(game, "et_account"))).setText("olduser01");
        ((TextView) registerLogin.findViewById(MResource.getIdById(game, "et_password"))).setText("wrong999");
        registerLogin.findViewById(MResource.getIdById(game, "btn_login")).performClick();
        waitFor("the refusal", () -> heard.contains("login -1"));
        registerLogin.dismiss();
        assertEquals(2, sent.size());
        for (String url : sent) {
            assertTrue(url, url.startsWith("https://"));
        }
    }

    @Test
    public void earlierForgotPasswordSendsTheCodeToTheTypedPhone() {
        Activity game = initSdk();
        Backend.addAccount("forget10", "oldpass10", "13800000010", false);
        // In forgot-password mode the phone number is typed into the account field. Tapping
        // get-code must send a code to that typed number, which the wait checks through the
        // Backend's record of sent codes.
        RegisterLoginDialogOld forgot = new RegisterLoginDialogOld.Builder(game)
                .setType(RegisterLoginDialogOld.Type.TYPE_FORGET_PWD).create();
        forgot.showPopupWindow();
        ((TextView) forgot.findViewById(MResource.getIdById(game, "et_account"))).setText("13800000010");
        forgot.findViewById(MResource.getIdById(game, "tv_get_code")).performClick();
        waitFor("the SMS code", () -> Backend.lastSmsCode("13800000010") != null);
        forgot.dismiss();
    }
}
