package com.belnedor.sdk.util;

import static com.belnedor.sdk.center.GMcenterPayTest.login;
import static com.belnedor.sdk.center.GMcenterPayTest.startGame;
import static com.belnedor.sdk.center.GMcenterPayTest.webHeaders;
import static com.belnedor.sdk.center.GMcenterPayTest.webUrl;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.belnedor.sdk.SdkTestCase;
import com.belnedor.standin.Backend;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;

import java.util.Map;

/**
 * The pages' androidCall.wxPay / aliPay create an order (amount = the page's argument) and load its pay page.
 */
public class AndroidJsObjTest extends SdkTestCase {

    @Test
    public void pageWxPayAndAliPayCreateTheOrderAndLoadItsPage() {
        Activity game = startGame();
        String user = login(game);
        // A WebView created on the game activity takes the place of the page the bridge would
        // belong to.
        WebView page = new WebView(game, null);
        AndroidJsObj js = new AndroidJsObj(game, page);

        js.wxPay("6");
        // The order count and the loaded URL are awaited together, since the request and the page
        // load both finish asynchronously.
        waitFor("the WeChat order", () -> Backend.orders().size() == 1 && webUrl(page) != null);
        Map<String, Object> order = Backend.orders().get(0);
        assertEquals(user, order.get("username"));
        // The page's argument is stored as it was sent: "6" stays the string "6".
        assertEquals("6", order.get("amount"));
        assertEquals("wxpay", order.get("paytype"));
        assertEquals(Backend.BASE + "/h5/pay.html?order_id=" + order.get("order_id") + "&paytype=wxpay", webUrl(page));
        // The pay page is loaded with a Referer pointing at the pay return page under the same
        // base URL.
        assertEquals(Backend.BASE + "/h5/pay_return.html", webHeaders(page).get("Referer"));

        js.aliPay("12");
        // The second order is told apart by "alipay" in the URL, because the view's URL is already
        // non-null from the first order.
        waitFor("the Alipay order", () -> Backend.orders().size() == 2 && webUrl(page).contains("alipay"));
        assertEquals(Backend.BASE + "/h5/pay.html?order_id=" + Backend.orders().get(1).get("order_id")
                + "&paytype=alipay", webUrl(page));
        // A created order stays unpaid, since nothing in this test marks it paid.
        assertEquals(Boolean.FALSE, Backend.orders().get(1).get("paid"));
    }

    @Test
    public void walletWxPayAndAliPayLoadTheirOwnViewsAndKeepTheOrder() {
        Activity game = startGame();
        login(game);
        WebView wx = new WebView(game, null);
        WebView ali = new WebView(game, null);
        AndroidPacketJsObj js = new AndroidPacketJsObj(game, wx, ali);

        js.wxPay("30");
        waitFor("the WeChat order", () -> Backend.orders().size() == 1 && webUrl(wx) != null);
        String wxOrder = (String) Backend.orders().get(0).get("order_id");
        assertEquals(Backend.BASE + "/h5/pay.html?order_id=" + wxOrder + "&paytype=wxpay", webUrl(wx));
        assertEquals(Backend.BASE + "/h5/pay_return.html", webHeaders(wx).get("Referer"));
        assertEquals(wxOrder, AndroidPacketJsObj.getOrderId());

        js.aliPay("30");
        waitFor("the Alipay order", () -> Backend.orders().size() == 2 && webUrl(ali) != null);
        String aliOrder = (String) Backend.orders().get(1).get("order_id");
        assertEquals(Backend.BASE + "/h5/pay.html?order_id=" + aliOrder + "&paytype=alipay", webUrl(ali));
        // getOrderId follows the latest call: after aliPay it holds the second order's id, no
        // longer the first one's.
        assertEquals(aliOrder, AndroidPacketJsObj.getOrderId());
    }
}
