/*
 * Exercises the older login screen that LoginActivity hosts, against Backend: password login and
 * its failures, the saved-account dropdown, a recreated host, phone and account registration,
 * password reset and account finding, one-key tourist registration, the notice page after login,
 * and third-party logins through a separate login app or a web page. Each test starts with
 * openLogin, which inits the SDK from a plain activity and then builds LoginActivity; reopenLogin
 * builds another LoginActivity over the same SDK state. LoginListener callbacks are kept as
 * strings in results, so a test asserts the whole sequence of outcomes. Accounts made beforehand
 * go through MarketAPI's request methods directly, with payloads built by Utils.
 */
package com.belnedor.sdk.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebResourceRequest;
import android.widget.ListView;
import android.widget.TextView;

import com.belnedor.sdk.LoginActivity;
import com.belnedor.sdk.SdkTestCase;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.listener.InitListener;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.util.DeviceInfo;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.Utils;
import com.belnedor.standin.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The legacy login screen LoginDialog in its host LoginActivity, and the screens it opens. */
public class LoginDialogTest extends SdkTestCase {

    /**
     * Every LoginListener callback and init failure in arrival order, as text such as "login 1" or
     * "cancel 0".
     */
    private final List<String> results = new ArrayList<>();
    /**
     * The latest LoginActivity; each reopenLogin replaces it, so login.get() refers to the newest
     * host.
     */
    private ActivityController<LoginActivity> login;

    /** A game inits the SDK, then opens LoginActivity. */
    private void openLogin() {
        // Any started Activity can give GMcenter its context, and the SDK is inited from it before
        // any login screen exists.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GMcenter center = GMcenter.getInstance(game);
        // A one-element array lets the init callback flag readiness from the anonymous class for
        // the wait below.
        final boolean[] ready = {false};
        center.setLoginListener(new LoginListener() {
            public void loginSuccessed(String code) { results.add("login " + code); }
            public void logoutSuccessed(String code) { results.add("logout " + code); }
            public void logcancelSuccessed(String code) { results.add("cancel " + code); }
        });
        center.setInitListener(new InitListener() {
            public void onSuccess(int result) { ready[0] = true; }
            // An init failure is recorded in results rather than thrown, so it shows in the
            // asserted sequence.
            public void onFailure(int code, String message) { results.add("init failed " + message); }
        });
        waitFor("SDK init", () -> ready[0]);
        reopenLogin();
    }

    private void reopenLogin() {
        // setup runs the host through create, start and resume, but the dialog appears a little
        // later, hence the wait for its login button.
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor("login dialog", () -> view("btn_login") != null);
    }

    /** An account made beforehand through the legacy register call. */
    private static void registerAccount(String user, String pwd) {
        // The account JSON is encoded by Utils and then URL-encoded; no listener is passed, so the
        // test polls Backend until the account exists.
        MarketAPI.register(RuntimeEnvironment.getApplication(), null, URLEncoder.encode(Utils.toEncode(
                Utils.getJsonInfo("reg", null, user, pwd, "", "", GMcenter.getConfigInfo()))));
        waitFor("account " + user, () -> Backend.account(user) != null);
    }

    /** An account made beforehand through the legacy phone register calls (code, then reg_phone). */
    private static void registerPhoneAccount(String phone, String pwd) {
        // A phone account needs two requests in order: the code request, then reg_phone carrying
        // the code Backend recorded for that phone.
        MarketAPI.verifyCodeGet2(RuntimeEnvironment.getApplication(), null, URLEncoder.encode(Utils.toEncode(
                Utils.getCheckCodeJsonInfo("checkcode", null, phone, phone, "3", ""))));
        waitFor("code for " + phone, () -> Backend.lastSmsCode(phone) != null);
        MarketAPI.registerPhone(RuntimeEnvironment.getApplication(), null, URLEncoder.encode(Utils.toEncode(
                Utils.getPhoneJsonInfo("reg_phone", null, phone, pwd, Backend.lastSmsCode(phone), "", "", "",
                        GMcenter.getConfigInfo()))));
        waitFor("account " + phone, () -> Backend.account(phone) != null);
    }

