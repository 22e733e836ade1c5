/*
 * Settings screen with a notification switch, password change, cache clearing, an update check and
 * logout. initViews reads the saved switch state and the version name. initViewsListener saves
 * each switch change and routes the three rows and the logout button to onClick. Cache clearing
 * and logout first ask for confirmation in a dialog. Logout then calls the server and, whatever
 * the result, clears the local user and opens the login screen.
 */
package com.miletra.sg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.LoginAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.response.UserLoginBean;
import com.miletra.sg.system.App;
import com.miletra.sg.system.manager.DataCleanManager;
import com.miletra.sg.system.manager.UserManager;
import com.miletra.sg.system.sysupdate.UpdateManager;
import com.miletra.sg.system.sysupdate.VersionManager;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.SharedPreferencesUtils;
import net.cc.qbaseframework.coreutils.ToastUtils;

/**
 * 设置
 */
public class SettingActivity extends CustomActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ll_changepwd)
    private LinearLayout llChangePwd;
    @ViewInject(R.id.switch_notice)
    private Switch switchNotice;
    @ViewInject(R.id.ll_cleancache)
    private LinearLayout llCleanCache;
    @ViewInject(R.id.ll_sysupdate)
    private LinearLayout llSysUpdate;
    @ViewInject(R.id.btn_logout)
    private Button btnLogout;
    @ViewInject(R.id.tv_versionname)
    private TextView tvVersionName;

    /**
     * Nothing to load here; the saved state is read in initViews.
     */
    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews() {
        initToolbar();
        tvTitle.setText(R.string.setting_title);
        // Reads the switch from the "settings" preferences under the same key the listener writes,
        // and defaults to on when nothing has been saved.
        boolean isOpen = SharedPreferencesUtils.getBoolean(this, "settings",
                "noticeSwitchIsOpen", true);
        switchNotice.setChecked(isOpen);
        tvVersionName.setText(VersionManager.getCurVersion().getVersionName());
    }

    /**
     * 初始化Toolbar
     */
    public Toolbar initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the screen; every item is still passed to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViewsListener() {
        switchNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved immediately under the key that initViews reads.
                SharedPreferencesUtils.saveSharedPreferenceValue(SettingActivity.this,
                        "settings", "noticeSwitchIsOpen", isChecked);
            }
        });

        llChangePwd.setOnClickListener(this);
        llCleanCache.setOnClickListener(this);
        llSysUpdate.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not wired in initViewsListener fall to the default and do
        // nothing.
        switch (v.getId()) {
            case R.id.btn_logout:
                toLogout();
                break;
            case R.id.ll_changepwd:
                toChangePwd();
                break;
            case R.id.ll_cleancache:
                cleanCache();
                break;
            case R.id.ll_sysupdate:
                checkUpdate();
                break;
            default:
                break;
        }
    }

    /**
     * 修改登录密码
     */
    private void toChangePwd() {
        startActivity(new Intent(this, ChangePwdActivity.class));
    }

    /**
     * 清理缓存
     */
    private void cleanCache() {
        // Nothing is cleared until the positive button is pressed; cancel only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要清除缓存吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The external cache is cleared before the internal one, then a success
                        // toast is shown without checking either result.
                        DataCleanManager.cleanExternalCache(SettingActivity.this);
                        DataCleanManager.cleanInternalCache(SettingActivity.this);
                        ToastUtils.showShortToast(SettingActivity.this, "缓存清除成功");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * 检查系统更新
     */
    private void checkUpdate() {
        // Reads the static App.isNeedUpdate flag; this method only shows the update dialog or
        // reports that the app is current.
        if (App.isNeedUpdate) {
            UpdateManager.getInstance().showUpdateDialog(this);
        } else {
            ToastUtils.showShortToast(this, "当前已是最新版本");
        }
    }

    /**
     * 弹出退出对话框
     */
    private void toLogout() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要退出当前账号吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * 退出登录
     */
    private void logout() {
        // Both outcomes lead to exitAndLogin, so a failed server logout still ends the session on
        // this device.
        addAsyncTask(LoginAPI.getInstance().logout(this, new HttpTask.RequestListener<UserLoginBean>() {
            @Override
            public void onSuccess(String response) {
                exitAndLogin();
            }

            @Override
            public void onFailed(int code, String message) {
                exitAndLogin();
            }
        }));
    }

    /**
     * 退出应用并跳转到登录页
     */
    private void exitAndLogin() {
        // The stored user is cleared before App.destroy runs and before the login screen is
        // started.
        UserManager.clearCurrentUser();
        App.destroy(this, false);
        startActivity(new Intent(this, LoginActivity.class));
    }
}
