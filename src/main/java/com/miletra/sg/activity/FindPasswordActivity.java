/*
 * Two-step password reset screen. Step one checks the mobile number, draws a fresh UUID and asks
 * the server to send an SMS code for that number and UUID; only a successful send slides the
 * layout to step two. Step two collects the SMS code and a new password typed twice, then submits
 * them in the same FindPwdParam that already holds the mobile and UUID, and closes the screen on
 * success. curStep records which panel is showing, so the toolbar home button and the back key
 * return to step one instead of leaving while step two is up.
 */
package com.miletra.sg.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.CommonAPI;
import com.miletra.sg.api.FindPwdAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.FindPwdParam;
import com.miletra.sg.api.request.SendMsgParam;

import java.util.UUID;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.RegexUtils;
import net.cc.qbaseframework.coreutils.ToastUtils;

public class FindPasswordActivity extends CustomActivity implements View.OnClickListener {
	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.v_step1)
	private LinearLayout vStep1;
	@ViewInject(R.id.et_mobile)
	private EditText etMobile;
	@ViewInject(R.id.btn_next_step1)
	private Button btnNextStep1;

	@ViewInject(R.id.v_step2)
	private LinearLayout vStep2;
	@ViewInject(R.id.et_smscode)
	private EditText etSmsCode;
	@ViewInject(R.id.et_password)
	private EditText etPassword;
	@ViewInject(R.id.et_confirm_password)
	private EditText etConfirmPassword;
	@ViewInject(R.id.btn_findpwd)
	private Button btnFindPwd;
	@ViewInject(R.id.iv_showpassword)
	private ImageView ivShowPassword;
	@ViewInject(R.id.iv_showconfirmpassword)
	private ImageView ivShowConfirmPassword;

	// 当前的步骤
	private int curStep = 1;
	/**
	 * One request object shared by both steps: step one writes mobile and uuid, and step two adds
	 * code and new password, so findPwd sends all four together. It is created in initData, and
	 * the validate methods write into it before checking.
	 */
	private FindPwdParam mParam;

	@Override
	public int getLayoutId() {
		return R.layout.activity_findpassword;
	}

	@Override
	public void initViews() {
		updateTitle(R.string.findpwd_step1_title);
		initToolbar();
	}

	/** 修改标题 */
	private void updateTitle(int resId) {
		tvTitle.setText(resId);
	}

	public Toolbar initToolbar() {
		setSupportActionBar(toolbar);
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			// The built-in action bar title is hidden because tvTitle carries the per-step title
			// set by updateTitle.
			supportActionBar.setDisplayShowTitleEnabled(false);
		}
		return toolbar;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// On step one the home arrow closes the screen; on step two it only slides back to
			// step one.
			if (curStep == 1) {
				finish();
			} else {
				backStep1();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Mirrors the home arrow: back from step two returns to step one, and only step one lets
		// the default back handling close the activity.
		if (curStep == 2) {
			backStep1();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void initViewsListener() {
		btnNextStep1.setOnClickListener(this);
		ivShowPassword.setOnClickListener(this);
		ivShowConfirmPassword.setOnClickListener(this);
		btnFindPwd.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mParam = new FindPwdParam();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next_step1 :
			// Passing validation only sends the SMS request; the switch to step two happens later,
			// in that request's success callback.
			if(validateStep1Data()) {
				getSmsCode();
			}
			break;
		case R.id.iv_showconfirmpassword :
			showOrHideConfirmPassword();
			break;
		case R.id.iv_showpassword :
			showOrHidePassword();
			break;
		case R.id.btn_findpwd :
			if(validateStep2Data()) {
				findPwd();
			}
			break;
		}
	}

	/** 
	 * 检查第一步的数据
	 */
	private boolean validateStep1Data() {
		mParam.setMobile(etMobile.getText().toString());
		if(TextUtils.isEmpty(mParam.getMobile())) {
			ToastUtils.showShortToast(this, "手机号码不能为空");
			return false;
		}
		if(!RegexUtils.Mobile(mParam.getMobile())) {
			ToastUtils.showShortToast(this, "手机号码格式不正确");
			return false;
		}
		return true;
	}

	/**
	 * Checks run in order (code, password, confirmation, match) and the first failure shows its
	 * toast and returns false. Code and password are trimmed and stored in mParam before any
	 * check, and the confirmation is trimmed before comparing, so "abc " and " abc" count as
	 * equal.
	 */
	private boolean validateStep2Data() {
		mParam.setCode(etSmsCode.getText().toString().trim());
		mParam.setNewPassword(etPassword.getText().toString().trim());
		
		if(TextUtils.isEmpty(mParam.getCode())) {
			ToastUtils.showShortToast(this, "验证码不能为空");
			return false;
		}
		if(TextUtils.isEmpty(mParam.getNewPassword())) {
			ToastUtils.showShortToast(this, "密码不能为空");
			return false;
		}
		if(TextUtils.isEmpty(etConfirmPassword.getText().toString().trim())) {
			ToastUtils.showShortToast(this, "确认密码不能为空");
			return false;
		}
		if(!mParam.getNewPassword().equals(etConfirmPassword.getText().toString().trim())) {
			ToastUtils.showShortToast(this, "两次输入的密码不一致");
			return false;
		}
		return true;
	}

	/** 步骤1 */
	private void backStep1() {
		// Shows step one with a slide-in from the right and hides step two; curStep is reset first
		// so the back and home handlers treat the screen as step one again.
		curStep = 1;
		updateTitle(R.string.findpwd_step1_title);
		vStep1.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		vStep1.startAnimation(anim);
		vStep2.setVisibility(View.GONE);
	}
	/** 步骤2 */
	private void goStep2() {
		// The reverse of backStep1: hides step one and slides step two in from the left; curStep =
		// 2 makes back and home return to step one.
		curStep = 2;
		updateTitle(R.string.findpwd_step2_title);
		vStep1.setVisibility(View.GONE);
		vStep2.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		vStep2.startAnimation(anim);
	}
	
	/** 显示或者隐藏密码 */
	private void showOrHidePassword() {
		// The icon's selected state doubles as the toggle flag: selected means the password is
		// shown as plain text, unselected means it is masked.
		if (ivShowPassword.isSelected()) {
			ivShowPassword.setSelected(false);
			etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			ivShowPassword.setSelected(true);
			etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		// Puts the caret back at the end of the text after the display mode changes.
		etPassword.setSelection(etPassword.getText().length());
	}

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
	
	/**获取短信验证码 */
	private void getSmsCode() {
		// Each press of Next makes a new UUID, so every SMS request carries its own id, and mParam
		// keeps the latest one for findPwd to send along with the code.
		mParam.setUuid(UUID.randomUUID().toString());
		SendMsgParam param = new SendMsgParam();
		param.setMobile(mParam.getMobile());
		param.setUuid(mParam.getUuid());
		addAsyncTask(CommonAPI.getInstance().sendMsg(this, param, new HttpTask.RequestListener(){
			@Override
			public void onSuccess(String result) {
				// Step two is reached only after the server accepts the send; on failure the user
				// stays on step one and sees the server's message.
				goStep2();
			}
			
			@Override
			public void onFailed(int errorCode, String message) {
				ToastUtils.showLongToast(FindPasswordActivity.this, message);
			}
		}));
	}
	/** 找回密码 */
	private void findPwd() {
		addAsyncTask(FindPwdAPI.getInstance().findPwdSave(this, mParam, new HttpTask.RequestListener(){

			@Override
			public void onSuccess(String result) {
				ToastUtils.showLongToast(FindPasswordActivity.this, "操作成功");
				// After a successful reset the activity closes and returns to whichever screen
				// opened it.
				finish();
			}
			
			@Override
			public void onFailed(int errorCode, String message) {
				ToastUtils.showLongToast(FindPasswordActivity.this, message);
			}
		}));
	}
}
