/*
 * Binds phones from the center's me tab in two ways. A phone account first proves its old number
 * with the six-box CodeEditText, then binds a new number with that number's code. A tourist with
 * no phone taps the login-password row, is asked whether to bind, and binds one in the bind
 * dialog. Every wrong code is 000000 or 111111, whichever differs from the code Backend sent, so
 * it can never match by chance.
 */
package com.belnedor.sdk.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.widget.CodeEditText;
import com.belnedor.standin.Backend;

import org.junit.Test;

/** Changing the bound phone (old phone's code in the 6-box CodeEditText), and binding one from the password row. */
public class ChangeBindingDialogTest extends CenterTestCase {

    @Test
    public void phoneReboundAfterTheOldPhonesCode() {
        String old = "13800000041";
        openMe(old);
        clickId("lt_change_phone");
        waitFor("the change-binding dialog", () -> view("cet_view") != null);
        // The dialog shows the phone now bound, which is the login phone.
        assertEquals(old, textOf("tv_phoneNum"));
        clickId("tv_get_code");
        waitToast("验证码已发送");
        String code = Backend.lastSmsCode(old);
        CodeEditText boxes = view("cet_view");
        // Filling all six boxes submits the code without any tap; a wrong one brings the error
        // toast and clears the boxes.
        boxes.setText(code.equals("000000") ? "111111" : "000000");
        waitToast("验证码错误");
        assertEquals("", boxes.getText().toString());
        boxes.setText(code);
        // The right old-phone code moves the dialog on to the new-phone step, which has the bind
        // button.
        waitFor("the new-phone step", () -> view("tv_banding") != null);

        String fresh = "13900000041";
        type("et_phone", fresh);
        clickId("tv_get_code2");
        waitToast("验证码已发送");
        String freshCode = Backend.lastSmsCode(fresh);
        // A wrong code for the new phone must be refused even though the old phone's step has
        // passed.
        type("et_code", freshCode.equals("000000") ? "111111" : "000000");
        clickId("tv_banding");
        waitToast("验证码错误"); // the old phone's step still stands
        type("et_code", freshCode);
        clickId("tv_banding");
        waitToast("换绑成功");
        // The account stays keyed by the old phone in Backend; only its phone field changes.
        assertEquals(fresh, Backend.account(old).get("phone"));
        // After a successful rebind the user center shows again.
        waitFor("the center", () -> view("lt_tab1") != null);
    }

    @Test
    public void noPhoneLoginPasswordRowOffersBinding() {
        loginAsTourist();
        openCenter();
        tab("lt_tab5");
        // A tourist's account is keyed in Backend by this SDK user name, which the me tab shows
        // too.
        String user = GMcenter.getInstance(activity).getUsername();
        waitFor("the user's data", () -> ("账号：" + user).equals(textOf("tv_userName")));
        clickId("lt_login_pwd");
        // With no phone bound, the login-password row asks to bind one instead of changing the
        // password.
        assertEquals("账号没有绑定手机号,是否要绑定手机？", textOf("tv_content"));
        clickId("tv_confirm");
        waitFor("the bind dialog", () -> "手机绑定".equals(textOf("tv_title")));
        clickId("tv_banding");
        // The checks run in order without a request: a missing phone is reported first, then a
        // missing code.
        assertEquals("请输入绑定手机号", latestToast());
        String phone = "13900000042";
        type("et_phone", phone);
        clickId("tv_banding");
        assertEquals("请输入验证码", latestToast());
        clickId("tv_get_code2");
        waitFor("the code", () -> Backend.lastSmsCode(phone) != null);
        type("et_code", Backend.lastSmsCode(phone));
        clickId("tv_banding");
        waitToast("绑定成功");
        // The phone lands on the tourist's own account, and the center shows again.
        assertEquals(phone, Backend.account(user).get("phone"));
        assertNotNull(view("lt_tab1"));
    }
}
