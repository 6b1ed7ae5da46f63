/*
 * Drives the center's fourth tab for a phone-logged account. One test creates a second sub-account
 * and renames it, checking the offered name, the empty-name toast and the rows. The other
 * registers a login listener and a router callback after the first login, queues a win notice in
 * Backend, then switches to a new sub-account. It checks the single login callback, the changed
 * xuid, the chat connection, the current-login tip and the announcement, then toggles the default
 * checkbox on and off. Each test logs in with its own phone number.
 */
package com.belnedor.sdk.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.standin.Backend;
import com.hyphenate.chat.EMClient;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The center's sub-account tab: add, rename, switch and the default sub-account. */
public class CenterTrumpetPageTest extends CenterTestCase {

    @Test
    public void subAccountAddedAndRenamed() {
        loginByCode("13800000011");
        openCenter();
        tab("lt_tab4");
        // Waits for the login's own first sub-account row, so the add button is pressed on a tab
        // whose list has loaded.
        row("小号1");

        clickId("tv_add");
        waitFor("the create dialog", () -> findText("创建小号") != null);
        // With only 小号1 listed, the create dialog's field starts as 小号2, so confirming without
        // typing creates that name.
        assertEquals("小号2", ((TextView) view("et_content")).getText().toString());
        clickId("tv_confirm");
        waitToast("创建成功");
        row("小号2");

        clickInRow("小号2", "iv_edit");
        waitFor("the rename dialog", () -> findText("修改小号名称") != null);
        // An empty name is refused at once: the toast is read straight after the tap, with no wait
        // for a backend answer.
        type("et_content", "");
        clickId("tv_confirm");
        assertEquals("请输入小号名称", latestToast());
        type("et_content", "二号");
        clickId("tv_confirm");
        waitToast("修改成功");
        // The renamed sub-account must show as a row under its new name once the success toast has
        // come.
        row("二号");
    }

    @Test
    public void switchToAnotherSubAccountAnnouncesWinsAndDefaultIsKept() {
        loginByCode("13800000012");
        // codes collects each loginSuccessed code and announced each message the center routes
        // out; both start empty because the listener is set only after the first login.
        List<String> codes = new ArrayList<>();
        List<String> announced = new ArrayList<>();
        GMcenter center = GMcenter.getInstance(activity);
        center.setLoginListener(new LoginListener() {
            @Override
            public void loginSuccessed(String code) {
                codes.add(code);
            }

            @Override
            public void logoutSuccessed(String code) {
            }

            @Override
            public void logcancelSuccessed(String code) {
            }
        });
        center.setRouterContext(announced::add);
        // A win notice queued before the center opens, expected to reach announced after the
        // switch.
        Backend.addWinNotice("幸运玩家", "周末活动", "钻石x100", 1);
        openCenter();
        tab("lt_tab4");
        clickId("tv_add");
        waitFor("the create dialog", () -> findText("创建小号") != null);
        clickId("tv_confirm");
        waitToast("创建成功");
        // Kept so the switch can be shown to change the xuid.
        String firstXuid = center.getXuid();

        // The toggle in 小号2's row switches the login; the wait needs both the login callback and
        // the routed notice to have arrived.
        clickInRow("小号2", "tv_toggle");
        waitFor("the switch", () -> !codes.isEmpty() && !announced.isEmpty());
        // Exactly one callback with code 1: the switch, since the first login came before the
        // listener was set.
        assertEquals("[1]", codes.toString());
        assertTrue(!firstXuid.equals(center.getXuid()));
        assertTrue(EMClient.getInstance().isConnected());
        // tv_tip is the tip shown only in the row of the sub-account now logged in.
        assertEquals(View.VISIBLE, row("小号2").findViewById(id("tv_tip")).getVisibility()); // 当前登录
        // The routed message carries the winner's nickname, and the award is 获得 plus the activity
        // plus the prize: 周末活动 and 钻石x100 give 获得周末活动钻石x100.
        assertTrue(announced.get(0), announced.get(0).contains("\"nickName\": \"幸运玩家\"")
                && announced.get(0).contains("\"award\": \"获得周末活动钻石x100\""));

        // Checking the box stores the current uid and xuid as SpModel's defaults; a second click
        // unchecks it and leaves the default guid as an empty string.
        CheckBox box = row("小号2").findViewById(id("cb_default"));
        box.performClick();
        assertEquals(center.getUid(), SpModel.getGuidDefault());
        assertEquals(center.getXuid(), SpModel.getXuidDefault());
        box.performClick();
        assertEquals("", SpModel.getGuidDefault());
    }
}
