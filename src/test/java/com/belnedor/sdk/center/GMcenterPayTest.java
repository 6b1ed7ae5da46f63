package com.belnedor.sdk.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belnedor.sdk.PayActivity;
import com.belnedor.sdk.SdkTestCase;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.demo.wyx1017.MainActivity;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.window.BindTelDialog;
import com.belnedor.sdk.window.LoginTipDialog;
import com.belnedor.standin.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Pay from the demo's pay button (GMcenter.pay): login first, the real-name and bind-phone prompts by the
 * getloginkey rules, CLOSEPAY, the pay-way dialog (order, pay page, PayListener), and PayActivity.
 */
public class GMcenterPayTest extends SdkTestCase {

    /**
     * An ID number the real-name step accepts. The one typed first in realNameIsAskedBeforePay
     * differs from it only in its last character.
     */
    private static final String GOOD_ID = "11010519491231002X";

    /** The demo's game screen after init. */
    public static Activity startGame() {
        // setup() runs create, start and resume, so the SDK's init runs. The tourist button
        // appearing means the login dialog is up.
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the login dialog", () -> view("iv_tourist_login") != null);
        return game;
    }

    /** Logs in through the SDK's own login dialog: a new tourist account, then its sub-account. Returns the user name. */
    public static String login(Activity game) {
        clickId("iv_tourist_login");
        waitFor("the sub-account picker", () -> findText("小号1") != null);
        View item = findText("小号1");
        // Climbs until the parent is the RecyclerView, so item ends as the row that holds the
        // text. If there is no RecyclerView above it, getParent() eventually gives null and the
        // loop throws a NullPointerException.
        while (!(item.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        // Both a uid and isLogin == 1 are required, so the wait ends only after the login has
        // fully completed.
        waitFor("the login", () -> GMcenter.getInstance(game).getUid() != null && GMcenter.getInstance(game).getIsLogin() == 1);
        run(600); // the SDK ignores a call within 500 ms of its last login check
        return GMcenter.getInstance(game).getUsername();
    }

    /** The view with this resource name in the window of another view. */
    static <T extends View> T in(View window, String idName) {
        // Resolves the id by name in the view's own package, then searches from the window's root,
        // so any view in the same window is found. Gives null when there is none.
        return window.getRootView().findViewById(window.getResources().getIdentifier(idName, "id",
                window.getContext().getPackageName()));
    }

    public static String webUrl(View x5) {
        // The page view wraps a platform WebView as its first child. That WebView's shadow gives
        // the last loaded URL, which is null before any load.
        return shadowOf((android.webkit.WebView) ((ViewGroup) x5).getChildAt(0)).getLastLoadedUrl();
    }

    public static Map<String, String> webHeaders(View x5) {
        return shadowOf((android.webkit.WebView) ((ViewGroup) x5).getChildAt(0)).getLastAdditionalHttpHeaders();
    }

    /**
     * Counts login dialogs in every window whose tourist button is actually shown, so a newly
     * opened dialog can be told apart from one already there.
     */
    private static int loginDialogs() {
        int n = 0;
        int id = org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("iv_tourist_login", "id", org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        for (View root : windows()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void payWhileLoggedOutOpensTheLogin() {
        startGame();
        // startGame already leaves one login dialog showing, so pay must open one more: before +
        // 1.
        int before = loginDialogs();
        run(600); // the SDK ignores a second call within 500 ms of the first
        clickId("btn_toPay_oneyuan");
        waitFor("a new login dialog", () -> loginDialogs() == before + 1);
        assertNull(view("tv_pay"));
        // No order reached the server.
        assertTrue(Backend.orders().isEmpty());
    }

    @Test
    public void payOrderIsCreatedAndReportedUnpaid() {
        Activity game = startGame();
        String user = login(game);
        clickId("btn_toPay_oneyuan");
        waitFor("the pay-way dialog", () -> view("tv_pay") != null);
        assertNotNull(findText("商品名称：test"));
        assertNotNull(findText("商品价格：0.01元"));
        assertNotNull(findText("微信支付"));
        assertNotNull(findText("支付宝"));

        View dialog = view("tv_pay");
        clickId("tv_pay"); // WeChat is chosen at first
        waitFor("the order", () -> Backend.orders().size() == 1);
        Map<String, Object> order = Backend.orders().get(0);
        assertEquals(user, order.get("username"));
        assertEquals("0.01", order.get("amount"));
        assertEquals("wxpay", order.get("paytype"));
        // Orders start unpaid; only Backend.markPaid changes that.
        assertEquals(Boolean.FALSE, order.get("paid"));
        View page = in(dialog, "web_view");
        waitFor("the pay page", () -> webUrl(page) != null);
        assertEquals(Backend.BASE + "/h5/pay.html?order_id=" + order.get("order_id") + "&paytype=wxpay", webUrl(page));
        assertEquals(Backend.BASE + "/h5/pay_return.html", webHeaders(page).get("Referer"));

        clickId("iv_close");
        // Closing the page while its order is unpaid reports a failure and a return, and never a
        // success. The dialog is gone afterwards.
        waitFor("the pay result", () -> ShadowToast.showedToast("PAY FAIL"));
        assertTrue(ShadowToast.showedToast("支付失败"));
        assertTrue(ShadowToast.showedToast("PAY BACK"));
        assertFalse(ShadowToast.showedToast("PAY SUCCESS"));
        assertNull(view("tv_pay"));
    }

    @Test
    public void aliPayOrderPaidByTheBackendIsReportedPaid() {
        Activity game = startGame();
        login(game);
        clickId("btn_toPay_twoyuan");
        waitFor("the pay-way dialog", () -> view("tv_pay") != null);
        clickId("cb_ali");
        View dialog = view("tv_pay");
        clickId("tv_pay");
        waitFor("the order", () -> Backend.orders().size() == 1);
        String orderId = (String) Backend.orders().get(0).get("order_id");
        assertEquals("alipay", Backend.orders().get(0).get("paytype"));
        View page = in(dialog, "web_view");
        waitFor("the pay page", () -> webUrl(page) != null);
        assertEquals(Backend.BASE + "/h5/pay.html?order_id=" + orderId + "&paytype=alipay", webUrl(page));

        // Marks the order paid on the server before the page closes, so the close reports success
        // instead of failure.
        assertTrue(Backend.markPaid(orderId));
        clickId("iv_close");
        waitFor("the pay result", () -> ShadowToast.showedToast("PAY SUCCESS"));
        assertTrue(ShadowToast.showedToast("PAY BACK"));
    }

    @Test
    public void closingBeforeAnOrderReportsGoBack() {
        Activity game = startGame();
        login(game);
        clickId("btn_toPay_oneyuan");
        waitFor("the pay-way dialog", () -> view("tv_pay") != null);
        clickId("iv_close");
        waitFor("the pay-way dialog to close", () -> view("tv_pay") == null);
        assertTrue(ShadowToast.showedToast("PAY BACK"));
        assertFalse(ShadowToast.showedToast("PAY FAIL"));
        assertTrue(Backend.orders().isEmpty());
    }

    @Test
    public void closedPayShowsItsMessage() {
        // closepay set to 1 makes the pay button show a closed message instead of the pay-way
        // dialog.
        Backend.setLoginKey("closepay", 1);
        Activity game = startGame();
        login(game);
        clickId("btn_toPay_oneyuan");
        waitFor("the message", () -> ShadowToast.showedToast("支付已关闭"));
        assertNull(view("tv_pay"));
    }

    @Test
    public void realNameIsAskedBeforePay() {
        // isopenshiming set to 2 puts a mandatory real-name dialog in front of pay.
        Backend.setLoginKey("isopenshiming", 2);
        Activity game = startGame();
        String user = login(game);
        clickId("btn_toPay_oneyuan");
        waitFor("the real-name dialog", () -> view("et_id_number") != null);
        assertNull(view("tv_pay"));
        assertNull(view("iv_dismiss")); // 2 = mandatory: no close button

        type("et_name", "张三");
        type("et_id_number", "110105194912310021"); // wrong check character
        // The malformed ID is refused at once, with no wait, and the dialog stays open.
        clickId("btn_identity_auth");
        assertEquals("请输入正确的身份证号", latestToast());

        type("et_name", "Zhang San");
        type("et_id_number", GOOD_ID);
        clickId("btn_identity_auth");
        // Now the ID passes but the name is refused. The account's stored ID number stays empty.
        waitFor("the answer to a bad name", () -> "请输入真实姓名".equals(latestToast()));
        assertEquals("", Backend.account(user).get("idnumber"));

        type("et_name", "张三");
        clickId("btn_identity_auth");
        waitFor("the answer", () -> "实名认证成功".equals(latestToast()));
        // Only a successful check stores the ID on the account, and the dialog closes.
        assertEquals(GOOD_ID, Backend.account(user).get("idnumber"));
        assertNull(view("et_id_number"));

        // The SDK ignores a call within 500 ms of its last check, so the second pay click waits
        // 600 ms.
        run(600);
        clickId("btn_toPay_oneyuan");
        waitFor("the pay-way dialog", () -> view("tv_pay") != null);
    }

    @Test
    public void realNameOnceASessionCanBeClosed() {
        // isopenshiming set to 3 asks for the real name once a session, and the dialog can be
        // dismissed.
        Backend.setLoginKey("isopenshiming", 3);
        Activity game = startGame();
        login(game);
        clickId("btn_toPay_oneyuan");
        waitFor("the real-name dialog", () -> view("et_id_number") != null);
        clickId("iv_is_notice"); // the icon of the "不再提示" row
        // The icon click stores the "do not show again" choice in SpModel.
        assertTrue(SpModel.isCloseIdentityAuthNotice(game));
        clickId("iv_dismiss"); // 3 = once a session, can be closed
        waitFor("the dialog to close", () -> view("et_id_number") == null);
        run(600);
        clickId("btn_toPay_oneyuan");
        waitFor("the pay-way dialog", () -> view("tv_pay") != null);
        clickId("iv_close");
        waitFor("the pay-way dialog to close", () -> view("tv_pay") == null);

    }

    @Test
    public void phoneIsBoundBeforePay() {
        // isbandingphone set to 2 makes pay first show a prompt to bind a phone.
        Backend.setLoginKey("isbandingphone", 2);
        Activity game = startGame();
        String user = login(game);
        clickId("btn_toPay_oneyuan");
        waitFor("the bind-phone prompt", () -> view("btn_bind_tel") != null);
        assertNull(view("tv_pay"));
        clickId("btn_bind_tel");
        waitFor("the bind-phone dialog", () -> view("et_tel") != null);
        assertEquals("中国大陆 +86", ((TextView) view("tv_area")).getText().toString());

        clickId("iv_area_list");
        ListView areas = view("lv_area_list");
        assertNotNull(areas);
        // The area list has two rows: the first is the other area and the second the default.
        // Choosing position 1 therefore keeps the default shown and closes the list.
        assertEquals(2, areas.getAdapter().getCount());
        TextView row = areas.getAdapter().getView(0, null, areas).findViewById(
                areas.getResources().getIdentifier("tv_account", "id", game.getPackageName()));
        assertEquals("中国台湾 +886", row.getText().toString());
        areas.performItemClick(null, 1, areas.getAdapter().getItemId(1));
        // Runs the work the item click posted to the main thread before the result is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("中国大陆 +86", ((TextView) view("tv_area")).getText().toString());
        assertNull(view("lv_area_list"));

        bindPhone(user, "13900001111");

        run(600);
        clickId("btn_toPay_oneyuan");
        waitFor("the pay-way dialog", () -> view("tv_pay") != null);
    }

    @Test
    public void bindPhoneDialogOutlivesTheRecreationOfItsScreen() {
        String user = login(startGame());
        // The dialog is shown on a plain Activity of its own, so that screen alone can be
        // recreated.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        new LoginTipDialog().show(screen.get()); // as GMcenter.showLoginNotice on the game's screen
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickId("iv_is_notice"); // the icon of the "不再提示" row
        // The icon click stores the choice to close the safety notice.
        assertTrue(SpModel.isCloseSafeNotice(screen.get()));
        clickId("btn_bind_tel");
        waitFor("the bind-phone dialog", () -> view("et_tel") != null);
        screen.recreate(); // e.g. a configuration change: the system makes the dialog anew
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickId("iv_area_list");
        // The recreated dialog still works: its area list opens with both rows.
        assertEquals(2, ((ListView) view("lv_area_list")).getCount());
        bindPhone(user, "13900001112");
    }

    /** Binds this phone in the shown bind-phone dialog by its SMS code; the dialog closes. */
    private static void bindPhone(String user, String phone) {
        // Types the phone number, requests a code and waits for the toast confirming it was sent
        // to that number.
        type("et_tel", phone);
        clickId("btn_send_code");
        waitFor("the code", () -> ShadowToast.showedToast("验证码已发送至：" + phone));
        type("et_identifying_code", Backend.lastSmsCode(phone));
        clickId("btn_next");
        waitFor("the binding", () -> ShadowToast.showedToast("绑定成功：" + phone));
        // The bound phone is stored on the server's account, and the dialog closes.
        assertEquals(phone, Backend.account(user).get("phone"));
        assertNull(view("et_tel"));
    }

    @Test
    public void failedCodeRequestIsReportedAndCanBeRepeated() {
        // isbandingphone set to 2 leads to the bind-phone prompt and then the dialog.
        Backend.setLoginKey("isbandingphone", 2);
        Activity game = startGame();
        login(game);
        clickId("btn_toPay_oneyuan");
        waitFor("the bind-phone prompt", () -> view("btn_bind_tel") != null);
        clickId("btn_bind_tel");
        waitFor("the bind-phone dialog", () -> view("et_tel") != null);
        // Finds the shown BindTelDialog among the game's fragments. If more than one matches, the
        // last one is kept.
        BindTelDialog dialog = null;
        for (Fragment f : game.getFragmentManager().getFragments()) {
            if (f instanceof BindTelDialog) {
                dialog = (BindTelDialog) f;
            }
        }
        // the code request cannot reach the server (ApiAsyncTask's answer)
        dialog.onError(MarketAPI.ACTION_VERIFY_CODE, -1);
        // Runs the error's posted work so that its toast is present.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("验证码发送失败", latestToast());
    }

    @Test
    public void payActivityOffersThePayFlow() {
        Activity game = startGame();
        login(game);
        // pay with an amount and product name starts PayActivity, with both passed as the extras
        // rmb and productname.
        GMcenter.getInstance(game).pay(game, 6f, "月卡");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6f, started.getFloatExtra("rmb", 0), 0f);
        assertEquals("月卡", started.getStringExtra("productname"));

        // Builds PayActivity from the intent the game started, as the system would.
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class, started).setup();
        waitFor("the pay-way dialog", () -> view("tv_pay") != null);
        assertNotNull(findText("商品名称：月卡"));
        // The float 6f shows as 6.0, both on the screen and in the order's amount.
        assertNotNull(findText("商品价格：6.0元"));
        clickId("tv_pay");
        waitFor("the order", () -> Backend.orders().size() == 1);
        assertEquals("6.0", Backend.orders().get(0).get("amount"));
        clickId("iv_close");
        // Closing the dialog finishes PayActivity.
        waitFor("the pay page to close", () -> pay.get().isFinishing());

        // pay without an amount or name still starts PayActivity, with the product name
        // TestProduct.
        GMcenter.getInstance(game).pay(game);
        Intent test = shadowOf(game).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("TestProduct", test.getStringExtra("productname"));
    }
}
