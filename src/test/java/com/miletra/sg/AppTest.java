package com.miletra.sg;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miletra.sg.activity.LoginActivity;
import com.miletra.sg.activity.MainActivity;

import com.miletra.sg.server.BackendServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on a free loopback port for each test and points the app at it;
 * helpers to wait for the app's requests and to follow the screens it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        forgetReceivers();
        server = BackendServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
        forgetReceivers();
    }

    /** LocalBroadcastManager lives as long as the test run: the screens of earlier tests would hear this one's broadcasts. */
    private static void forgetReceivers() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Runs the main looper until the condition holds (requests run on real background threads). */
    protected void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // The app's clock moves with real time, so frames and delayed posts run too.
                shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the toast with this text. */
    protected void waitForToast(final String text) {
        waitUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the screen that this one starts next, and opens it. */
    protected <T extends Activity> T next(final Activity from, Class<T> type) {
        final Intent[] started = new Intent[1];
        waitUntil("a screen started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Logs in on the login screen as a user would, and returns the main screen it opens. */
    protected MainActivity login(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return next(login, MainActivity.class);
    }

    /** The seeded supplier. */
    protected MainActivity login() {
        return login("supplier01", "123456");
    }

    /** The text of the load-more footer under the list when it is shown, else null. */
    protected static String footer(View list) {
        ViewGroup layout = (ViewGroup) list.getParent();
        while (!(layout instanceof SmartRefreshLayout)) {
            layout = (ViewGroup) layout.getParent();
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ClassicsFooter && layout.getChildAt(i).isShown()) {
                return ((TextView) layout.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        return ((TextView) view).getText().toString();
    }
}
