/*
 * Tests changing the password from Settings, then logging in with the new one. They also check
 * that a mismatched confirmation is caught on the device and that a wrong old password shows the
 * server's message while the screen stays open.
 */
package com.miletra.sg.activity;

import android.widget.EditText;

import com.miletra.sg.AppTest;
import com.miletra.sg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChangePwdActivityTest extends AppTest {

    /**
     * Fills the old, new and confirmation fields, then taps confirm. It does not wait, so each
     * caller checks the toast itself.
     */
    private static void change(ChangePwdActivity change, String old, String password, String confirm) {
        ((EditText) change.findViewById(R.id.et_oldpwd)).setText(old);
        ((EditText) change.findViewById(R.id.et_password)).setText(password);
        ((EditText) change.findViewById(R.id.et_confirm_password)).setText(confirm);
        change.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void aSupplierChangesThePasswordInSettingsAndLogsInWithTheNewOne() {
        MainActivity main = login();
        main.findViewById(R.id.fl_tab_my).performClick();
        main.findViewById(R.id.ll_setting).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        setting.findViewById(R.id.ll_changepwd).performClick();
        ChangePwdActivity change = next(setting, ChangePwdActivity.class);
        change(change, "123456", "abcdef", "abcdef");
        waitForToast("密码修改成功");
        assertTrue(change.isFinishing());

        // Logging in with abcdef succeeds only if the server stored the new password.
        login("supplier01", "abcdef");
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessage() {
        login();
        // Built directly instead of through Settings; the login before it gives the request a
        // session.
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        change(change, "123456", "abcdef", "abcdeg");
        // The mismatch is found on the device, so the toast is read at once, without waiting.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        change(change, "654321", "abcdef", "abcdef");
        waitForToast("原密码不正确");
        // A refused change leaves the screen open for another try.
        assertFalse(change.isFinishing());
    }
}
