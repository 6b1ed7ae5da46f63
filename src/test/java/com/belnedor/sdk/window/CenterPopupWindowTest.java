/*
 * Walks the user center's tabs after loginByCode: message rows and their read colour, red dots,
 * and the gift tab's remembered pack ids. It covers claiming and copying gift codes, the share
 * page's link and image intents, the award web page with its token and bridge, and the chat tab.
 * It also checks that the share page still appears when the QR image request fails, and that
 * CenterPopupWindow.getInstance keeps one center per activity. Views of pages not on screen are
 * looked up through activityWindowView, which searches every window root.
 */
package com.belnedor.sdk.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.util.AndroidJsObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/** The user center's tabs: messages, red dots, gifts, share, award and chat. */
public class CenterPopupWindowTest extends CenterTestCase {

    @Test
    public void messageOpenedInItsDetailIsMarkedRead() {
        loginByCode("13800000001");
        openCenter();
        row("欢迎来到游戏");
        // An unread message's title is drawn in white.
        assertEquals(Color.WHITE, ((TextView) findText("欢迎来到游戏")).getCurrentTextColor());

        row("欢迎来到游戏").performClick();
        waitFor("the message detail", () -> view("tv_time") != null);
        assertEquals("祝您游戏愉快。", ((TextView) view("tv_content")).getText().toString());
        assertEquals("2024-01-01 10:00:00", ((TextView) view("tv_time")).getText().toString());
        run(300);

        clickId("iv_back");
        // Back in the list, the opened message turns grey (0xFF979797), while the one never opened
        // stays white.
        waitFor("the read message greyed in the list", () -> findText("欢迎来到游戏") != null
                && ((TextView) findText("欢迎来到游戏")).getCurrentTextColor() == 0xFF979797);
        assertEquals(Color.WHITE, ((TextView) findText("账号安全提醒")).getCurrentTextColor());
    }

    @Test
    public void redDotsAfterOpeningAndNewPacksSeenOnTheGiftTab() {
        loginByCode("13800000002");
        openCenter();
        // The dots are read through activityWindowView, so they can be checked whether or not
        // their page is shown.
        waitFor("the red dots", () -> activityWindowView("iv_tab1").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activityWindowView("iv_tab3").getVisibility());
        assertEquals(View.VISIBLE, activityWindowView("iv_tab5").getVisibility());
        assertEquals(View.VISIBLE, activityWindowView("iv_login_pwd_dot").getVisibility()); // system password
        assertEquals(View.INVISIBLE, activityWindowView("iv_change_phone_dot").getVisibility()); // phone bound

        tab("lt_tab3");
        // Opening the gift tab stores the three pack ids it saw, and that is what hides the gift
        // tab's dot.
        waitFor("the new packs remembered", () -> SpModel.getPacketIds().size() == 3);
        assertEquals(View.INVISIBLE, activityWindowView("iv_tab3").getVisibility());

        // the messages tab: the newest notice at the top (its list refreshes, so no row is tapped after this)
        clickId("lt_tab1");
        // The wait reads the latest toast's own view, which must be a TextView holding the newest
        // notice's title.
        waitFor("the newest notice at the top", () -> ShadowToast.getLatestToast() != null
                && ShadowToast.getLatestToast().getView() instanceof TextView
                && "账号安全提醒".contentEquals(((TextView) ShadowToast.getLatestToast().getView()).getText()));
    }

    @Test
    public void giftClaimedShownAndCopied() {
        loginByCode("13800000003");
        openCenter();
        tab("lt_tab3");
        // Claiming from the pack's row opens a detail whose code starts with GIFT and whose name
        // is the pack's.
        clickInRow("新手礼包", "tv_get");
        waitFor("the claimed gift", () -> findText("领取成功") != null);
        String card = ((TextView) view("tv_content")).getText().toString();
        assertTrue(card, card.startsWith("GIFT"));
        assertEquals("新手礼包", ((TextView) view("tv_name")).getText().toString());
        clickId("tv_copy");
        assertEquals("已复制礼包码", latestToast());
        // The copy button puts exactly the code shown on the clipboard.
        assertEquals(card, clipboard());

        clickId("iv_back");
        waitFor("the center", () -> view("lt_tab3") != null);
        // The claimed list, reached through its tab text, offers the same code again from the row
        // that shows its expiry.
        click("已领取");
        clickInRow("2099-12-31 过期", "tv_copy");
        assertEquals(card, clipboard());
    }

