/*
 * Runs the login dialog from a started game through each mode: SMS code login, password login with
 * saved accounts, phone registration, tourist one-tap login, forgot password, customer service and
 * the agreement. Each test drives views by id and checks the toast, the login codes the game's
 * listener hears, what SpModel stored and what the Backend recorded. A successful login ends on
 * the sub-account picker, which pickFirstSubAccount completes. A wrong code is typed as a value
 * chosen to differ from the one the Backend sent.
 */
package com.belnedor.sdk.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belnedor.sdk.LoginTestCase;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.standin.Backend;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The login dialog (RegisterLoginDialog) in each mode a user can reach, from the game's start. */
public class RegisterLoginDialogTest extends LoginTestCase {

    /**
     * Restores RxJava's default schedulers after each test, so the TestScheduler installed by the
     * countdown test doesn't drive timers in later tests.
     */
    @After
    public void realClock() {
        RxJavaPlugins.reset();
    }

    @Test
    public void phoneAndSmsCodeLogIn() {
        startGame();
        // The newest window is the login dialog, and its navigation bar must be opaque black
        // (alpha FF).
        assertEquals("black navigation bar", 0xFF000000,
                GMcenter.windowList.get(GMcenter.windowList.size() - 1).getWindow().getNavigationBarColor());
        codeLogin("13800000001");
        pickFirstSubAccount();
        assertEquals("13800000001", SpModel.getLoginPhone());
        // After the pick, the phone is kept as the login phone and a session id exists.
        assertFalse(SpModel.getSessionId(game).isEmpty());
    }

    @Test
    public void codeLoginRefusesEmptyFieldsAndAWrongCode() {
        startGame();
        type("et_phone", "");
        clickId("btn_login");
        // Missing fields are caught in turn, the phone before the code.
        assertEquals("请输入手机号", latestToast());
        type("et_phone", "13800000002");
        clickId("btn_login");
        assertEquals("请输入验证码", latestToast());
        clickId("tv_get_code");
        waitFor("the SMS code", () -> Backend.lastSmsCode("13800000002") != null);
        type("et_code", "000000".equals(Backend.lastSmsCode("13800000002")) ? "111111" : "000000");
        clickId("btn_login");
        waitFor("the refusal", () -> "验证码错误".equals(latestToast()));
        // A refused code login reports nothing to the game's listener.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void getCodeChecksThePhoneAndCountsDownSixtySeconds() {
        // Replaces the computation scheduler with a TestScheduler, so the countdown moves only
        // when the test advances that clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        startGame();
        // A seven-digit number and an eleven-digit number beginning with 12 both get the phone
        // prompt, and the Backend records no code for the second.
        type("et_phone", "1380000");
        clickId("tv_get_code");
        assertEquals("请输入手机号", latestToast());
        type("et_phone", "12800000003");
        clickId("tv_get_code");
        assertEquals("请输入手机号", latestToast());
        assertNull(Backend.lastSmsCode("12800000003"));

        type("et_phone", "13800000003");
        clickId("tv_get_code");
        // triggerActions runs the work due at time zero, after which the label reads (60s) and the
        // button can't be tapped while it counts.
        waitFor("the countdown", () -> {
            clock.triggerActions();
            return "(60s)".contentEquals(((TextView) view("tv_get_code")).getText());
        });
        assertNotNull(Backend.lastSmsCode("13800000003"));
        assertFalse(view("tv_get_code").isClickable());
        // Worked count: advancing 59 of the 60 seconds leaves (1s). One more second ends the
        // countdown and restores the original label and clickability.
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        waitFor("one second left", () -> "(1s)".contentEquals(((TextView) view("tv_get_code")).getText()));
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        waitFor("the end of the countdown", () -> "获取验证码".contentEquals(((TextView) view("tv_get_code")).getText()));
        assertTrue(view("tv_get_code").isClickable());
    }

    @Test
    public void passwordLoginSavesTheAccountAndShowsOrHidesThePassword() {
        Backend.addAccount("pwduser01", "secret01", null, false);
        startGame();
        clickId("tv_pwd_login");
        type("et_account", "pwduser01");
        type("et_password", "secret01");
        EditText pwd = view("et_password");
        // The eye icon toggles the field between plain text and masked password display.
        clickId("iv_show_password");
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        clickId("iv_show_password");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        clickId("btn_login");
        pickFirstSubAccount();
        // A successful password login saves the account and password pair at the head of the saved
        // list.
        assertEquals(new Pair<>("pwduser01", "secret01"), SpModel.getAccountList().get(0));
        assertEquals("pwduser01", GMcenter.getInstance(game).getUsername());
    }

