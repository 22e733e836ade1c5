/*
 * Login screen that sends the trimmed username and password, the captcha text and a UUID through
 * LoginAPI. Glide loads the captcha image from the API base URL keyed by mUUID, and each refresh
 * draws a new UUID so the image shown and the uuid submitted stay paired. The captcha row is made
 * visible after a failed login with code 508; from then on its input is required and it is
 * refreshed after every failure. On success the entered credentials go to
 * App.initializeAfterLogin, and the screen opens the class named in the "data" extra, or
 * MainActivity, then closes.
 */
package com.miletra.sg.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.miletra.sg.R;
import com.miletra.sg.api.LoginAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.LoginParam;
import com.miletra.sg.api.response.UserLoginBean;
import com.miletra.sg.system.App;
import com.miletra.sg.system.BaseUrl;
import com.miletra.sg.widget.CustomToast;

import java.util.UUID;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.ToastUtils;

public class LoginActivity extends CustomActivity implements View.OnClickListener {

	@ViewInject(R.id.et_username)
	private EditText etUserName;
	@ViewInject(R.id.et_password)
	private EditText etPassword;
	@ViewInject(R.id.et_validatecode)
	private EditText etValidateCode;
	@ViewInject(R.id.iv_showpassword)
	private ImageView ivShowPassword;
	@ViewInject(R.id.iv_validatecode)
	private ImageView ivValidateCode;
	@ViewInject(R.id.rl_validatecode)
	private RelativeLayout rlValidateCode;
	@ViewInject(R.id.bt_login)
	private Button btLogin;
	@ViewInject(R.id.tv_forget_pass)
	private TextView tvForgetPass; //忘记密码
	@ViewInject(R.id.tv_no_account)
	private TextView tvNoAccount; //注册账户

	/**
	 * Fully qualified class name read from the "data" extra; when it is null, a successful login
	 * opens MainActivity instead.
	 */
	private String backClassName;

	/**
	 * Pairs the captcha image with the login request; it is replaced each time the captcha is
	 * refreshed.
	 */
	private String mUUID;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public int[] getOpenTransitionAnimIds() {
		return null;
	}

	@Override
	public int[] getCloseTransitionAnimIds() {
		return null;
	}

	@Override
	public void getParams_2() {
		super.getParams_2();
		backClassName = this.getIntent().getStringExtra("data");
	}

	@Override
	public void initViews() {
		tvNoAccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}



	@Override
	public void initViewsListener() {
		ivShowPassword.setOnClickListener(this);
		ivValidateCode.setOnClickListener(this);
		btLogin.setOnClickListener(this);
		tvForgetPass.setOnClickListener(this);
		tvNoAccount.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// A captcha is loaded at start even while its row may be hidden, so an image is ready when
		// the row appears.
		mUUID = UUID.randomUUID().toString();
		getValidateCode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_showpassword:
			showOrHidePassword();
			break;
		case R.id.iv_validatecode:
			refreshValidateCode();
			break;
		case R.id.tv_forget_pass:
			goFindPass();
			break;
		case R.id.tv_no_account:
			goRegister();
			break;
		case R.id.bt_login:
			if (validateData()) {
				login();
			} else {
				return;
			}
			break;
		default:
			break;
		}
	}

	/** 显示或者隐藏密码 */
	private void showOrHidePassword() {
		if (ivShowPassword.isSelected()) {
			ivShowPassword.setSelected(false);
			etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			ivShowPassword.setSelected(true);
			etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		etPassword.setSelection(etPassword.getText().length());
	}

	/** 获取验证码 */
	private void getValidateCode() {
		// The UUID goes into the query string, giving BaseUrl.getApiBaseUrl() +
		// "/captcha.jpg?uuid=" + mUUID.
		String url = BaseUrl.getApiBaseUrl() + "/captcha.jpg?uuid=" + mUUID;
		Glide.with(this).load(url).into(ivValidateCode);
	}

	private void refreshValidateCode() {
		mUUID = UUID.randomUUID().toString();
		getValidateCode();
	}

	private void login() {
		// The dialog is final so that both callbacks can dismiss it whichever way the request
		// ends.
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在登录中...");
		LoginParam param = buildRequestParam();
		addAsyncTask(LoginAPI.getInstance().login(this, param, new HttpTask.RequestListener<UserLoginBean>() {

			@Override
			public void onSuccess(String result) {
				
				UserLoginBean userLogin = JSON.parseObject(result, UserLoginBean.class);
				// Username and password are taken from the fields again, trimmed the same way as
				// in the request, and stored in the bean before it is handed to
				// App.initializeAfterLogin.
				userLogin.setLoginId(etUserName.getText().toString().trim());
				userLogin.setLoginPwd(etPassword.getText().toString().trim());
				App.initializeAfterLogin(LoginActivity.this, userLogin);
				progressDialog.dismiss();
				// 进入回退页面
				if (backClassName != null) {
					// If the named class cannot be loaded, nothing new is opened and the screen
					// just closes.
					try {
						@SuppressWarnings("rawtypes")
						Class backClass = Class.forName(backClassName);
						startActivity(new Intent(LoginActivity.this, backClass));
					} catch (ClassNotFoundException e) {
						LoginActivity.this.finish();
					}
				} else {
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
				}
				// Every success path ends by closing the login screen.
				LoginActivity.this.finish();
			}

			@Override
			public void onFailed(int errorCode, String message) {
				progressDialog.dismiss();
				// On the first 508 the captcha row is revealed, with a long custom toast. Later
				// 508s only show the server message.
				if (508 == errorCode) {
					if (rlValidateCode.getVisibility() == View.GONE) {
						CustomToast.makeToast(LoginActivity.this, "密码输错3次，请输入验证码", CustomToast.LENGTH_LONG).show();
						rlValidateCode.setVisibility(View.VISIBLE);
					} else {
						ToastUtils.showLongToast(LoginActivity.this, message);
					}
				} else {
					ToastUtils.showLongToast(LoginActivity.this, message);
				}
				// Any failure while the captcha row is visible, including the 508 that just
				// revealed it, fetches a new image and UUID for the next attempt.
				if (rlValidateCode.getVisibility() == View.VISIBLE) {
					refreshValidateCode();
				}
			}
		}));
	}

	/** 去找回密码的页面 */
	private void goFindPass() {
		startActivity(new Intent(this, FindPasswordActivity.class));
	}

	/** 去注册 */
	private void goRegister() {
		startActivity(new Intent(this, RegisterActivity.class));
	}
	
	private LoginParam buildRequestParam() {
		LoginParam param = new LoginParam();
		param.setUsername(etUserName.getText().toString().trim());
		param.setPassword(etPassword.getText().toString().trim());
		// The captcha is sent as typed, while username and password are trimmed, matching
		// validateData.
		param.setCaptcha(etValidateCode.getText().toString());
		param.setUuid(mUUID);
		return param;
	}

	private boolean validateData() {
		String nameStr = etUserName.getText().toString().trim();
		String passStr = etPassword.getText().toString().trim();
		String captcha = etValidateCode.getText().toString();
		if (TextUtils.isEmpty(nameStr)) {
			ToastUtils.showShortToast(LoginActivity.this, "用户名不能为空");
			return false;
		}
		if (TextUtils.isEmpty(passStr)) {
			ToastUtils.showShortToast(LoginActivity.this, "密码不能为空");
			return false;
		}
		// The captcha is required only while its row is visible; before that, an empty captcha
		// field passes.
		if (rlValidateCode.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(captcha)) {
				ToastUtils.showShortToast(LoginActivity.this, "验证码不能为空");
				return false;
			}
		}
		return true;
	}

}
