package com.belnedor.sdk.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belnedor.sdk.LoginTestCase;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.standin.Backend;

import org.junit.Test;

/** The platform app hands its token over with a broadcast; the user authorises and is logged in with it. */
public class TokenReceiverTest extends LoginTestCase {

    @Test
    public void aTokenBroadcastAsksAndLogsIn() {
        Backend.addAccount("platform01", "secret04", null, false);
        String token = Backend.tokenFor("platform01");
        startGame();
        game.sendBroadcast(new Intent("com.belnedor.sdk.action.SDK_TOKEN").putExtra("sdkToken", token));
        waitFor("the question", () -> findText("是否授权示例平台账号登录？") != null);
        click("授权");
        pickFirstSubAccount();
        assertEquals("platform01", GMcenter.getInstance(game).getUsername());
        assertEquals(token, SpModel.getSdkToken());
    }

    @Test
    public void aRefusedTokenLogsOut() {
        startGame();
        game.sendBroadcast(new Intent("com.belnedor.sdk.action.SDK_TOKEN").putExtra("sdkToken", "0000unknown"));
        waitFor("the question", () -> findText("授权") != null);
        // the token and device ids go over https: a way closed to plain http does not stop them
        System.setProperty("http.proxyHost", "offline.example");
        System.setProperty("http.proxyPort", "8080");
        try {
            click("授权");
            waitFor("the server's answer", () -> "登录已失效，请重新登录".equals(latestToast()));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        waitFor("the logout", () -> heard.contains("logout 1"));
        assertEquals("登录已失效，请重新登录", latestToast());
    }
}
