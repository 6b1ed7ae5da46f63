/*
 * Drives the user center's password rows against the Backend: the login password is first
 * recovered by SMS code and then changed, and the pay password is set and then changed. Each flow
 * first tries a wrong input (a wrong code, a mismatched confirmation or a wrong old password) and
 * checks the toast. It then tries the right input and checks the value stored on the Backend
 * account.
 */
package com.belnedor.sdk.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.belnedor.standin.Backend;

import org.junit.Test;

/**
 * The center's password rows: the login password found by SMS code and then edited, the pay password set and
 * edited, with the checks these dialogs make.
 */
public class PasswordDialogsTest extends CenterTestCase {

    @Test
    public void loginPasswordSetBySmsCodeThenChanged() {
        String phone = "13800000031";
        openMe(phone);
        // a code-login account has a system password: the row finds it by SMS code
        clickId("lt_login_pwd");
        waitFor("the find-password dialog", () -> view("tv_next") != null);
        assertEquals(phone, textOf("et_phone"));
        clickId("tv_get_code");
        waitFor("the SMS code", () -> Backend.lastSmsCode(phone) != null);
        // Types a code that can't match the one sent: if the Backend sent 000000 the test types
        // 111111, otherwise it types 000000. The dialog must stay on its first step.
        type("et_code", "000000".equals(Backend.lastSmsCode(phone)) ? "111111" : "000000");
        clickId("tv_next");
        waitToast("验证码错误");
        assertNotNull(view("tv_next"));
        type("et_code", Backend.lastSmsCode(phone));
        clickId("tv_next");
        waitFor("the new-password step", () -> view("et_confirm_pwd") != null);
        // The confirmation differs by one character. That toast is checked at once, while answers
        // that need the server are waited for.
        type("et_pwd", "abc123");
        type("et_confirm_pwd", "abc124");
        clickId("tv_confirm");
        assertEquals("新密码与确认密码不一致", latestToast());
        type("et_confirm_pwd", "abc123");
        clickId("tv_confirm");
        waitToast("设置成功");
        assertEquals("abc123", Backend.account(phone).get("password"));

        // now the row edits it
        openCenter();
        // The center is reopened on its fifth tab and given 500 before the row is tapped again,
        // which now opens the edit dialog.
        tab("lt_tab5");
        run(500);
        clickId("lt_login_pwd");
        waitFor("the edit-password dialog", () -> view("et_confirm_new_pwd") != null);
        // Confirming with the old-password field still empty is refused first.
        clickId("tv_confirm");
        assertEquals("请输入原密码", latestToast());
        type("et_pwd", "wrong1");
        type("et_new_pwd", "xyz789");
        type("et_confirm_new_pwd", "xyz789");
        clickId("tv_confirm");
        waitToast("原密码错误");
        type("et_pwd", "abc123");
        clickId("tv_confirm");
        waitToast("修改成功");
        waitFor("the center", () -> view("lt_tab5") != null);
        assertEquals("xyz789", Backend.account(phone).get("password"));
    }

    @Test
    public void payPasswordSetThenChanged() {
        String phone = "13800000032";
        openMe(phone);
        clickId("lt_pay_pwd");
        // The set and edit dialogs share field ids, so the title tells which dialog opened.
        waitFor("the set-pay-password dialog", () -> "填写支付密码".equals(textOf("tv_title")));
        type("et_pwd", "123456");
        type("et_confirm_pwd", "654321");
        clickId("tv_confirm");
        assertEquals("密码与确认密码不一致", latestToast());
        type("et_confirm_pwd", "123456");
        clickId("tv_confirm");
        waitToast("设置成功");
        waitFor("the center", () -> view("lt_tab5") != null);
        assertEquals("123456", Backend.account(phone).get("pay_password"));

        tab("lt_tab5");
        run(500);
        clickId("lt_pay_pwd");
        waitFor("the edit-pay-password dialog", () -> "修改支付密码".equals(textOf("tv_title")));
        // The new and confirm fields differ, and that mismatch is reported before the wrong old
        // password 111111 is. Once they match, 111111 is refused, and only 123456, the password
        // set above, succeeds.
        type("et_pwd", "111111");
        type("et_new_pwd", "222222");
        type("et_confirm_new_pwd", "333333");
        clickId("tv_confirm");
        assertEquals("新密码与确认密码不一致", latestToast());
        type("et_confirm_new_pwd", "222222");
        clickId("tv_confirm");
        waitToast("原支付密码错误");
        type("et_pwd", "123456");
        clickId("tv_confirm");
        waitToast("修改成功");
        assertEquals("222222", Backend.account(phone).get("pay_password"));
    }
}
