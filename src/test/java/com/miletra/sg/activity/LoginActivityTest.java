/*
 * Tests logging in. The tests cover the empty-field checks, the captcha row that appears after
 * three wrong passwords, a wrong captcha being refused and redrawn, and staying logged in across a
 * restart through the start page. captcha waits until the test server has exactly one captcha
 * stored and returns its code. The tests call it whenever they need the code the screen currently
 * shows.
 */
package com.miletra.sg.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miletra.sg.AppTest;
import com.miletra.sg.R;
import com.miletra.sg.system.manager.UserManager;
import com.miletra.sg.widget.CustomViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {

    /**
     * Only fills the two fields; callers tap login themselves.
     */
    private static void type(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
    }

    /** The code on the captcha the login screen shows now (the server drew one for its uuid). */
    private String captcha() {
        // The screen asks for a captcha when it opens, so the wait holds until the server has
        // exactly one stored, and its only value is the code shown.
        waitUntil("a captcha", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.captchas.size() == 1;
            }
        });
        return server.captchas.values().iterator().next();
    }

    private void failTo(LoginActivity login, String toast) {
        // Clearing toasts first makes waitForToast match only the toast from this tap, not an
        // identical earlier one.
        ShadowToast.reset();
        login.findViewById(R.id.bt_login).performClick();
        waitForToast(toast);
    }

    @Test
    public void aGuestLogsInWithTheCaptchaAfterThreeWrongPasswordsAndStaysLoggedIn() {
        // The first launch: start page, guide, main screen as a guest.
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // On a first launch, the start page leads to the guide.
        GuideActivity guide = next(start, GuideActivity.class);
        ((CustomViewPager) guide.findViewById(R.id.guide_shower)).setCurrentItem(3);
        // The guide is moved to page 3 before its start button is tapped.
        guide.findViewById(R.id.startapp_btn).performClick();
        MainActivity main = next(guide, MainActivity.class);
        // A guest tapping the cart tab is sent to the login screen.
        main.findViewById(R.id.fl_tab_shopcart).performClick();
        final LoginActivity login = next(main, LoginActivity.class);
        captcha();

        login.findViewById(R.id.bt_login).performClick();
        // The empty username is caught on the device, so the toast is read at once.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

        type(login, "supplier01", "wrong");
        failTo(login, "用户名或密码错误");
        failTo(login, "用户名或密码错误");
        ShadowToast.reset();
        // The third wrong password shows the captcha row. Its toast has a custom view, so its text
        // is read from tv_tip instead of through failTo.
        login.findViewById(R.id.bt_login).performClick();
        waitUntil("the captcha row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.findViewById(R.id.rl_validatecode).getVisibility() == View.VISIBLE;
            }
        });
        TextView tip = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_tip);
        assertEquals("密码输错3次，请输入验证码", tip.getText().toString());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        type(login, "supplier01", "123456");
        ((EditText) login.findViewById(R.id.et_validatecode)).setText(captcha());
        login.findViewById(R.id.bt_login).performClick();
        main = next(login, MainActivity.class);
        assertTrue(UserManager.isLogined());
        // The token is kept to tell whether the restart logs in again.
        String token = UserManager.getToken();

        // A restart: the start page logs in again with the stored user.
        start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        main = next(start, MainActivity.class);
        // The restart goes straight to the main screen, and a different token shows a new login
        // with the stored user.
        assertNotEquals(token, UserManager.getToken());
        main.findViewById(R.id.fl_tab_my).performClick();
        // An effectively final copy of main, so the anonymous Callable can read it.
        final MainActivity shown = main;
        waitUntil("the user name on the My tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "supplier01".equals(text(shown, R.id.tv_username));
            }
        });
    }

    @Test
    public void theCaptchaIsAskedForAndRedrawnAfterAWrongOne() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        captcha();
        type(login, "supplier01", " ");
        login.findViewById(R.id.bt_login).performClick();
        // A password of only a space is rejected as empty.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, "supplier01", "wrong");
        failTo(login, "用户名或密码错误");
        failTo(login, "用户名或密码错误");
        login.findViewById(R.id.bt_login).performClick();
        waitUntil("the captcha row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.findViewById(R.id.rl_validatecode).getVisibility() == View.VISIBLE;
            }
        });
        type(login, "supplier01", "123456");
        login.findViewById(R.id.bt_login).performClick();
        // Once the captcha row is shown, an empty captcha is refused on the device.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        // The server's captchas have no 0 or 1; after a wrong one the screen shows a new captcha.
        captcha();
        ((EditText) login.findViewById(R.id.et_validatecode)).setText("0000");
        // failTo resets toasts and waits for the server's refusal, after which the screen draws a
        // new captcha.
        failTo(login, "验证码不正确");
        ((EditText) login.findViewById(R.id.et_validatecode)).setText(captcha());
        login.findViewById(R.id.bt_login).performClick();
        // The redrawn captcha's code is accepted and the main screen opens.
        next(login, MainActivity.class);
    }
}
