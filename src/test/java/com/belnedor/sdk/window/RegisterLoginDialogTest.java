package com.belnedor.sdk.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnedor.sdk.LoginTestCase;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.SpModel;

import org.junit.Test;

public class RegisterLoginDialogTest extends LoginTestCase {

    @Test
    public void phoneAndSmsCodeLogIn() {
        startGame();
        codeLogin("13800000001");
        pickFirstSubAccount();
        assertEquals("13800000001", SpModel.getLoginPhone());
    }
}
