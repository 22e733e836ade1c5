/*
 * Lets the user change their password. The old, new and repeated new passwords are read from three
 * fields and checked in validateData, which also copies them into a ChangePwdParam. When the
 * confirm button is tapped and the checks pass, that param is sent with UserAPI.changePwd. Two eye
 * icons switch the new and repeated fields between masked and plain text, and each icon's selected
 * state records whether its field is visible. The request runs through addAsyncTask from
 * CustomActivity; success shows a toast and closes the screen, while failure shows the server's
 * message and keeps the input.
 */
package com.miletra.sg.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.UserAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.ChangePwdParam;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.ToastUtils;

/**
 * 修改密码
 */
public class ChangePwdActivity extends CustomActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.et_password)
    private EditText etPassword;

    @ViewInject(R.id.iv_showpassword)
    private ImageView ivShowPassword;

    @ViewInject(R.id.et_confirm_password)
    private EditText etConfirmPassword;

    @ViewInject(R.id.et_oldpwd)
    private EditText etOldPwd;

    @ViewInject(R.id.iv_showconfirmpassword)
    private ImageView ivShowConfirmPassword;

    @ViewInject(R.id.btn_confirm)
    private TextView btnConfirm;

    /**
     * Request body filled by validateData and sent by changePwd; it is created in initData, which
     * must have run before the confirm button is tapped, since validateData writes into it without
     * a null check.
     */
    private ChangePwdParam mParam;

    @Override
    public void initViews() {
        initToolbar();
        tvTitle.setText(R.string.setting_changepwd);
    }

    /**
     * Installs the layout's toolbar as the action bar and turns off its built-in title, because
     * tvTitle shows the screen name instead; returns the same toolbar.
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
        // The toolbar's up arrow arrives as android.R.id.home and closes the screen; the item is
        // still passed on to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_changepwd;
    }

    @Override
    public void initViewsListener() {
        ivShowPassword.setOnClickListener(this);
        ivShowConfirmPassword.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mParam = new ChangePwdParam();
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the three views registered in initViewsListener; the confirm button
        // only sends the request when every check in validateData passes.
        switch (v.getId()) {
            case R.id.iv_showpassword:
                showOrHidePassword();
                break;
            case R.id.iv_showconfirmpassword:
                showOrHideConfirmPassword();
                break;
            case R.id.btn_confirm:
                if (validateData()) {
                    changePwd();
                }
                break;
        }
    }

    /**
     * Switches the new-password field between masked and plain text: a selected icon means the
     * text is visible, so a second tap masks it again.
     */
    private void showOrHidePassword() {
        if (ivShowPassword.isSelected()) {
            ivShowPassword.setSelected(false);
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            ivShowPassword.setSelected(true);
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation change, so typing
        // continues after the last character.
        etPassword.setSelection(etPassword.getText().length());
    }

    /**
     * Same toggle as showOrHidePassword, applied to the repeated-password field and its own icon.
     */
    private void showOrHideConfirmPassword() {
        if (ivShowConfirmPassword.isSelected()) {
            ivShowConfirmPassword.setSelected(false);
            etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            ivShowConfirmPassword.setSelected(true);
            etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        etConfirmPassword.setSelection(etConfirmPassword.getText().length());
    }

    /**
     * Copies the trimmed old and new passwords into mParam first, then checks in order: old not
     * empty, new not empty, repeat not empty, new equal to repeat. The first failing check shows a
     * toast and returns false, and mParam keeps the values just read either way.
     */
    private boolean validateData() {
        mParam.setPassword(etOldPwd.getText().toString().trim());
        mParam.setNewPassword(etPassword.getText().toString().trim());
        if (TextUtils.isEmpty(mParam.getPassword())) {
            ToastUtils.showShortToast(this, "登录密码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mParam.getNewPassword())) {
            ToastUtils.showShortToast(this, "登录密码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(etConfirmPassword.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "确认密码不能为空");
            return false;
        }
        // Both sides are trimmed, so "abc " in one field and "abc" in the other count as a match,
        // and "abc" is what gets sent.
        if (!mParam.getNewPassword().equals(etConfirmPassword.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "两次输入的密码不一致");
            return false;
        }
        return true;
    }

    private void changePwd() {
        // Sends mParam as validateData left it; the task is registered through addAsyncTask, so
        // clearAsyncTask in CustomActivity can cancel it.
        addAsyncTask(UserAPI.getInstance().changePwd(this, mParam, new HttpTask.RequestListener() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showShortToast(ChangePwdActivity.this, "密码修改成功");
                finish();
            }

            @Override
            public void onFailed(int errorCode, String error) {
                ToastUtils.showShortToast(ChangePwdActivity.this, error);
            }
        }));
    }
}