    /** Taps the list row showing this text. */
    private static void tapRow(String text) {
        // The row is the label's parent, so the click goes there; idling the main looper runs what
        // the click posted.
        TextView label = findText(text);
        assertNotNull("no row " + text, label);
        ((android.view.View) label.getParent()).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void logIn(String user, String pwd) {
        type("et_account", user);
        type("et_password", pwd);
        click("登录");
    }

    @Test
    public void passwordLogin() {
        openLogin();
        registerAccount("player01", "abc123");
        logIn("player01", "abc123");
        waitFor("login result", () -> !results.isEmpty());
        // A successful password login reports code 1 once, and the host activity then finishes.
        assertEquals("[login 1]", results.toString());
        assertEquals(1, GMcenter.getInstance(login.get()).getIsLogin());
        assertEquals("player01", SpModel.getUserName(login.get()));
        assertTrue("host closed", login.get().isFinishing());
    }

    @Test
    public void wrongPasswordFails() {
        openLogin();
        registerAccount("player01", "abc123");
        logIn("player01", "abc999");
        waitFor("login result", () -> !results.isEmpty());
        // A wrong password reports -1 through the listener and shows the failure toast.
        assertEquals("[login -1]", results.toString());
        assertEquals("登录失败", latestToast());
        // An empty password is refused on the spot with a different toast, without a request or a
        // callback.
        logIn("player01", "");
        assertEquals("账号或密码错误", latestToast());
    }

    @Test
    public void savedAccountsFillTheForm() {
        openLogin();
        registerAccount("player01", "abc123");
        registerAccount("player02", "abc456");
        logIn("player01", "abc123");
        waitFor("first login", () -> results.size() == 1);
        // A fresh host fills the account field with the last account that logged in.
        reopenLogin();
        assertEquals("player01", ((TextView) view("et_account")).getText().toString());
        logIn("player02", "abc456");
        waitFor("second login", () -> results.size() == 2);
        reopenLogin();
        clickId("iv_account_list");
        // Picking a saved account from the dropdown also fills its saved password.
        tapRow("player01");
        assertEquals("abc123", ((TextView) view("et_password")).getText().toString());
        clickId("iv_account_list"); // player01's delete icon: player02 keeps its place and password
        android.view.View first = ((ListView) view("lv_account_list")).getChildAt(0);
        // The delete icon's id is looked up by name in the first row of the open dropdown, then
        // tapped.
        first.findViewById(first.getResources().getIdentifier("iv_delete", "id", first.getContext().getPackageName())).performClick();
        reopenLogin();
        clickId("iv_account_list");
        tapRow("player02");
        assertEquals("abc456", ((TextView) view("et_password")).getText().toString());
        clickId("iv_account_list");
        // The clear-records row empties the saved list and the account field.
        tapRow("清空账号记录");
        assertEquals(0, SpModel.getUserNums(login.get()));
        assertEquals("", ((TextView) view("et_account")).getText().toString());
        logIn("player01", "abc123"); // the first account saved after the list was cleared
        waitFor("third login", () -> results.size() == 3);
        reopenLogin();
        clickId("iv_account_list");
        // After one new login the dropdown holds two items, with player01 at the top.
        assertEquals(2, ((ListView) view("lv_account_list")).getCount());
        assertEquals("player01", ((ListView) view("lv_account_list")).getItemAtPosition(0));
    }

    @Test
    public void recreatedHostShowsOneLoginDialog() {
        openLogin();
        // Recreating the host must not stack a second login dialog: exactly one shown window may
        // contain the login button.
        login.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int shown = 0;
        for (android.view.View root : windows()) {
            // The login button's id is taken from the view found now and searched for in every
            // window root.
            if (root.isShown() && root.findViewById(view("btn_login").getId()) != null) {
                shown++;
            }
        }
        assertEquals(1, shown);
        // Login still works from the one dialog left after the recreation.
        registerAccount("player01", "abc123");
        logIn("player01", "abc123");
        waitFor("login result", () -> !results.isEmpty());
        assertEquals("[login 1]", results.toString());
    }

    @Test
    public void closedRegisterKeepsTheLogin() {
        // With registration closed by the login config key, the register button only shows a toast
        // and the login dialog stays.
        Backend.setLoginKey("closereg", 1);
        openLogin();
        click("注册账号");
        assertEquals("注册已关闭", latestToast());
        assertNotNull(view("btn_login"));
    }

    @Test
    public void autoLoginBox() {
        openLogin();
        // Each tap on the auto-login row flips the stored setting, so two taps bring back the
        // starting value.
        boolean before = SpModel.isAutoLogin(login.get());
        clickId("ll_auto_login");
        assertEquals(!before, SpModel.isAutoLogin(login.get()));
        clickId("ll_auto_login");
        assertEquals(before, SpModel.isAutoLogin(login.get()));
    }

    @Test
    public void oneKeyRegister() {
        openLogin();
        clickId("ll_tourist_login");
        // The one-key screen fills the offered name after it opens, so the wait needs a non-empty
        // name field.
        waitFor("offered name", () -> view("et_user_name") != null
                && ((TextView) view("et_user_name")).getText().length() > 0);
        String name = ((TextView) view("et_user_name")).getText().toString();
        String pwd = ((TextView) view("et_password")).getText().toString();
        click("截图保存");
        assertEquals("账号密码已截图保存到相册", latestToast());
        click("进入游戏");
        waitFor("registered", () -> "注册成功".equals(latestToast()));
        // The account is registered with exactly the password the screen offered.
        assertEquals(pwd, Backend.account(name).get("password"));
        assertEquals(name, SpModel.getUserName(login.get()));
        assertTrue("host closed", login.get().isFinishing());
        // Saving the screenshot and registering make two inserts into the content resolver, the
        // first into the external image store.
        assertEquals(2, shadowOf(login.get().getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(login.get().getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void phoneRegister() {
        openLogin();
        click("注册账号");
        waitFor("phone register", () -> view("et_tel") != null);
        type("et_tel", "13800000001");
        click("获取验证码");
        waitFor("code sent", () -> Backend.lastSmsCode("13800000001") != null);
        type("et_identifying_code", Backend.lastSmsCode("13800000001"));
        type("et_password", "abc123");
        // The register button sends the phone, the code Backend sent and the password; the new
        // account is keyed by the phone.
        click("注册");
        waitFor("registered", () -> "注册成功".equals(latestToast()));
        Map<String, Object> account = Backend.account("13800000001");
        assertEquals("abc123", account.get("password"));
        assertEquals("13800000001", account.get("phone"));
        waitFor("back to login", () -> view("btn_login") != null);
        // After registering, the login dialog comes back with the new phone in the account field.
        assertEquals("13800000001", ((TextView) view("et_account")).getText().toString());
        // the same phone again
        click("注册账号");
        waitFor("phone register", () -> view("et_tel") != null);
        type("et_tel", "13800000001");
        click("获取验证码");
        // Asking a code for a phone that already has an account is refused with a toast.
        waitFor("refused", () -> "该手机号已被绑定".equals(latestToast()));
        // Dismissing the register screen closes the whole host, not only that screen.
        clickId("iv_dismiss");
        assertTrue("host closed", login.get().isFinishing());
        assertNull(view("et_tel"));
    }

    @Test
    public void commonRegister() {
        // With phone registration turned off by this key, the register button opens the account
        // form with a repeated password instead.
        Backend.setLoginKey("phoneregister", 0);
        openLogin();
        click("注册账号");
        waitFor("common register", () -> view("et_repeat_password") != null);
        type("et_account", "player03");
        type("et_password", "abc123");
        type("et_repeat_password", "abc124");
        click("注册");
        // Mismatched passwords are refused locally with a toast, with no request.
        assertEquals("两次输入的密码不一致", latestToast());
        type("et_repeat_password", "abc123");
        click("注册");
        waitFor("registered", () -> "注册成功".equals(latestToast()));
        assertEquals("abc123", Backend.account("player03").get("password"));
        waitFor("back to login", () -> view("btn_login") != null);
        logIn("player03", "abc123");
        waitFor("login", () -> !results.isEmpty());
        assertEquals("[login 1]", results.toString());
    }

    @Test
    public void findAndResetPassword() {
        openLogin();
        registerPhoneAccount("13800000002", "abc123");
        click("忘记密码？");
        waitFor("find password", () -> view("et_bind_address") != null);
        type("et_bind_address", "13800000009");
        click("下一步");
        // A phone that no account is bound to is refused at the first step.
        waitFor("not bound", () -> "该账号未绑定手机号".equals(latestToast()));
        type("et_bind_address", "13800000002");
        click("下一步");
        waitFor("reset password", () -> view("et_identifying_code") != null);
        // The next step has already had a code sent to the bound phone, so Backend holds it.
        type("et_identifying_code", Backend.lastSmsCode("13800000002"));
        type("et_new_pwd", "new1234");
        type("et_confirm_new_pwd", "new1234");
        clickId("btn_save");
        // A reset closes the host and replaces the stored password.
        waitFor("reset", () -> "密码重置成功".equals(latestToast()));
        assertTrue("host closed", login.get().isFinishing());
        assertEquals("new1234", Backend.account("13800000002").get("password"));
    }

    @Test
    public void findAccount() {
        openLogin();
        registerPhoneAccount("13800000003", "abc123");
        click("忘记密码？");
        waitFor("find password", () -> view("et_bind_address") != null);
        type("et_bind_address", "13800000003");
        click("下一步");
        waitFor("reset password", () -> view("et_identifying_code") != null);
        // A code that surely differs from the one sent, so finding the account fails first.
        type("et_identifying_code", "000000".equals(Backend.lastSmsCode("13800000003")) ? "111111" : "000000");
        click("找回账号");
        waitFor("wrong code", () -> "找回账号失败".equals(latestToast()));
        type("et_identifying_code", Backend.lastSmsCode("13800000003"));
        click("找回账号");
        // Finding the account sends it to the bound phone and closes the host.
        waitFor("found", () -> "账号已发送至：13800000003".equals(latestToast()));
        assertTrue("host closed", login.get().isFinishing());
    }

    @Test
    public void noticeAfterLoginDownloadsApkAndCloses() {
        // This key turns on the notice page shown after a successful login, while the login
        // callback still arrives first.
        Backend.setLoginKey("gonggaostatus", 1);
        openLogin();
        registerAccount("player01", "abc123");
        logIn("player01", "abc123");
        waitFor("notice", () -> findText("公告") != null);
        assertEquals("[login 1]", results.toString());
        // The SDK's web view holds the platform WebView as its first child, whose shadow reports
        // what was loaded.
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) view("web_view")).getChildAt(0);
        assertEquals(Backend.BASE + "/h5/notice.html", shadowOf(web).getLastLoadedUrl());
        // A link to an APK starts a DownloadManager request for that URL and a toast naming the
        // file.
        follow(web, Backend.BASE + "/download/game.apk");
        assertEquals("正在下载 game.apk", latestToast());
        DownloadManager dm = (DownloadManager) login.get().getSystemService(Activity.DOWNLOAD_SERVICE);
        assertEquals(Uri.parse(Backend.BASE + "/download/game.apk"),
                shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1)).getUri());
        // The file name comes from the path alone, so update.apk?from=a/b is announced as
        // update.apk.
        follow(web, Backend.BASE + "/download/update.apk?from=a/b");
        assertEquals("正在下载 update.apk", latestToast());
        // The dismiss action in the notice's URL closes the host.
        follow(web, Backend.BASE + "/h5/notice.html?ac=dismiss");
        assertTrue("host closed", login.get().isFinishing());
    }

    /**
     * Calls the page's WebViewClient directly as though a main-frame GET navigation with a user
     * gesture had been made to url.
     */
    static void follow(android.webkit.WebView web, String url) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        });
    }

    @Test
    public void weChatAndQqThroughTheMediatorApp() {
        // Both config keys turn on the two app login rows.
        Backend.setLoginKey("weixinlogin", 1);
        Backend.setLoginKey("qqlogin", 1);
        openLogin();
        clickId("ll_wechat_login");
        // Without the messaging app installed, its login row only shows a toast.
        assertEquals("您还没有安装微信", latestToast());
        installApp("com.tencent.mm");
        clickId("ll_wechat_login"); // no login app yet: its bundled APK goes to the installer
        assertEquals("application/vnd.android.package-archive",
                shadowOf(login.get()).getNextStartedActivityForResult().intent.getType());
        // The bundled login APK is written into the host's files directory before the installer is
        // asked to open it.
        assertTrue(new java.io.File(login.get().getFilesDir(), "MediatorSDK.apk").length() > 0);
        // Once the login app is installed, the other row starts its LoginActivity for a result,
        // naming the way and a signature.
        installApp("com.cy.sdk.youxi05");
        clickId("ll_qq_login");
        ShadowActivity.IntentForResult asked = shadowOf(login.get()).getNextStartedActivityForResult();
        assertEquals(new ComponentName("com.cy.sdk.youxi05", "com.github.norlelin.ui.LoginActivity"),
                asked.intent.getComponent());
        assertEquals("qq", asked.intent.getStringExtra("way"));
        // The signature is the MD5 of a fixed string, as Utils computes it.
        assertEquals(Utils.getMD5("yyjiasdk"), asked.intent.getStringExtra("sign"));
        reopenLogin();
        clickId("ll_wechat_login");
        asked = shadowOf(login.get()).getNextStartedActivityForResult();
        assertEquals("weixin", asked.intent.getStringExtra("way"));
        // the mediator's answer reaches the SDK through the host
        shadowOf(login.get()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("action", "onComplete").putExtra("loginWay", "weixin")
                .putExtra("uid", "oWx123456789012").putExtra("openid", "openid1").putExtra("name", "微信用户"));
        // The returned uid becomes the account name: wx_ plus its first twelve characters, so
        // oWx123456789012 gives wx_oWx123456789.
        waitFor("WeChat login", () -> Backend.account("wx_oWx123456789") != null);
        assertEquals("4", SpModel.getLoginType(login.get()));
        assertEquals("wx_oWx123456789", SpModel.getUserName(login.get()));
        assertTrue("host closed", login.get().isFinishing());
    }

    @Test
    public void sinaOpensTheWebLogin() {
        Backend.setLoginKey("weibologin", 1);
        openLogin();
        // This row opens a web login page whose URL starts with the login address and an appid
        // parameter; the back button returns to the login dialog.
        clickId("ll_sina_login");
        waitFor("web login", () -> findText("新浪微博登录") != null);
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) view("web_view")).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://app.gamesdk.example/api/sdk/sinalogin.html?appid="));
        clickId("iv_back");
        waitFor("back to login", () -> view("btn_login") != null);
    }
}
