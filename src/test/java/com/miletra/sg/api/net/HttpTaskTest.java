package com.miletra.sg.api.net;

import com.miletra.sg.AppTest;
import com.miletra.sg.R;
import com.miletra.sg.activity.LoginActivity;
import com.miletra.sg.activity.MainActivity;
import com.miletra.sg.server.BackendServer;
import com.miletra.sg.system.manager.UserManager;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class HttpTaskTest extends AppTest {

    @Test
    public void anExpiredSessionClearsTheUserAndOpensTheLoginScreen() throws Exception {
        MainActivity main = login();
        // The server restarts and forgets its sessions.
        server.stop();
        server = BackendServer.start(0);

        main.findViewById(R.id.fl_tab_my).performClick();
        next(main, LoginActivity.class);
        waitForToast("会话过期，请重新登录");
        assertNull(UserManager.getCurrentUser());
        assertFalse(UserManager.isLogined());
    }
}