    @Test
    public void savedAccountListPicksAndDeletes() {
        SpModel.addAccount(new Pair<>("saved01", "pass0001"));
        SpModel.addAccount(new Pair<>("saved02", "pass0002"));
        startGame();
        clickId("tv_pwd_login");
        // The test doesn't assume which saved account is prefilled. It selects whichever one isn't
        // shown from the list, and that also fills in its password.
        String first = ((TextView) view("et_account")).getText().toString();
        String other = first.equals("saved01") ? "saved02" : "saved01";
        clickId("iv_account_list");
        row(other).performClick();
        assertEquals(other, ((TextView) view("et_account")).getText().toString());
        assertEquals(other.equals("saved01") ? "pass0001" : "pass0002",
                ((TextView) view("et_password")).getText().toString());

        // Deleting the selected account's row clears the account field and leaves only the account
        // that was first prefilled.
        clickId("iv_account_list");
        ((ViewGroup) row(other)).findViewById(view("iv_del").getId()).performClick();
        assertEquals("", ((TextView) view("et_account")).getText().toString());
        assertEquals(1, SpModel.getAccountList().size());
        assertEquals(first, SpModel.getAccountList().get(0).first);
    }

    @Test
    public void passwordLoginRefusalsReachTheGame() {
        // A banned account with the right password gets code -10 and the unavailable message. The
        // same account with a wrong password gets -1, the general failure message and no session.
        Backend.addAccount("banned01", "secret02", null, true);
        startGame();
        clickId("tv_pwd_login");
        type("et_account", "banned01");
        type("et_password", "secret02");
        clickId("btn_login");
        waitFor("the -10 answer", () -> heard.contains("login -10"));
        assertEquals(string("game_sdk_win_login_unavailable"), latestToast());

        type("et_password", "wrong999");
        clickId("btn_login");
        waitFor("the failure", () -> heard.contains("login -1"));
        assertEquals(string("game_sdk_win_login_fail"), latestToast());
        assertTrue(SpModel.getSessionId(game).isEmpty());
    }

    @Test
    public void phoneRegistrationNeedsTheAgreementAndLogsIn() {
        startGame();
        clickId("tv_register");
        type("et_phone", "13800000004");
        clickId("tv_get_code");
        waitFor("the SMS code", () -> Backend.lastSmsCode("13800000004") != null);
        type("et_code", Backend.lastSmsCode("13800000004"));
        type("et_login_pwd", "newpass04");
        ((CheckBox) view("cb_xie_yi")).setChecked(false);
        // With the agreement unchecked, registration is refused with a toast at once. After the
        // checked attempt, the wait accepts either the success toast or the sub-account picker,
        // whichever shows first.
        clickId("btn_login");
        assertEquals("请勾选同意协议", latestToast());
        ((CheckBox) view("cb_xie_yi")).setChecked(true);
        clickId("btn_login");
        waitFor("the registration", () -> "注册成功".equals(latestToast()) || findText("小号1") != null);
        pickFirstSubAccount();
        // Registration stores the typed login password on the new account.
        assertEquals("newpass04", Backend.account("13800000004").get("password"));
    }

    @Test
    public void registrationRefusesARegisteredOrBoundPhoneAndAWrongCode() {
        // The first number is itself an account name, the second is bound to another account and
        // the third belongs to no one. Each one has its own refusal below.
        Backend.addAccount("13800000005", "oldpass05", "13800000005", false);
        Backend.addAccount("bound06", "oldpass06", "13800000006", false);
        startGame();
        // a code asked for in the code-login mode, then used to register
        for (String phone : new String[]{"13800000005", "13800000006", "13800000007"}) {
            type("et_phone", phone);
            clickId("tv_get_code");
            waitFor("the SMS code", () -> Backend.lastSmsCode(phone) != null);
        }
        clickId("tv_register");
        ((CheckBox) view("cb_xie_yi")).setChecked(true);
        type("et_login_pwd", "newpass05");

        type("et_phone", "13800000005");
        type("et_code", Backend.lastSmsCode("13800000005"));
        clickId("btn_login");
        waitFor("the refusal", () -> "账号已注册".equals(latestToast()));

        type("et_phone", "13800000006");
        type("et_code", Backend.lastSmsCode("13800000006"));
        clickId("btn_login");
        waitFor("the refusal", () -> string("game_sdk_win_account_phonebinded").equals(latestToast()));

        type("et_phone", "13800000007");
        type("et_code", "000000".equals(Backend.lastSmsCode("13800000007")) ? "111111" : "000000");
        clickId("btn_login");
        waitFor("the refusal", () -> string("game_sdk_win_account_codeerr").equals(latestToast()));
        // A refused code must not create the account.
        assertNull(Backend.account("13800000007"));
    }

