/*
 * Starts the demo MainActivity while the Backend offers a newer version, and checks the update
 * dialog for each choice. With download type 1 the package is downloaded inside the app and the
 * installer is started. With type 2 the download address goes to the browser. The no-prompt choice
 * records the offered version and lets init go on to the login dialog.
 */
package com.belnedor.sdk.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.belnedor.sdk.SdkTestCase;
import com.belnedor.sdk.data.SpModel;
import com.belnedor.sdk.demo.wyx1017.MainActivity;
import com.belnedor.standin.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The update the server offers at init (getSdkVersionInfo newer than the app's versionCode). */
public class UpdateDialogTest extends SdkTestCase {

    /**
     * Sets the Backend's offer, starts the activity and waits for the update button. The title
     * must carry the offered version name.
     */
    private static void startWithOffer(int downType) {
        Backend.setOfferedVersion(2, 1, downType);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("update dialog", () -> view("tv_update") != null);
        assertEquals("检测到新版本(7.1.0)", ((TextView) view("tv_title")).getText().toString());
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void updateDownloadsInTheAppAndOpensTheInstaller() {
        startWithOffer(1);
        // the button's texts are set on the main thread
        List<Thread> setOn = new CopyOnWriteArrayList<>();
        ((TextView) view("tv_update")).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { setOn.add(Thread.currentThread()); }
        });
        clickId("tv_update");
        // The installer intent is only peeked here, so started() below can still take it.
        waitFor("installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("立即安装", ((TextView) view("tv_update")).getText().toString());
        // The button's text changed more than once during the download, and every change ran on
        // the main looper's thread.
        assertTrue(setOn.size() > 1 && setOn.stream().allMatch(t -> t == Looper.getMainLooper().getThread()));
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the package stays in the app's own folder, which FileProvider serves to the installer
        assertEquals("content://com.bravatix.youxi05.fileprovider/files/app.apk", install.getDataString());
        // The downloaded package must exist, non-empty, in the app's files directory.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "app.apk").length() > 0);
    }

    @Test
    public void updateOutsideTheAppOpensTheBrowser() {
        startWithOffer(2);
        clickId("tv_update");
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Backend.BASE + "/download/game.apk", browser.getDataString());
    }

    @Test
    public void noPromptClosesTheOfferAndInitGoesOn() {
        startWithOffer(1);
        click("不再提示");
        assertNull(view("tv_update"));
        // No-prompt stores the offered version code 2, and init then continues to the login
        // dialog.
        assertEquals(2, SpModel.getNoPromptVersion());
        waitFor("login dialog", () -> findText("立即登录") != null);
    }
}
