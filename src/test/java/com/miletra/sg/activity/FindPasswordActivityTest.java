/*
 * Tests the two-step password recovery. Step 1 sends the mobile and shows step 2 once the server
 * has sent an SMS code, which the test server keeps by mobile in server.sms. Step 2 submits the
 * code and the new password. The tests also check the messages for an unknown mobile and a wrong
 * code, and that pressing back on step 2 returns to step 1 with the mobile kept.
 */
package com.miletra.sg.activity;

import android.view.View;
import android.widget.EditText;

import com.miletra.sg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FindPasswordActivityTest extends AccountTest {

    /** Types the mobile and goes on once the server has sent the SMS code. */
    private void step1(final FindPasswordActivity find, String mobile) {
        type(find, R.id.et_mobile, mobile);
        find.findViewById(R.id.btn_next_step1).performClick();
        // Step 2 becomes visible only after the server has accepted the mobile and sent the code.
        waitUntil("step 2", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find.findViewById(R.id.v_step2).getVisibility() == View.VISIBLE;
            }
        });
    }

    private void step2(FindPasswordActivity find, String code, String password) {
        type(find, R.id.et_smscode, code);
        type(find, R.id.et_password, password);
        type(find, R.id.et_confirm_password, password);
        find.findViewById(R.id.btn_findpwd).performClick();
    }

    @Test
    public void aSupplierSetsANewPasswordWithTheSmsCodeAndLogsInWithIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pass).performClick();
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        step1(find, "13800138000");
        // Reads the code the test server recorded for this mobile.
        step2(find, server.sms.get("13800138000"), "654321");
        waitForToast("操作成功");
        assertTrue(find.isFinishing());

        // Logging in with 654321 shows the server stored the new password.
        login("supplier01", "654321");
    }

    @Test
    public void aWrongCodeOrAnUnknownMobileShowsTheServersMessage() {
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(find, R.id.et_mobile, "13700137000");
        find.findViewById(R.id.btn_next_step1).performClick();
        waitForToast("该手机号未注册");
        // An unknown mobile keeps the screen on step 1.
        assertEquals(View.VISIBLE, find.findViewById(R.id.v_step1).getVisibility());

        step1(find, "13800138000");
        String code = server.sms.get("13800138000");
        // Uses a code sure to be wrong: 111111 when the real one is 000000, otherwise 000000.
        step2(find, code.equals("000000") ? "111111" : "000000", "654321");
        waitForToast("短信验证码不正确");
        assertFalse(find.isFinishing());

        // Back on step 2 returns to step 1 instead of closing, and the typed mobile is kept.
        find.onBackPressed();
        assertEquals(View.VISIBLE, find.findViewById(R.id.v_step1).getVisibility());
        assertEquals("13800138000", ((EditText) find.findViewById(R.id.et_mobile)).getText().toString());
    }
}
