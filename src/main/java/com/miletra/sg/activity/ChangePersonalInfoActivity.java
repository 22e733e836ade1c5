/*
 * Lets the user edit real name, mobile number, Alipay account and Alipay QR code image, then sends
 * the changes to the server. initData creates the request objects and loads the current details,
 * which updateViews copies into the form. Typing a different valid mobile reveals the SMS code
 * row, and the get-code button starts a 60-second countdown driven by mTimer on the activity
 * handler. A picked image is uploaded and its file id kept. On submit, validateData copies the
 * form into mParam and mUserBean and checks it, then changePersonalInfo posts mParam and finishes
 * on success.
 */
package com.miletra.sg.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.miletra.sg.BuildConfig;
import com.miletra.sg.R;
import com.miletra.sg.api.CommonAPI;
import com.miletra.sg.api.UserAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.ChangePersonalInfoParam;
import com.miletra.sg.api.request.SendMsgParam;
import com.miletra.sg.api.response.FileBean;
import com.miletra.sg.api.response.UserDetialBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.corenet.okhttp.FormFile;
import net.cc.qbaseframework.coreutils.GetPathFromUri4kitkatUtils;
import net.cc.qbaseframework.coreutils.RegexUtils;
import net.cc.qbaseframework.coreutils.SysFunctionUtils;
import net.cc.qbaseframework.coreutils.ToastUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ChangePersonalInfoActivity extends CustomActivity implements View.OnClickListener {
    /**
     * Request code given to the media picker that addAliQrcode opens.
     */
    private static final int REQUESTCODE_SELECT_LOCAL_IMAGE = 1;
    /**
     * Seconds in one countdown; mTimer and the SMS onFailed both reset mCountdownTime to this.
     */
    private static final int COUNTDOWN_TIME_VALUE = 60;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.et_realname)
    private EditText etRealName;
    @ViewInject(R.id.et_mobile)
    private EditText etMobile;
    @ViewInject(R.id.rl_smscode)
    private RelativeLayout rlSmsCode;
    @ViewInject(R.id.et_smscode)
    private EditText etSmsCode;
    @ViewInject(R.id.btn_getsmscode)
    private Button btnGetSmsCode;
    @ViewInject(R.id.et_alipayaccount)
    private EditText etAlipayAccount;
    @ViewInject(R.id.iv_ali_qrcode)
    private ImageView ivAliQrcode;
    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;

    /**
     * Null until the detail request succeeds; the mobile watcher uses it to tell the saved number
     * from a new one.
     */
    private UserDetialBean mUserDetailBean;
    /**
     * Request body for submit. Its id comes from the loaded details, and validateData rewrites its
     * fields on every call.
     */
    private ChangePersonalInfoParam mParam;
    private ChangePersonalInfoParam.UserBean mUserBean;
    private List<ChangePersonalInfoParam.AliQRCodesBean> mAliQRCodes;
    /**
     * File id of the last successful QR upload, empty until then; validateData adds it to the
     * submit request.
     */
    private String mAliQRCodeId;
    /**
     * 本次倒计时时间
     */
    private int mCountdownTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_changepersonalinfo;
    }

    @Override
    public void initViews() {
        initToolbar();
        tvTitle.setText(R.string.setting_changepersonalinfo);
    }

    public Toolbar initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViewsListener() {
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The SMS row appears only for a valid mobile that differs from the saved one, or
                // while no detail has loaded; updateViews' setText of the saved number also fires
                // it and leaves the row hidden.
                if (TextUtils.isEmpty(s) || !RegexUtils.Mobile(s.toString()) || mUserDetailBean != null && s.toString().equals(mUserDetailBean.getUser().getMobile()))
                    rlSmsCode.setVisibility(View.GONE);
                else
                    rlSmsCode.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnGetSmsCode.setOnClickListener(this);
        ivAliQrcode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // These must exist before getUserDetailData runs, because it attaches mUserBean and
        // mAliQRCodes to mParam.
        mParam = new ChangePersonalInfoParam();
        mUserBean = new ChangePersonalInfoParam.UserBean();
        mAliQRCodes = new ArrayList<>();
        mCountdownTime = COUNTDOWN_TIME_VALUE;
        getUserDetailData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result is read as the image picked by addAliQrcode, and its URI is turned
        // into a local file path.
        if (resultCode == RESULT_OK) {
            String localPath = GetPathFromUri4kitkatUtils.getPath(this, data.getData());
            File file = new File(localPath);
            // 2 * 1024 * 1024 is 2,097,152 bytes, so a 3,000,000-byte image is refused with a
            // toast and nothing is uploaded.
            if (file.length() > 2 * 1024 * 1024) {
                ToastUtils.showShortToast(this, "上传图片不能大于2MB");
                return;
            }

            uploadQrCode(file);
        }
    }

    /**
     * Sends the image as one multipart part named file. On success the preview loads the returned
     * URL with the resize suffix appended and keeps the new id. On failure the previous id stays.
     */
    private void uploadQrCode(File file) {
        FormFile[] formFiles = new FormFile[1];
        formFiles[0] = new FormFile(file, "file", "multipart/form-data");
        addAsyncTask(
                CommonAPI.getInstance().uploadFile(ChangePersonalInfoActivity.this, formFiles, new HttpTask.RequestListener<FileBean>() {
                    @Override
                    public void onSuccess(final String response) {
                        FileBean fileBean = JSON.parseObject(response, FileBean.class);
                        Glide.with(ChangePersonalInfoActivity.this)
                                .load(fileBean.getFileUrl() + BuildConfig.IMAGE_RESIZE_DEFAULT)
                                .into(ivAliQrcode);

                        mAliQRCodeId = fileBean.getId();
                    }

                    @Override
                    public void onFailed(int statusCode, String errorMessage) {
                        ToastUtils.showShortToast(ChangePersonalInfoActivity.this, errorMessage);
                    }
                }));
    }

    @NeedsPermission("android.permission.READ_EXTERNAL_STORAGE")
    void addAliQrcode() {
        SysFunctionUtils.getLocalMediaFile(this, REQUESTCODE_SELECT_LOCAL_IMAGE,
                0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ali_qrcode:
                ChangePersonalInfoActivityPermissionsDispatcher.addAliQrcodeWithPermissionCheck(ChangePersonalInfoActivity.this);
                break;
            case R.id.btn_getsmscode:
                if (validatePhoneNumber())
                    getSmsCode();
                break;
            case R.id.btn_submit:
                if (validateData()) {
                    changePersonalInfo();
                }
                break;
        }
    }

    /**
     * Checks that the trimmed mobile is non-empty and matches RegexUtils.Mobile, and toasts the
     * first problem found.
     */
    private boolean validatePhoneNumber() {
        if (TextUtils.isEmpty(etMobile.getText().toString().trim())) {
            ToastUtils.showShortToast(ChangePersonalInfoActivity.this, "手机号码不能为空");
            return false;
        }
        if (!RegexUtils.Mobile(etMobile.getText().toString().trim())) {
            ToastUtils.showShortToast(ChangePersonalInfoActivity.this, "手机号码格式不正确");
            return false;
        }

        return true;
    }

    private void getSmsCode() {
        // The same uuid goes to the SMS request and into mUserBean, the object getUserDetailData
        // handed to mParam.setUser, so the submit carries the id the code was sent under.
        String uuid = UUID.randomUUID().toString();
        mUserBean.setUuid(uuid);
        // The countdown starts before the request returns; onFailed stops it and resets it to 60.
        // A second tap meanwhile keeps the one countdown rather than adding another.
        getHandler().removeCallbacks(mTimer);
        getHandler().post(mTimer);
        if (validatePhoneNumber()) {
            SendMsgParam smsCodeParam = new SendMsgParam();
            smsCodeParam.setUuid(uuid);
            smsCodeParam.setMobile(etMobile.getText().toString().trim());
            addAsyncTask(
                    CommonAPI.getInstance().sendMsg(ChangePersonalInfoActivity.this, smsCodeParam, new HttpTask.RequestListener() {
                        @Override
                        public void onSuccess(final String response) {
                            // After a successful send, the mobile field and the button stay
                            // disabled until mTimer reaches zero.
                            etMobile.setEnabled(false);
                            btnGetSmsCode.setEnabled(false);
                        }

                        @Override
                        public void onFailed(int statusCode, String errorMessage) {
                            // Undoes what getSmsCode started: stops the countdown, restores the
                            // 60-second start and re-enables input.
                            getHandler().removeCallbacks(mTimer);
                            mCountdownTime = COUNTDOWN_TIME_VALUE;
                            etMobile.setEnabled(true);
                            btnGetSmsCode.setText(R.string.getsmscode);
                            btnGetSmsCode.setEnabled(true);
                            ToastUtils.showShortToast(ChangePersonalInfoActivity.this, errorMessage);
                        }

                    }));
        }
    }

    /**
     * 倒计时Runnable
     * <p>每隔一秒自动更新1值，当减为0时移除倒计时，并恢复获取验证码按钮可用状态</p>
     */
    private Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            // Each run shows the remaining seconds, counts down by one and reschedules itself a
            // second later. Starting from 60, the label reads 60, 59, … down to 0 over 61 runs,
            // and the run that reaches 0 restores the button, its label and the mobile field.
            btnGetSmsCode.setText("重新发送(" + mCountdownTime + "s)");
            if (0 == mCountdownTime) {
                getHandler().removeCallbacks(mTimer);
                etMobile.setEnabled(true);
                btnGetSmsCode.setText(R.string.getsmscode);
                btnGetSmsCode.setEnabled(true);
                mCountdownTime = COUNTDOWN_TIME_VALUE;
                return;
            }
            mCountdownTime--;
            getHandler().postDelayed(this, 1000);
        }
    };

    private void updateViews() {
        // Fills the form from the loaded details.
        etRealName.setText(mUserDetailBean.getUser().getUserRealName());
        etMobile.setText(mUserDetailBean.getUser().getMobile());
        etAlipayAccount.setText(mUserDetailBean.getPaymentAccountNo());
        List<UserDetialBean.AliQRCodesBean> aliQRCodes = mUserDetailBean.getAliQRCodes();
        // Only the first QR code image is previewed, with the resize suffix appended to its URL.
        if (aliQRCodes != null && aliQRCodes.size() > 0)
            Glide.with(this)
                    .load(mUserDetailBean.getAliQRCodes().get(0).getFileUrl() + BuildConfig.IMAGE_RESIZE_DEFAULT)
                    .into(ivAliQrcode);

        // This id ties the later submit to the loaded record.
        mParam.setId(mUserDetailBean.getId());
    }

    private boolean validateData() {
        // Cleared on every call, so a retried submit does not add the uploaded id twice.
        mAliQRCodes.clear();
        // mParam and mUserBean are filled before any check, so a failed check still leaves them
        // changed; the next call overwrites them.
        mUserBean.setUserRealName(etRealName.getText().toString().trim());
        mParam.setPaymentAccountNo(etAlipayAccount.getText().toString().trim());
        // Mobile and code are set only while the SMS row is visible, which means a new valid
        // number; otherwise both are set to null.
        if (rlSmsCode.getVisibility()==View.VISIBLE){
            mParam.setCode(etSmsCode.getText().toString().trim());
            mUserBean.setMobile(etMobile.getText().toString().trim());
        } else {
            mParam.setCode(null);
            mUserBean.setMobile(null);
        }
        if (!TextUtils.isEmpty(mAliQRCodeId)){
            ChangePersonalInfoParam.AliQRCodesBean aliQRCodesBean = new ChangePersonalInfoParam.AliQRCodesBean();
            aliQRCodesBean.setId(mAliQRCodeId);
            mAliQRCodes.add(aliQRCodesBean);
            mParam.setAliQRCodes(mAliQRCodes);
        }

        if (TextUtils.isEmpty(mUserBean.getUserRealName())) {
            ToastUtils.showShortToast(ChangePersonalInfoActivity.this, "姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(etMobile.getText().toString().trim())) {
            ToastUtils.showShortToast(ChangePersonalInfoActivity.this, "手机号不能为空");
            return false;
        }
        if (!RegexUtils.Mobile(etMobile.getText().toString().trim())) {
            ToastUtils.showShortToast(ChangePersonalInfoActivity.this, "手机号格式不正确");
            return false;
        }
        if (rlSmsCode.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(mParam.getCode())) {
                ToastUtils.showShortToast(ChangePersonalInfoActivity.this, "验证码不能为空");
                return false;
            }
        }
        if (TextUtils.isEmpty(mParam.getPaymentAccountNo())) {
            ToastUtils.showShortToast(ChangePersonalInfoActivity.this, "支付宝账号不能为空");
            return false;
        }
        // The Alipay account must match either the mobile pattern or the email pattern.
        if (!RegexUtils.Mobile(mParam.getPaymentAccountNo()) && !RegexUtils.Email(mParam.getPaymentAccountNo())) {
            ToastUtils.showShortToast(ChangePersonalInfoActivity.this, "支付宝账号为邮件地址或手机号码");
            return false;
        }
        return true;
    }

    private void getUserDetailData() {
        // Applies the same code and mobile rule as validateData.
        if (rlSmsCode.getVisibility()==View.VISIBLE){
            mParam.setCode(etSmsCode.getText().toString().trim());
            mUserBean.setMobile(etMobile.getText().toString().trim());
        } else {
            mParam.setCode(null);
            mUserBean.setMobile(null);
        }

        // Links mUserBean and mAliQRCodes to mParam here; validateData later fills those objects
        // without calling setUser again.
        mParam.setUser(mUserBean);
        mParam.setAliQRCodes(mAliQRCodes);
        addAsyncTask(UserAPI.getInstance().getUserDetailInfo(ChangePersonalInfoActivity.this,
                new HttpTask.RequestListener<UserDetialBean>() {
                    @Override
                    public void onSuccess(final String response) {
                        mUserDetailBean = JSON.parseObject(response, UserDetialBean.class);
                        // If the parse yields null, the form stays blank and mParam gets no id.
                        if (mUserDetailBean!=null){
                            updateViews();
                        }
                    }

                    @Override
                    public void onFailed(int statusCode, String errorMessage) {
                        ToastUtils.showShortToast(ChangePersonalInfoActivity.this, errorMessage);
                    }
                }));
    }

    /**
     * Posts mParam as validateData prepared it. On success a toast confirms and the screen closes;
     * on failure the form stays open for another try.
     */
    private void changePersonalInfo() {
        addAsyncTask(UserAPI.getInstance().changePersonalInfo(ChangePersonalInfoActivity.this,
                mParam, new HttpTask.RequestListener() {
                    @Override
                    public void onSuccess(final String response) {
                        ToastUtils.showShortToast(ChangePersonalInfoActivity.this, "个人信息修改成功");
                        finish();
                    }

                    @Override
                    public void onFailed(int statusCode, String errorMessage) {
                        ToastUtils.showShortToast(ChangePersonalInfoActivity.this, errorMessage);
                    }
                }));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the permission answer so that a grant resumes the image pick.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChangePersonalInfoActivityPermissionsDispatcher.onRequestPermissionsResult(ChangePersonalInfoActivity.this, requestCode, grantResults);
    }
}