    @Test
    public void passwordLoginAndRegistrationGoOverHttps() throws Exception {
        // Records the SDK's API request URLs. The unknown-account login and the registration with
        // a code never requested make exactly two requests, and both must use https.
        List<String> sent = recordSdkapiUrls();
        startGame();
        clickId("tv_pwd_login");
        type("et_account", "nouser01");
        type("et_password", "secret01");
        clickId("btn_login");
        waitFor("the refusal", () -> heard.contains("login -1"));
        clickId("iv_back");
        clickId("tv_register");
        ((CheckBox) view("cb_xie_yi")).setChecked(true);
        type("et_phone", "13800000009");
        type("et_code", "000000");
        type("et_login_pwd", "newpass09");
        clickId("btn_login");
        waitFor("the refusal", () -> string("game_sdk_win_account_codeerr").equals(latestToast()));
        assertEquals(2, sent.size());
        for (String url : sent) {
            assertTrue(url, url.startsWith("https://"));
        }
    }

    @Test
    public void touristRegistersInOneTapAndLogsInAgainWithTheSavedAccount() {
        startGame();
        clickId("iv_tourist_login");
        // The time of the first tourist tap starts the one-second guard that later delays the
        // login tap.
        long tapped = System.currentTimeMillis();
        pickFirstSubAccount();
        // The one-tap registration saves exactly one tourist account, and its stored password
        // matches the Backend's.
        assertEquals(1, SpModel.getYkAccountList().size());
        String tourist = SpModel.getYkAccountList().get(0).first;
        assertEquals(Backend.account(tourist).get("password"), SpModel.getYkAccountList().get(0).second);

        clickId("logout");
        waitFor("the logout", () -> heard.contains("logout 1"));
        // After logout, login reopens the dialog, and the tourist button now fills in the saved
        // tourist account.
        GMcenter.getInstance(game).login(game, null);
        clickId("iv_tourist_login");
        assertEquals(tourist, ((TextView) view("et_account")).getText().toString());
        heard.clear();
        // The wait lasts until at least 1000 ms have passed since the first tourist tap before the
        // login button is pressed.
        waitFor("the end of the 1 s double-tap guard", () -> System.currentTimeMillis() - tapped >= 1000);
        clickId("btn_login");
        pickFirstSubAccount();
        assertEquals(tourist, GMcenter.getInstance(game).getUsername());
    }

    @Test
    public void forgotPasswordSetsANewOneAfterTheCode() {
        Backend.addAccount("forget08", "oldpass08", "13800000008", false);
        startGame();
        clickId("tv_forget_pwd");
        // The forgot-password form takes the bound phone in its account field. The same button
        // moves to the new-password step once the code is in, and then submits the new password.
        type("et_account", "13800000008");
        clickId("tv_get_code");
        waitFor("the SMS code", () -> Backend.lastSmsCode("13800000008") != null);
        type("et_code", Backend.lastSmsCode("13800000008"));
        clickId("btn_login");
        waitFor("the new-password step", () -> view("et_new_pwd") != null);
        type("et_new_pwd", "newpass08");
        type("et_confirm_pwd", "newpass09");
        clickId("btn_login");
        // A mismatched confirmation is reported at once, without waiting.
        assertEquals("新密码与确认密码不一致", latestToast());
        type("et_confirm_pwd", "newpass08");
        clickId("btn_login");
        waitFor("the reset", () -> "密码重置成功".equals(latestToast()));
        assertEquals("newpass08", Backend.account("forget08").get("password"));
        // After the reset, the get-code button shows its idle label again.
        assertEquals("获取验证码", ((TextView) view("tv_get_code")).getText().toString());
    }

    @Test
    public void backStepsThroughTheModes() {
        startGame();
        // Back returns from password login and from registration to code login, where the
        // password-login link is shown.
        clickId("tv_pwd_login");
        assertNotNull(view("et_account"));
        clickId("iv_back");
        assertNotNull(view("et_phone"));
        clickId("tv_register");
        assertNotNull(view("cb_xie_yi"));
        clickId("iv_back");
        assertNull(view("cb_xie_yi"));
        assertNotNull(view("tv_pwd_login"));
    }

    @Test
    public void customerServiceAndAgreementOpen() {
        startGame();
        clickId("tv_register");
        clickId("tv_xieyi");
        assertNotNull(findText("示例平台用户协议"));
        // The agreement loads a fixed address, not one under the Backend's base, and back closes
        // it.
        assertEquals("http://app.gameplatform.example/uploads/view/user_agreement.html", loadedUrl());
        clickId("iv_back");
        assertNull(findText("示例平台用户协议"));

        clickId("tv_kf");
        // Customer service appears only after a wait and loads the kefu page under the Backend's
        // base.
        waitFor("the customer service", () -> findText("游客客服") != null);
        assertEquals(Backend.BASE + "/h5/kefu.html", loadedUrl());
    }

    /**
     * Returns the URL last loaded by the web view that the web_view container holds as its first
     * child.
     */
    private static String loadedUrl() {
        ViewGroup web = view("web_view");
        return shadowOf((android.webkit.WebView) web.getChildAt(0)).getLastLoadedUrl();
    }
}