    @Test
    public void shareRuleImageAndLink() {
        loginByCode("13800000004");
        // a WeChat share screen on the device
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The MIME types are fixed strings, so a parse failure is turned into a test failure
            // rather than a checked exception.
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(weChat, filter);
        openCenter();
        tab("lt_tab7");
        waitFor("the share page", () -> view("tv_shareUrl") != null);
        // The rule text is read through activityWindowView, which finds it even if its page is not
        // the one shown.
        assertEquals("邀请好友扫码注册，双方均可获得奖励。", ((TextView) activityWindowView("tv_share_rule_txt")).getText().toString());
        clickId("tv_shareRule");
        // Tapping the rule shows the explain panel, and confirming leaves the share page in place.
        assertEquals(View.VISIBLE, view("lt_explain").getVisibility());
        clickId("tv_confirm");
        assertNotNull(view("tv_shareUrl"));

        clickId("tv_shareUrl");
        // The started intent wraps the real share intent in EXTRA_INTENT, as a chooser does, so
        // the test unwraps it.
        Intent link = (Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the share page URL carrying the user's uid.
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).endsWith("/h5/share.html?uid="
                + com.belnedor.sdk.center.GMcenter.getInstance(activity).getUUid()));
        clickId("tv_shareImage");
        Intent shared = (Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // the QR image from the stand-in, saved in the media store
        Uri saved = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a media-store content URI under the external images collection.
        assertTrue(String.valueOf(saved), saved.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void awardPageLoadsWithTokenAndBridge() {
        loginByCode("13800000005");
        openCenter();
        tab("lt_tab6");
        ShadowWebView award = web("award_view");
        int uid = com.belnedor.sdk.center.GMcenter.getInstance(activity).getUUid();
        // The prefix check leaves room for further query parameters after the phone number.
        assertTrue(award.getLastLoadedUrl(), award.getLastLoadedUrl().startsWith(
                "https://app.game-sdk.example/api/sdk/gameTryPlay.html?appid=1017&uid=" + uid + "&phone=13800000005"));
        assertEquals("Bearer " + SpModel.getSdkToken(), award.getLastAdditionalHttpHeaders().get("authorization"));
        AndroidJsObj bridge = (AndroidJsObj) award.getJavascriptInterface("androidCall");
        // The bridge hands the page the same stored token that the authorization header carries.
        assertEquals(SpModel.getSdkToken(), bridge.getSDKToken());
        // no file access, and another site's page opens in the browser, not in the bridged view
        com.tencent.smtt.sdk.WebView x5 = view("award_view");
        // File access is read from the platform WebView held as the view's first child.
        assertFalse(((android.webkit.WebView) x5.getChildAt(0)).getSettings().getAllowFileAccess());
        String page = award.getLastLoadedUrl();
        LoginDialogTest.follow((android.webkit.WebView) x5.getChildAt(0), "https://app.sdkvendor.example/other.html");
        assertEquals(page, award.getLastLoadedUrl());
        assertEquals("https://app.sdkvendor.example/other.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void sharePageShowsWhenTheQrImageCannotBeFetched() {
        // The default selector is saved first and restored in finally, so later tests get back the
        // selector they had.
        ProxySelector system = ProxySelector.getDefault();
        // the QR image's connection is refused; every other address is reached directly
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getPath().endsWith("/qrcode.png")
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)) : Proxy.NO_PROXY);
            }
            public void connectFailed(URI uri, SocketAddress address, IOException e) { }
        });
        try {
            loginByCode("13800000031");
            openCenter();
            tab("lt_tab7");
            // The test only requires that the share page appears even though the image could not
            // be fetched.
            waitFor("the share page", () -> view("tv_shareUrl") != null);
        } finally {
            ProxySelector.setDefault(system);
        }
    }

    @Test
    public void anotherActivityGetsItsOwnCenter() {
        loginByCode("13800000032");
        openCenter();
        CenterPopupWindow first = CenterPopupWindow.getInstance(activity);
        // Two calls with the same activity return one center, while a plain second Activity gets a
        // different one.
        assertSame(first, CenterPopupWindow.getInstance(activity));
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotSame(first, CenterPopupWindow.getInstance(other));
    }

    @Test
    public void chatTabShowsItsEmptyPage() {
        loginByCode("13800000006");
        openCenter();
        tab("lt_tab2");
        // The chat tab shows its empty page, and no message list exists.
        assertNotNull(view("chat_page"));
        assertNull(view("msg_list"));
    }

    /**
     * Reads the text of the primary clip's first item; it throws if no clip has been set.
     */
    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A view of the center found by id even when its page is not shown. */
    private static View activityWindowView(String idName) {
        // Roots are searched from the last one back, so a later window's view wins over an earlier
        // one with the same id.
        java.util.List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id(idName));
            if (v != null) {
                return v;
            }
        }
        // Throwing instead of returning null makes a missing view fail at the lookup itself, with
        // the id in the message.
        throw new AssertionError("no view " + idName);
    }
}
