package com.miletra.sg.system;

import android.content.Context;

import com.miletra.sg.api.CommonAPI;
import com.miletra.sg.api.response.UserLoginBean;
import com.miletra.sg.api.response.VersionBean;
import com.miletra.sg.system.manager.ActivityStackManager;
import com.miletra.sg.system.manager.UserManager;
import com.miletra.sg.system.sysupdate.UpdateManager;
import com.miletra.sg.system.sysupdate.VersionManager;

/**
 * 应用级的初始化与退出
 */
public class App {

    /**
     * Set once the version check started by initialize finds a newer version on the server; it
     * stays false until then, and when the check fails.
     */
    public static volatile boolean isNeedUpdate = false;

    /**
     * Called from the Application's onCreate. The version request is synchronous, so it runs on
     * its own thread.
     */
    public static void initialize(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VersionBean lastVersion = CommonAPI.getInstance().getLastVersionInfo();
                if (lastVersion != null
                        && lastVersion.getVersionCode() > VersionManager.getCurVersion().getVersionCode()) {
                    // The version is handed over before the flag is set, so a dialog opened on the
                    // flag always has it.
                    UpdateManager.getInstance().setLastVersion(lastVersion);
                    isNeedUpdate = true;
                }
            }
        }).start();
    }

    /**
     * 登录成功后保存用户
     */
    public static void initializeAfterLogin(Context context, UserLoginBean user) {
        UserManager.setCurrentUser(user);
    }

    /**
     * Finishes every open screen; with isExit true the process ends too.
     */
    public static void destroy(Context context, boolean isExit) {
        ActivityStackManager.getInstance().finishAllActivity();
        if (isExit) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
