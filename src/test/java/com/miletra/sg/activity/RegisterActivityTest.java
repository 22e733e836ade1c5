/*
 * Robolectric tests of the three-step supplier registration screen, using AccountTest's helpers
 * for typing, picking images and logging in. One activity holds all three steps as views, and only
 * the current step's view is visible. Each step's next button either shows the following step or
 * leaves a refusal toast. The first test walks the whole path from the login screen through the
 * protocol page to a successful registration and a login with the new account. The second covers
 * the server's refusals and the one-minute SMS countdown. The third covers per-step field checks
 * and back moving one step at a time.
 */
package com.miletra.sg.activity;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.miletra.sg.R;
import com.miletra.sg.api.response.AddressBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AccountTest {

    /** Taps the area named on the picker's current level, once it has loaded. */
    private void pickArea(final ListView list, final String name) {
        // Each level of areas loads asynchronously, so this polls. The adapter may be null until
        // the load finishes, which the loop condition checks on every pass. Returning true right
        // after the click ends the poll, so a name is tapped at most once per call.
        waitUntil("the area " + name, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    if (name.equals(((AddressBean) list.getAdapter().getItem(i)).getAreaName())) {
                        // No view is passed, and the index serves as both position and row id.
                        list.performItemClick(null, i, i);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void aSupplierRegistersInThreeStepsAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_no_account).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);

        // Step 1: account.
        type(register, R.id.et_username, "supplier02");
        register.findViewById(R.id.et_username).requestFocus();
        // Moving focus from the username to the mobile field takes focus off the username; the
        // second test shows that this is when the name is checked with the server.
        register.findViewById(R.id.et_mobile).requestFocus();
        type(register, R.id.et_mobile, "13700137000");
        // The typed code is whatever smsCode returns for this mobile.
        type(register, R.id.et_smscode, smsCode(register, "13700137000"));
        type(register, R.id.et_password, "abc123");
        // The confirmation differs by its last character, so step 1 refuses with the mismatch
        // toast and stays put until the value is corrected below.
        type(register, R.id.et_confirm_password, "abc124");
        register.findViewById(R.id.btn_next_step1).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_confirm_password, "abc123");
        register.findViewById(R.id.btn_next_step1).performClick();
        assertEquals(View.VISIBLE, register.findViewById(R.id.v_step2).getVisibility());

        // Step 2: payee, with the Alipay QR image from the gallery.
        type(register, R.id.et_realname, "王五");
        type(register, R.id.et_alipayaccount, "wangwu@example.com");
        // The file is 2 * 1024 * 1024 + 1 = 2097153 bytes, one byte over the limit, so picking it
        // gives the size toast. setLength extends the file to that length without writing data.
        File big = File.createTempFile("big", ".png");
        big.deleteOnExit();
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(2 * 1024 * 1024 + 1);
        }
        pick(register, R.id.iv_ali_qrcode, big);
        assertEquals("上传图片不能大于2MB", ShadowToast.getTextOfLatestToast());
        // A second, accepted image is supplied; without it step 2 refuses with the QR-image toast,
        // as the third test shows.
        upload(register, R.id.iv_ali_qrcode);
        register.findViewById(R.id.btn_next_step2).performClick();
        assertEquals(View.VISIBLE, register.findViewById(R.id.v_step3).getVisibility());

        // Step 3: return address, the area from the picker, and the agreement.
        type(register, R.id.et_return_contact, "王五");
        type(register, R.id.et_return_contactmobile, "13700137000");
        register.findViewById(R.id.ll_return_address).performClick();
        // The address picker is a dialog whose single list is refilled for each level, province,
        // city and district, so the same ListView is polled three times.
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView areas = (ListView) picker.findViewById(R.id.listView);
        pickArea(areas, "浙江省");
        pickArea(areas, "杭州市");
        pickArea(areas, "西湖区");
        // Picking the district closes the dialog and writes the three names joined with no
        // separator.
        assertTrue(!picker.isShowing());
        assertEquals("浙江省杭州市西湖区", text(register, R.id.tv_return_address));
        type(register, R.id.et_return_address_detail, "文一路 8 号");
        register.findViewById(R.id.tv_show_protocol).performClick();
        RegisterProtocolActivity protocol = next(register, RegisterProtocolActivity.class);
        assertTrue(text(protocol, R.id.tv_protocol).length() > 0);
        // The agreement box is ticked before registering. Success shows the toast and finishes the
        // activity, and the login afterwards proves the account exists on the server.
        register.findViewById(R.id.cb_agree_protocol).performClick();
        register.findViewById(R.id.btn_register).performClick();
        waitForToast("注册成功");
        assertTrue(register.isFinishing());

        login("supplier02", "abc123");
    }

    @Test
    public void theServerRefusesATakenNameOrMobileAndTheCodeButtonWaitsAMinute() {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_username, "supplier01");
        // supplier01 is already taken on the server. The focus change triggers the check, which
        // answers with the name-exists toast.
        register.findViewById(R.id.et_username).requestFocus();
        register.findViewById(R.id.et_mobile).requestFocus();
        waitForToast("用户名已存在");

        View send = register.findViewById(R.id.btn_getsmscode);
        type(register, R.id.et_mobile, "13800138000");
        send.performClick();
        waitForToast("该手机号已注册");
        // The mobile is already registered, so the send is refused: the button stays enabled with
        // its original label, and no countdown starts.
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", text(register, R.id.btn_getsmscode));

        type(register, R.id.et_mobile, "13700137000");
        smsCode(register, "13700137000");
        // After an accepted send, the mobile field is disabled while the countdown runs; the poll
        // waits for that.
        waitUntil("the countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !register.findViewById(R.id.et_mobile).isEnabled();
            }
        });
        assertTrue(!send.isEnabled());
        // Running 61 seconds of looper time passes the one-minute countdown; afterwards both the
        // button and the mobile field are enabled again and the label is restored.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertTrue(send.isEnabled() && register.findViewById(R.id.et_mobile).isEnabled());
        assertEquals("获取验证码", text(register, R.id.btn_getsmscode));
    }

    @Test
    public void eachStepChecksItsFieldsAndBackGoesOneStepBack() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_username, "supplier02");
        type(register, R.id.et_smscode, "123456");
        type(register, R.id.et_password, "abc123");
        // The confirmation has surrounding spaces, yet step 1 still advances, as the step-2 checks
        // below show; no mobile is typed here either.
        type(register, R.id.et_confirm_password, " abc123 ");
        register.findViewById(R.id.btn_next_step1).performClick();

        type(register, R.id.et_realname, "王五");
        // "wangwu" is neither an email address nor a mobile number, so step 2 refuses it. A mobile
        // number passes that check, and the missing QR image is refused next.
        type(register, R.id.et_alipayaccount, "wangwu");
        register.findViewById(R.id.btn_next_step2).performClick();
        assertEquals("支付宝账号为邮件地址或手机号码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_alipayaccount, "13700137000");
        register.findViewById(R.id.btn_next_step2).performClick();
        assertEquals("请上传支付宝收款二维码图片", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, register.findViewById(R.id.v_step2).getVisibility());

        // Back on step 2 returns to step 1 without finishing; back on step 1 finishes the
        // activity.
        register.onBackPressed();
        assertEquals(View.VISIBLE, register.findViewById(R.id.v_step1).getVisibility());
        assertEquals(View.GONE, register.findViewById(R.id.v_step2).getVisibility());
        assertTrue(!register.isFinishing());
        register.onBackPressed();
        assertTrue(register.isFinishing());
    }
}
