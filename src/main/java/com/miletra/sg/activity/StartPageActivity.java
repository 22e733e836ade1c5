/*
 * Splash screen that decides where the app opens and keeps itself shown for at least two seconds.
 * A background thread checks the first-install flag and the saved credentials. First installs go
 * to the guide, saved credentials trigger an automatic login, and other cases go to the main
 * screen. Each path ends in delay, which sleeps out the rest of the two seconds and posts a
 * message to CustomHandler. The handler opens the next activity, forwards the launch extras and
 * finishes this one.
 */
package com.miletra.sg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.R;
import com.miletra.sg.api.LoginAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.LoginParam;
import com.miletra.sg.api.response.UserLoginBean;
import com.miletra.sg.system.App;
import com.miletra.sg.system.manager.UserManager;

import java.lang.ref.WeakReference;
import java.util.UUID;

import net.cc.qbaseframework.coreutils.SharedPreferencesUtils;

/**
 * 启动页
 */
public class StartPageActivity extends CustomActivity {

    private static final int MSG_GO_GUIDE = 0;
    private static final int MSG_GO_MAIN = 1;
    /**
     * Created with the activity on the main thread, so its messages are handled there even when
     * delay runs on a background thread.
     */
    private CustomHandler mHandler = new CustomHandler(this);
    /**
     * Minimum time in milliseconds from start until navigation.
     */
    private int sleepTime = 2000;
    /**
     * Set by the background thread in initApp; delay measures the elapsed time from it.
     */
    private long start = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_page;
    }

    @Override
    public void initData() {
        initApp();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initViewsListener() {

    }

    @Override
    public int[] getOpenTransitionAnimIds() {
        return null;
    }

    @Override
    public int[] getCloseTransitionAnimIds() {
        return null;
    }

    /**
     * 静态Handler实例，防止内存泄露
     */
    private static class CustomHandler extends Handler {

        /**
         * A weak reference, so a message still queued after the activity is gone does not keep it
         * alive; handleMessage then finds null and does nothing.
         */
        private WeakReference<StartPageActivity> mActivityRef;

        public CustomHandler(StartPageActivity activity) {
            this.mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StartPageActivity activity = mActivityRef.get();
            // Skips navigation if the activity was collected or is already finishing.
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case MSG_GO_GUIDE:
                        openGuideActivity(activity);
                        break;
                    case MSG_GO_MAIN:
                        openMainActivity(activity);
                        break;
                }
            }
        }
    }

    /**
     * 初始化登录
     */
    private void initApp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The clock starts when the thread runs, so the preference read and any login
                // count toward the two seconds.
                start = System.currentTimeMillis();
                boolean isFirstInstall = SharedPreferencesUtils.getBoolean(
                        StartPageActivity.this, "app", "isFirstInstall", true);
                // The flag defaults to true, so with no saved value the guide opens.
                if (isFirstInstall) {
                    delay(MSG_GO_GUIDE);
                } else {
                    final UserLoginBean userBean = UserManager.getCurrentUser();
                    // Automatic login needs both a login id and a password; a null user, or either
                    // value empty, goes straight to the main screen.
                    if (userBean != null && !TextUtils.isEmpty(userBean.getLoginId())
                            && !TextUtils.isEmpty(userBean.getLoginPwd())) {
                        login(userBean);
                    } else {
                        delay(MSG_GO_MAIN);
                    }
                }
            }
        }).start();
    }

    /**
     * 登录操作
     *
     * @param userBean 登录后台用户信息
     */
    private void login(final UserLoginBean userBean) {
        LoginParam param = new LoginParam();
        param.setUsername(userBean.getLoginId());
        param.setPassword(userBean.getLoginPwd());
        // Each attempt sends a new random UUID.
        param.setUuid(UUID.randomUUID().toString());
        addAsyncTask(LoginAPI.getInstance().login(this, param, new HttpTask.RequestListener<UserLoginBean>() {
            @Override
            public void onSuccess(String response) {
                UserLoginBean user = JSON.parseObject(response, UserLoginBean.class);
                // The saved id and password are set on the parsed user, so the user passed to
                // App.initializeAfterLogin carries the saved credentials.
                user.setLoginId(userBean.getLoginId());
                user.setLoginPwd(userBean.getLoginPwd());
                App.initializeAfterLogin(StartPageActivity.this, user);
                delay(MSG_GO_MAIN);
            }

            @Override
            public void onFailed(int code, String message) {
                // A failed login still opens the main screen, only without
                // App.initializeAfterLogin.
                delay(MSG_GO_MAIN);
            }
        }));
    }

    /**
     * 延迟处理
     *
     * @param what 执行内容
     */
    private void delay(int what) {
        // Sleeps only the remainder: a login finished after 500 ms waits 1500 ms more, and one
        // finished after 2500 ms does not wait. The sleep blocks the calling thread.
        long elapsed = System.currentTimeMillis() - start;
        if ((sleepTime - elapsed) > 0) {
            try {
                Thread.sleep(sleepTime - elapsed);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The message carries only the target, MSG_GO_GUIDE or MSG_GO_MAIN, and CustomHandler
        // handles it.
        mHandler.obtainMessage(what).sendToTarget();
    }

    /**
     * 启动向导页
     */
    private static void openGuideActivity(Activity activity) {
        Intent intent = new Intent(activity, GuideActivity.class);
        // Launch extras are copied to the guide page when present.
        if (null != activity.getIntent().getExtras()) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 启动主界面
     */
    private static void openMainActivity(Activity activity) {
        // Forwards the extras the same way as openGuideActivity, then finishes this splash so that
        // back does not return to it.
        Intent intent = new Intent(activity, MainActivity.class);
        if (null != activity.getIntent().getExtras()) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
