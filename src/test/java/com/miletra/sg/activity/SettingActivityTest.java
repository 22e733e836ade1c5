/*
 * Robolectric tests of the settings screen, reached from the main screen's My tab, using AppTest's
 * server and login helpers. The first test checks the version label, the up-to-date toast,
 * clearing both cache directories after confirmation, and a logout that invalidates the token on
 * the server and leaves the cart and My tabs requiring login. The second stores a newer version on
 * the server and reruns the app's version check. It then expects the update dialog on the main
 * screen, and from settings a VIEW intent for the download URL. App.isNeedUpdate is a static
 * shared across tests, so the @After method clears it.
 */
package com.miletra.sg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.AppTest;
import com.miletra.sg.R;
import com.miletra.sg.system.App;
import com.miletra.sg.system.manager.UserManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTest {

    /** The version check's result lives on in the app's statics; later tests start with none. */
    @After
    public void forgetTheNewerVersion() {
        App.isNeedUpdate = false;
    }

    /**
     * The main activity's My tab must be showing before the settings row can be tapped.
     */
    private SettingActivity open(MainActivity main) {
        main.findViewById(R.id.fl_tab_my).performClick();
        main.findViewById(R.id.ll_setting).performClick();
        return next(main, SettingActivity.class);
    }

    /**
     * Checks the latest alert dialog's message and presses its positive button. Idling the main
     * looper lets work posted by the confirmed action run before the caller asserts.
     */
    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates an empty file at dir/glide/cached. The nested directory means clearing must remove
     * subdirectories, not just top-level files.
     */
    private static File fileIn(File dir) throws Exception {
        File sub = new File(dir, "glide");
        sub.mkdirs();
        File file = new File(sub, "cached");
        new FileOutputStream(file).close();
        return file;
    }

    /** What the server answers a call with this token: its code. */
    private String codeFor(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl + "/prov/suppliers/provInfo").openConnection();
        c.setRequestProperty("token", token);
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return JSON.parseObject(in.useDelimiter("\\A").next()).getString("code");
        }
    }

    @Test
    public void settingsShowTheVersionClearTheCacheAndLogOut() throws Exception {
        SettingActivity setting = open(login());
        assertEquals("1.0.0", text(setting, R.id.tv_versionname));
        setting.findViewById(R.id.ll_sysupdate).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        File internal = fileIn(setting.getCacheDir());
        File external = fileIn(setting.getExternalCacheDir());
        setting.findViewById(R.id.ll_cleancache).performClick();
        confirm("确定要清除缓存吗？");
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, setting.getCacheDir().list().length);
        assertEquals(0, setting.getExternalCacheDir().list().length);
        assertFalse(internal.exists() || external.exists());

        String token = UserManager.getToken();
        setting.findViewById(R.id.btn_logout).performClick();
        confirm("确定要退出当前账号吗？");
        next(setting, LoginActivity.class);
        assertTrue(setting.isFinishing());
        // A "401" for the old token shows that the logout reached the server, not only the local
        // state.
        assertEquals("401", codeFor(token));

        // A fresh main screen after logout: both the cart tab and the My tab must lead to the
        // login screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fl_tab_shopcart).performClick();
        next(main, LoginActivity.class);
        main.findViewById(R.id.fl_tab_my).performClick();
        next(main, LoginActivity.class);
    }

    @Test
    public void aNewerVersionOpensTheUpdateDialogInSettingsAndOnTheMainScreen() {
        // Raises the stored version to code 2, "1.1.0", with a download URL. initialize reruns the
        // check, which the poll below sees as App.isNeedUpdate turning true.
        server.db.getJSONObject("version").fluentPut("versionCode", 2).fluentPut("versionName", "1.1.0")
                .put("downloadUrl", server.apiUrl + "/file/app.apk");
        App.initialize(RuntimeEnvironment.getApplication());
        waitUntil("the version check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.isNeedUpdate;
            }
        });

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("最新版本：1.1.0，是否立即更新？", shadowOf(dialog).getMessage().toString());
        // The negative button dismisses the dialog; reset then clears the recorded dialogs, so
        // confirm reads the dialog from settings rather than this one.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        ShadowAlertDialog.reset();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_sysupdate).performClick();
        confirm("最新版本：1.1.0，是否立即更新？");
        // Confirming the update starts a VIEW intent whose data is the stored download URL.
        Intent download = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.apiUrl + "/file/app.apk", download.getDataString());
    }
}
