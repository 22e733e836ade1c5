/*
 * Tests the personal info screen that a logged-in supplier opens from the head of the My tab. They
 * check that the profile loads, that saving the name, Alipay account and QR image stores them,
 * that an error leaves the screen usable, and that a changed mobile needs an SMS code. open keeps
 * main between calls, so a second open reuses the same logged-in MainActivity and only taps the
 * head again. That lets a test read back what it just saved.
 */
package com.miletra.sg.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.miletra.sg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChangePersonalInfoActivityTest extends AccountTest {

    private MainActivity main;

    /** Opens the screen from the head of the My tab and waits for the profile and its QR image. */
    private ChangePersonalInfoActivity open() {
        // Only the first call logs in and switches to the My tab; later calls start from the same
        // screen.
        if (main == null) {
            main = login();
            main.findViewById(R.id.fl_tab_my).performClick();
        }
        main.findViewById(R.id.ll_head).performClick();
        final ChangePersonalInfoActivity info = next(main, ChangePersonalInfoActivity.class);
        waitUntil("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The name and the QR bitmap arrive asynchronously. Waiting for both means later
                // reads see loaded values and not the layout's defaults.
                return text(info, R.id.et_realname).length() > 0
                        && ((ImageView) info.findViewById(R.id.iv_ali_qrcode)).getDrawable() instanceof BitmapDrawable;
            }
        });
        return info;
    }

    /** The alpha in the middle of the QR image shown: the seed's JPEG is opaque, the uploaded PNG clear. */
    private static int qrAlpha(ChangePersonalInfoActivity info) {
        // Samples the centre pixel: for a 200×200 bitmap that is (100, 100). Alpha 255 means the
        // seed's opaque image, 0 the uploaded transparent one.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.iv_ali_qrcode)).getDrawable()).getBitmap();
        return Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void aSupplierChangesNameAlipayAccountAndQrImage() throws Exception {
        ChangePersonalInfoActivity info = open();
        assertEquals("张三", text(info, R.id.et_realname));
        assertEquals("13800138000", text(info, R.id.et_mobile));
        assertEquals("13800138000", text(info, R.id.et_alipayaccount));
        // The SMS code row stays hidden while the mobile equals the stored one.
        assertEquals(View.GONE, info.findViewById(R.id.rl_smscode).getVisibility());
        assertEquals(255, qrAlpha(info));

        type(info, R.id.et_realname, "张三丰");
        type(info, R.id.et_alipayaccount, "zhang@example.com");
        upload(info, R.id.iv_ali_qrcode);
        info.findViewById(R.id.btn_submit).performClick();
        waitForToast("个人信息修改成功");
        // A successful save closes the screen.
        assertTrue(info.isFinishing());

        info = open();
        assertEquals("张三丰", text(info, R.id.et_realname));
        assertEquals("zhang@example.com", text(info, R.id.et_alipayaccount));
        // Alpha 0 after reopening shows the server now serves the uploaded image.
        assertEquals(0, qrAlpha(info));
    }

    @Test
    public void aMobileTypedAfterTheProfileFailedShowsTheCodeRow() {
        // Logs in directly instead of calling open, because open waits for a profile that never
        // loads here.
        main = login();
        main.findViewById(R.id.fl_tab_my).performClick();
        // A broken store: the server answers with an error.
        server.db.put("suppliers", "?");
        main.findViewById(R.id.ll_head).performClick();
        ChangePersonalInfoActivity info = next(main, ChangePersonalInfoActivity.class);
        // The failed load only shows a toast; the screen stays open for typing.
        waitUntil("the error", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请求有误"));
        type(info, R.id.et_mobile, "13700137000");
        // Even with no profile loaded, typing a mobile shows the code row.
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_smscode).getVisibility());
    }

    @Test
    public void aNewMobileNeedsItsSmsCode() {
        ChangePersonalInfoActivity info = open();
        type(info, R.id.et_mobile, "13700137000");
        // The row follows the typed mobile: a new number shows it, and typing the stored number
        // hides it again.
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_smscode).getVisibility());
        type(info, R.id.et_mobile, "13800138000");
        assertEquals(View.GONE, info.findViewById(R.id.rl_smscode).getVisibility());
        type(info, R.id.et_mobile, "13700137000");
        info.findViewById(R.id.btn_submit).performClick();
        // The empty-code check happens on the device, so the toast is already there right after
        // the click and needs no wait.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        String code = smsCode(info, "13700137000");
        // Types a code sure to differ from the real one: if the real code is 000000 it types
        // 111111, otherwise 000000, e.g. 482913 gives 000000.
        type(info, R.id.et_smscode, code.equals("000000") ? "111111" : "000000");
        info.findViewById(R.id.btn_submit).performClick();
        waitForToast("短信验证码不正确");

        type(info, R.id.et_smscode, code);
        info.findViewById(R.id.btn_submit).performClick();
        waitForToast("个人信息修改成功");
        info = open();
        assertEquals("13700137000", text(info, R.id.et_mobile));
        // The new mobile is now the stored one, so the code row is hidden again.
        assertEquals(View.GONE, info.findViewById(R.id.rl_smscode).getVisibility());
    }
}
