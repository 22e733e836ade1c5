/*
 * Tests what happens when the server no longer knows the session token. Replacing the running
 * server with a freshly started one drops its sessions, and the next request must show the expiry
 * toast and open the login screen. The first test sends the request from a screen; that also
 * clears the stored user. The second sends it with only the application context and checks the
 * login intent.
 */
package com.miletra.sg.api.net;

import android.content.Intent;

import com.miletra.sg.AppTest;
import com.miletra.sg.R;
import com.miletra.sg.activity.LoginActivity;
import com.miletra.sg.activity.MainActivity;
import com.miletra.sg.api.UserAPI;
import com.miletra.sg.api.response.UserBaseBean;
import com.miletra.sg.server.BackendServer;
import com.miletra.sg.system.manager.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HttpTaskTest extends AppTest {

    @Test
    public void anExpiredSessionClearsTheUserAndOpensTheLoginScreen() throws Exception {
        MainActivity main = login();
        // The server restarts and forgets its sessions.
        server.stop();
        // The new server is assigned back to the field so that later calls in the test reach it.
        server = BackendServer.start(0);

        main.findViewById(R.id.fl_tab_my).performClick();
        next(main, LoginActivity.class);
        waitForToast("会话过期，请重新登录");
        assertNull(UserManager.getCurrentUser());
        assertFalse(UserManager.isLogined());
    }

    @Test
    public void anExpiredSessionOutsideAScreenOpensTheLoginScreenInATaskOfItsOwn() throws Exception {
        login();
        server.stop();
        server = BackendServer.start(0);

        // The listener does nothing; the test watches only the toast and the started activity.
        UserAPI.getInstance().getUserBaseInfo(RuntimeEnvironment.getApplication(), new HttpTask.RequestListener<UserBaseBean>() {
            @Override
            public void onFailed(int errorCode, String msg) {
            }

            @Override
            public void onSuccess(String result) {
            }
        }).execute();
        waitForToast("会话过期，请重新登录");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from the application context, rather than an activity, needs
        // FLAG_ACTIVITY_NEW_TASK, and the login intent must carry it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
