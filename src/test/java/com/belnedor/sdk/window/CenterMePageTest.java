/*
 * Exercises the user center's "me" tab through CenterTestCase helpers that open the tab, click
 * views by id, type text and wait for toasts. Each test uses a phone number of its own. The tests
 * cover the nickname edit budget, the account-switch confirmation, and the customer-service and
 * wallet web pages with their bearer header and outside-link handling. They also cover a wallet
 * top-up followed through to the records list, a click made before the user's data arrives, and
 * the real-name form.
 */
package com.belnedor.sdk.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.util.AndroidPacketJsObj;
import com.belnedor.standin.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;

/** The center's "me" tab: nickname, switching account, customer service, wallet and real name. */
public class CenterMePageTest extends CenterTestCase {

    @Test
    public void nicknameChangedUntilNoEditsAreLeft() {
        openMe("13800000021");
        // Three edits are allowed: the tip counts down 3, 2, 1, and the passes save 玩家3, 玩家2 and
        // 玩家1 in turn.
        for (int left = 3; left > 0; left--) {
            clickId("iv_edit");
            waitFor("the nickname dialog", () -> view("et_content") != null);
            assertEquals("剩余" + left + "次", textOf("tv_tip"));
            type("et_content", "玩家" + left);
            clickId("tv_confirm");
            waitToast("修改成功");
            String nick = "玩家" + left;
            waitFor("the new nickname", () -> nick.equals(textOf("tv_nickName")));
        }
        // With no edits left, the click only toasts and no input dialog opens.
        clickId("iv_edit");
        assertEquals("昵称可修改次数为0", latestToast());
        assertEquals(null, view("et_content"));
    }

    @Test
    public void switchAccountAsksThenLogsOut() {
        openMe("13800000022");
        clickId("tv_change_account");
        assertEquals("是否确定退出账号", textOf("tv_content"));
        clickId("tv_confirm");
        // The logout happens asynchronously after confirming, so the test waits for getIsLogin to
        // reach 0.
        waitFor("the logout", () -> GMcenter.getInstance(activity).getIsLogin() == 0);
    }

    @Test
    public void customerServiceOpensItsPageAndBackReturnsToTheCenter() {
        openMe("13800000023");
        clickId("lt_kf");
        waitFor("the customer service page", () -> "游客客服".equals(textOf("tv_title")));
        ShadowWebView page = web("web_view");
        assertEquals("http://app.gamesdk.example/h5/kefu.html", page.getLastLoadedUrl());
        // The page load carries the stored SDK token as a Bearer authorization header.
        assertEquals("Bearer " + SpModel.getSdkToken(), page.getLastAdditionalHttpHeaders().get("authorization"));
        clickId("iv_back");
        waitFor("the center", () -> view("lt_tab5") != null);
    }

    @Test
    public void walletPageAndItsPaidRecords() {
        openMe("13800000024");
        clickId("lt_packet");
        waitFor("the wallet", () -> "钱包".equals(textOf("tv_title")));
        ShadowWebView page = web("wx_view");
        int uid = GMcenter.getInstance(activity).getUUid();
        assertEquals("https://app.game-sdk.example/api/sdk/wallet.html?uid=" + uid, page.getLastLoadedUrl());
        assertEquals("Bearer " + SpModel.getSdkToken(), page.getLastAdditionalHttpHeaders().get("authorization"));
        com.tencent.smtt.sdk.WebView wallet = view("wx_view");
        // A link to another host is followed: the wallet view keeps its own URL, and the link
        // becomes the data of a newly started activity.
        LoginDialogTest.follow((android.webkit.WebView) wallet.getChildAt(0), "https://app.sdkvendor.example/other.html");
        assertEquals("https://app.game-sdk.example/api/sdk/wallet.html?uid=" + uid, page.getLastLoadedUrl());
        assertEquals("https://app.sdkvendor.example/other.html", shadowOf(activity).getNextStartedActivity().getDataString());

        // the wallet page tops up through its bridge; the stand-in's order stays unpaid until paid here
        ((AndroidPacketJsObj) page.getJavascriptInterface("androidCall")).wxPay("6");
        waitFor("the order", () -> !Backend.orders().isEmpty());
        List<Map<String, Object>> orders = Backend.orders();
        String orderId = (String) orders.get(0).get("order_id");
        waitFor("the pay page", () -> page.getLastLoadedUrl().contains("/h5/pay.html?order_id=" + orderId));
        assertEquals(orderId, AndroidPacketJsObj.getOrderId());
        Backend.markPaid(orderId);

        clickId("tv_record");
        // The records row is found by its "+6" amount and must name the order that was just marked
        // paid.
        View record = row("+6");
        assertEquals("订单 " + orderId, ((TextView) record.findViewById(id("tv_dec"))).getText().toString());
    }

    @Test
    public void loginPasswordWaitsForTheUsersData() {
        loginByCode("13800000026");
        openCenter();
        clickId("lt_tab5");
        clickId("lt_login_pwd"); // before the user's data has come
        // Clicking this early must not bring up the bind-phone question.
        assertNull(findText("账号没有绑定手机号,是否要绑定手机？"));
    }

    @Test
    public void realNameSentAfterTheEmptyFieldChecks() {
        openMe("13800000025");
        clickId("lt_real_name");
        waitFor("the real-name form", () -> view("et_id_number") != null);
        clickId("tv_confirm");
        // Both empty-field attempts leave the latest toast empty, so those checks stop the form
        // without any message.
        assertEquals("", latestToast());
        type("et_name", "张三");
        clickId("tv_confirm");
        assertEquals("", latestToast());
        type("et_id_number", "11010519491231002X");
        clickId("tv_confirm");
        waitToast("认证成功");
        assertEquals("11010519491231002X", Backend.account("13800000025").get("idnumber"));
        waitFor("the center", () -> view("lt_tab5") != null);

        // After returning to the center, the tab is reopened and the looper runs before real name
        // is clicked again.
        tab("lt_tab5");
        run(300);
        clickId("lt_real_name");
        waitFor("the verified name", () -> view("lt_real") != null);
        // The verified name is shown masked; here 张三 appears as 张*.
        assertEquals("张*", textOf("tv_name"));
    }
}
