/*
 * Runs a three-step registration screen. Step 1 takes the user name, mobile, SMS code and
 * password; step 2 takes the real name, the Alipay account and an uploaded QR code image; step 3
 * takes a return contact and address plus agreement to the protocol. Each next-step button
 * validates its step, copying input into the shared mParam, mUserBean, mAliQRCodes and mAddress,
 * and only then switches the visible panel and curStep, which Back and the toolbar home button
 * read to go back one step. Final submission chains the user name check, the mobile check and the
 * registry request, each started from the previous one's onSuccess.
 */
package com.miletra.sg.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.miletra.sg.BuildConfig;
import com.miletra.sg.R;
import com.miletra.sg.api.CommonAPI;
import com.miletra.sg.api.RegisterAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.RegCheckMobileParam;
import com.miletra.sg.api.request.RegCheckUserNameParam;
import com.miletra.sg.api.request.RegGetCaptchaParam;
import com.miletra.sg.api.request.RegParam;
import com.miletra.sg.api.response.AddressBean;
import com.miletra.sg.api.response.FileBean;
import com.miletra.sg.dialog.AddressPickerDialog;
import com.miletra.sg.widget.addresspicker.AddressPicker;
import com.miletra.sg.widget.addresspicker.AddressProvider;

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

/**
 * 注册页面
 */
@RuntimePermissions
public class RegisterActivity extends CustomActivity implements View.OnClickListener{
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.et_mobile)
    private EditText etMobile;
    @ViewInject(R.id.et_smscode)
    private EditText etSmsCode;
    @ViewInject(R.id.et_password)
    private EditText etPassword;
    @ViewInject(R.id.iv_showpassword)
    private ImageView ivShowPassword;
    @ViewInject(R.id.btn_next_step1)
    private Button btnNextStep1;

    @ViewInject(R.id.et_realname)
    private EditText etRealName;
    @ViewInject(R.id.et_alipayaccount)
    private EditText etAlipayAccount;
    @ViewInject(R.id.iv_ali_qrcode)
    private ImageView ivAliQrcode;
    @ViewInject(R.id.btn_next_step2)
    private Button btnNextStep2;

    @ViewInject(R.id.et_return_contact)
    private EditText etReturnContact;
    @ViewInject(R.id.et_return_contactmobile)
    private EditText etReturnContactMobile;
    @ViewInject(R.id.tv_return_address)
    private TextView tvReturnAddress;
    @ViewInject(R.id.et_return_address_detail)
    private EditText etReturnAddressDetail;
    @ViewInject(R.id.cb_agree_protocol)
    private CheckBox cbAgreeProtocol;
    @ViewInject(R.id.btn_register)
    private Button btnRegister;
    @ViewInject(R.id.et_confirm_password)
    private EditText etConfirmPassword;
    @ViewInject(R.id.iv_showconfirmpassword)
    private ImageView ivShowConfirmPassword;
    @ViewInject(R.id.v_step1)
    private LinearLayout vStep1;
    @ViewInject(R.id.v_step2)
    private LinearLayout vStep2;
    @ViewInject(R.id.v_step3)
    private LinearLayout vStep3;
    @ViewInject(R.id.btn_getsmscode)
    private Button btnGetSmsCode;
    @ViewInject(R.id.ll_return_address)
    private LinearLayout llReturnAddress;
    @ViewInject(R.id.tv_show_protocol)
    private TextView tvShowProtocol;
    @ViewInject(R.id.et_username)
    private EditText etUserName;

    /**
     * Request code handed to the media picker when choosing the QR image.
     */
    private static final int REQUESTCODE_SELECT_LOCAL_IMAGE = 1;//选择本地图片
    /**
     * Current step, 1 to 3, matching the visible panel. Only the go and back step methods change
     * it, and back handling reads it to decide between stepping back and leaving.
     */
    private int curStep = 1;
    /**
     * Seconds left on the SMS resend countdown. It is reset to COUNTDOWN_TIME_VALUE in initData,
     * when the timer reaches 0, and when the captcha request fails.
     */
    private int mCountdownTime;
    private static final int COUNTDOWN_TIME_VALUE = 60;
    /**
     * Server id of the last successfully uploaded QR image. It stays null until an upload
     * succeeds, and a later upload overwrites it. Step 2 validation turns it into the single entry
     * of mAliQRCodes.
     */
    private String mAliQRCodeId;

    /**
     * Request body built up across the steps. The code and payment account are set during
     * validation; user, QR codes and address are attached only in register().
     */
    private RegParam mParam;
    private RegParam.UserBean mUserBean;
    private List<RegParam.AliQRCodesBean> mAliQRCodes;
    private List<RegParam.AddressBean> mAddress;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews() {
        updateTitle(R.string.register_step1_title);
        initToolbar();
    }

    private void  updateTitle(int titleId){
        tvTitle.setText(titleId);
    }

    /**
     * The built-in action bar title is turned off because tvTitle shows the per-step title
     * instead.
     */
    public Toolbar initToolbar(){
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow steps back one panel on steps 2 and 3 and closes the screen only on step
        // 1; super is still called afterwards in every case.
        if(item.getItemId() == android.R.id.home){
            if(curStep == 2){
                backStep1();
            } else if(curStep == 3){
                backStep2();
            } else {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same step-back rule as the home button, so a back press on step 2 or 3 never leaves the
        // screen.
        if(curStep == 2){
            backStep1();
        } else if(curStep == 3){
            backStep2();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initViewsListener() {
        btnGetSmsCode.setOnClickListener(this);
        ivShowPassword.setOnClickListener(this);
        ivShowConfirmPassword.setOnClickListener(this);
        btnNextStep1.setOnClickListener(this);
        ivAliQrcode.setOnClickListener(this);
        btnNextStep2.setOnClickListener(this);
        llReturnAddress.setOnClickListener(this);
        tvShowProtocol.setOnClickListener(this);
        btnRegister.setOnClickListener(this);

        // Early availability check when the user name field loses focus with non-blank text.
        // Success is ignored and failure shows the server message. The same check runs again in
        // checkUserName before registering, so this one only gives feedback sooner.
        etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){//失去焦点
                    if(!TextUtils.isEmpty(etUserName.getText().toString().trim())){
                        RegCheckUserNameParam checkUserNameParam = new RegCheckUserNameParam();
                        checkUserNameParam.setUserName(etUserName.getText().toString().trim());
                        addAsyncTask(RegisterAPI.getInstance().checkUserName(RegisterActivity.this, checkUserNameParam, new HttpTask.RequestListener() {
                            @Override
                            public void onSuccess(String result) {
                            }

                            @Override
                            public void onFailed(int errCode, String errDesc) {
                                ToastUtils.showLongToast(RegisterActivity.this, errDesc);
                            }
                        }));
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        mParam = new RegParam();
        mUserBean = new RegParam.UserBean();
        mAliQRCodes = new ArrayList<>();
        mAddress = new ArrayList<>();
        mCountdownTime = COUNTDOWN_TIME_VALUE;
    }

    @Override
    public void onClick(View view) {
        // One listener serves all clickable views. Every next-step and register button validates
        // first and moves on only when validation returns true.
        switch(view.getId()){
            case R.id.iv_showpassword:
                showOrHidePassword();
                break;
            case R.id.btn_getsmscode:
                if(validatePhoneNumber()){
                    getSmsCode();
                }
                break;
            case R.id.btn_next_step1:
                if(validateStep1Data()){
                    goStep2();
                }
                break;
            case R.id.iv_ali_qrcode:
                // Goes through the dispatcher, so the image picker opens only once storage read
                // permission is held.
                RegisterActivityPermissionsDispatcher.addAliQrcodeWithPermissionCheck(RegisterActivity.this);
                break;
            case R.id.btn_next_step2:
                if(validateStep2Data()){
                    goStep3();
                }
                break;
            case R.id.btn_register:
                if(validateStep3Data()){
                    // Starts the submission chain: checkUserName, then checkMobile, then register.
                    checkUserName();
                }
                break;
            case R.id.iv_showconfirmpassword:
                showOrHideConfirmPassword();
                break;
            case R.id.ll_return_address:
                selectReturnAddress();
                break;
            case R.id.tv_show_protocol://显示用户注册协议
                Intent intentShowProtocol = new Intent(RegisterActivity.this, RegisterProtocolActivity.class);
                startActivity(intentShowProtocol);
                break;
        }
    }

    /**
     * Every OK result is handled as the image picked for the Alipay QR code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // The picked content Uri is turned into a file path so the file size can be read and
            // the file uploaded as a form part.
            String[] paths = new String[1];
            Uri uri = data.getData();
            paths[0] = GetPathFromUri4kitkatUtils.getPath(RegisterActivity.this, uri);
            final File file = new File(paths[0]);//为路径下的图片的文件
            // The limit is 2*1024*1024 = 2,097,152 bytes. For example, a 3 MB image is rejected
            // with a toast and never uploaded, leaving any earlier mAliQRCodeId in place.
            if(file.length() > 2*1024*1024){
                ToastUtils.showShortToast(RegisterActivity.this, "上传图片不能大于2MB");
                return;
            }
            uploadQrCode(file);
        }
    }

    /**
     * Uploads the image as one multipart part named "file". On success it parses the FileBean,
     * shows the stored image in ivAliQrcode and keeps its id for step 2. On failure only a toast
     * appears and the previous id is kept.
     */
    private void uploadQrCode(File qrCodeFile){
        FormFile[] formFiles = new FormFile[1];
        formFiles[0] = new FormFile(qrCodeFile, "file", "multipart/form-data");
        addAsyncTask(CommonAPI.getInstance().uploadFile(RegisterActivity.this, formFiles, new HttpTask.RequestListener<FileBean>() {
            @Override
            public void onSuccess(String result) {
                FileBean fileBean = JSON.parseObject(result, FileBean.class);
                // BuildConfig.IMAGE_RESIZE_DEFAULT is appended to the returned URL before loading,
                // so the preview uses that suffixed address rather than the bare file URL.
                Glide.with(RegisterActivity.this).load(fileBean.getFileUrl()+BuildConfig.IMAGE_RESIZE_DEFAULT).into(ivAliQrcode);
                mAliQRCodeId = fileBean.getId();
            }

            @Override
            public void onFailed(int errCode, String errDesc) {
                ToastUtils.showShortToast(RegisterActivity.this, errDesc);
            }
        }));
    }


    /**
     * Package-private so the dispatcher can call it once the permission is granted. It opens the
     * local media picker with REQUESTCODE_SELECT_LOCAL_IMAGE, and the result comes back in
     * onActivityResult.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void addAliQrcode(){
        SysFunctionUtils.getLocalMediaFile(RegisterActivity.this, REQUESTCODE_SELECT_LOCAL_IMAGE, 0);
    }

    private void selectReturnAddress(){

        AddressPickerDialog.show(this, "退货地区", new AddressProvider(this))
                .setOnAddressSelectedListener(new AddressPicker.OnAddressPickedListener() {
                    @Override
                    public void onPicked(AddressBean province, AddressBean city, AddressBean county) {
                        // Area names are joined with no separator, and each level is added only if
                        // the one above is non-null. A province alone gives just the province
                        // name; a null province gives empty text, which step 3 rejects with
                        // "请选择地区".
                        StringBuffer sb = new StringBuffer();
                        if(province != null){
                            sb.append(province.getAreaName());
                            if(city != null){
                                sb.append(city.getAreaName());
                                if(county != null){
                                    sb.append(county.getAreaName());
                                }
                            }
                        }
                        tvReturnAddress.setText(sb.toString());
                    }
                });
    }

    /**
     * Stores the untrimmed field text as the user's mobile before checking it. Step 1 validation
     * never re-reads this field, so the mobile sent by checkMobile and register is the value
     * captured here when a code was last requested.
     */
    private boolean validatePhoneNumber(){
        mUserBean.setMobile(etMobile.getText().toString());
        if(TextUtils.isEmpty(mUserBean.getMobile())){
            ToastUtils.showShortToast(RegisterActivity.this, "手机号码不能为空");
            return false;
        }
        if(!RegexUtils.Mobile(mUserBean.getMobile())){
            ToastUtils.showShortToast(RegisterActivity.this, "手机号码格式不正确");
            return false;
        }
        return true;
    }

    private boolean validateStep1Data(){
        // The user name, SMS code and password are stored before any check, so they stay in the
        // beans even when validation fails. Checks run in order and the first failure shows its
        // toast and returns false.
        mUserBean.setUserName(etUserName.getText().toString().trim());
        mParam.setCode(etSmsCode.getText().toString().trim());
        mUserBean.setPassword(etPassword.getText().toString().trim());

        if(TextUtils.isEmpty(mUserBean.getUserName())){
            ToastUtils.showShortToast(RegisterActivity.this, "用户名不能为空");
            return false;
        }

        if(TextUtils.isEmpty(mParam.getCode())){
            ToastUtils.showShortToast(RegisterActivity.this, "验证码不能为空");
            return false;
        }
        if(TextUtils.isEmpty(mUserBean.getPassword())){
            ToastUtils.showShortToast(RegisterActivity.this, "登录密码不能为空");
            return false;
        }
        if(TextUtils.isEmpty(etConfirmPassword.getText().toString().trim())){
            ToastUtils.showShortToast(RegisterActivity.this, "确认密码不能为空");
            return false;
        }
        // Both passwords are compared after trimming, so "abc " and "abc" count as equal.
        if(!mUserBean.getPassword().equals(etConfirmPassword.getText().toString().trim())){
            ToastUtils.showShortToast(RegisterActivity.this, "两次输入的密码不一致");
            return false;
        }
        return true;
    }

    private boolean validateStep2Data(){
        // The list is cleared on every attempt, so tapping Next repeatedly never piles up
        // duplicate QR entries; it ends with at most the one current id.
        mAliQRCodes.clear();
        mUserBean.setUserRealName(etRealName.getText().toString().trim());
        mParam.setPaymentAccountNo(etAlipayAccount.getText().toString().trim());//默认是支付宝账号
        mParam.setPaymentAccountType("1");//1 支付宝，Step2添加的默认是支付宝

        if(!TextUtils.isEmpty(mAliQRCodeId)){
            RegParam.AliQRCodesBean qrCodesBean = new RegParam.AliQRCodesBean();
            qrCodesBean.setId(mAliQRCodeId);
            mAliQRCodes.add(qrCodesBean);
        }

        if(TextUtils.isEmpty(mUserBean.getUserRealName())){
            ToastUtils.showShortToast(RegisterActivity.this, "姓名不能为空");
            return false;
        }
        if(TextUtils.isEmpty(mParam.getPaymentAccountNo())){
            ToastUtils.showShortToast(RegisterActivity.this, "支付宝账号不能为空");
            return false;
        }
        // The account must match either the mobile or the email pattern; any other text is
        // refused.
        if(!(RegexUtils.Mobile(mParam.getPaymentAccountNo()) || RegexUtils.Email(mParam.getPaymentAccountNo()))){
            ToastUtils.showShortToast(RegisterActivity.this, "支付宝账号为邮件地址或手机号码");
            return false;
        }
        if(mAliQRCodes.isEmpty()){
            ToastUtils.showShortToast(RegisterActivity.this, "请上传支付宝收款二维码图片");
            return false;
        }
        return true;
    }

    private boolean validateStep3Data(){
        // A fresh address is built on each attempt and the list is cleared first, so a successful
        // pass leaves exactly one address in mAddress.
        mAddress.clear();
        RegParam.AddressBean address = new RegParam.AddressBean();
        address.setReturnContacts(etReturnContact.getText().toString().trim());
        address.setReturnContactMobile(etReturnContactMobile.getText().toString().trim());
        if(TextUtils.isEmpty(address.getReturnContacts())){
            ToastUtils.showShortToast(RegisterActivity.this, "退货联系人姓名不能为空");
            return false;
        }
        if(TextUtils.isEmpty(address.getReturnContactMobile())){
            ToastUtils.showShortToast(RegisterActivity.this, "退货联系人手机号不能为空");
            return false;
        }
        if(!RegexUtils.Mobile(address.getReturnContactMobile())){
            ToastUtils.showShortToast(RegisterActivity.this, "退货联系人手机号码格式不正确");
            return false;
        }
        String areas = tvReturnAddress.getText().toString();
        String detailAddress = etReturnAddressDetail.getText().toString().trim();
        if(TextUtils.isEmpty(areas)){
            ToastUtils.showShortToast(RegisterActivity.this, "请选择地区");
            return false;
        }
        if(TextUtils.isEmpty(detailAddress)){
            ToastUtils.showShortToast(RegisterActivity.this, "详细地址不能为空");
            return false;
        }
        if(!cbAgreeProtocol.isChecked()){
            ToastUtils.showShortToast(RegisterActivity.this, "请先浏览注册协议并同意");
            return false;
        }
        // The return address is the area text followed directly by the detail text, for example
        // "AreaName" + "12 Road" gives "AreaName12 Road".
        address.setReturnAddress(areas+detailAddress);
        mAddress.add(address);
        return true;
    }

    /**
     * Countdown tick on the main handler. Each run shows the remaining seconds, then either
     * decrements and reposts itself one second later or, at 0, restores the button. From 60 it
     * runs 61 times over about 60 seconds, and the "(0s)" text is replaced at once by the original
     * label.
     */
    private Runnable mTimer = new Runnable(){
        @Override
        public void run() {
            btnGetSmsCode.setText("重新发送(" + mCountdownTime +"s)");
            if(mCountdownTime == 0){//停止更新
                mCountdownTime = COUNTDOWN_TIME_VALUE;
                // Clears any other pending tick so exactly one countdown chain is left stopped.
                getHandler().removeCallbacks(mTimer);
                etMobile.setEnabled(true);
                btnGetSmsCode.setText(R.string.getsmscode);
                btnGetSmsCode.setEnabled(true);
                return;
            } else {
                mCountdownTime--;
                getHandler().postDelayed(this, 1000);
            }
        }
    };

    private void getSmsCode(){
        // A new random UUID is made for every request and sent with the mobile. It stays in
        // mUserBean and goes into the final registry request.
        mUserBean.setUuid(UUID.randomUUID().toString());
        // The countdown starts before the request is sent. onFailed stops it and restores the
        // button, so a failed request leaves no countdown running. A second tap meanwhile keeps
        // the one countdown rather than adding another.
        getHandler().removeCallbacks(mTimer);
        getHandler().post(mTimer);
        if(validatePhoneNumber()) {
            RegGetCaptchaParam getCaptchaParam = new RegGetCaptchaParam();
            RegGetCaptchaParam.UserBean getCaptchaUser = new RegGetCaptchaParam.UserBean();
            getCaptchaUser.setMobile(mUserBean.getMobile());
            getCaptchaUser.setUuid(mUserBean.getUuid());
            getCaptchaParam.setUser(getCaptchaUser);
            addAsyncTask(RegisterAPI.getInstance().getSmsCaptcha(RegisterActivity.this, getCaptchaParam, new HttpTask.RequestListener() {
                @Override
                public void onSuccess(String result) {
                    // Locks the mobile field and the button while the countdown runs, so the
                    // number that received the code cannot be changed. The timer unlocks both when
                    // it reaches 0.
                    etMobile.setEnabled(false);
                    btnGetSmsCode.setEnabled(false);
                }

                @Override
                public void onFailed(int errCode, String errDesc) {
                    getHandler().removeCallbacks(mTimer);
                    mCountdownTime = COUNTDOWN_TIME_VALUE;
                    etMobile.setEnabled(true);
                    btnGetSmsCode.setText(R.string.getsmscode);
                    btnGetSmsCode.setEnabled(true);
                    ToastUtils.showShortToast(RegisterActivity.this, errDesc);
                }
            }));

        }
    }

    /**
     * The icon's selected state records whether the password is shown; each tap flips both the
     * state and the field's transformation.
     */
    private void showOrHidePassword(){
        if(ivShowPassword.isSelected()) {
            ivShowPassword.setSelected(false);
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            ivShowPassword.setSelected(true);
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the display mode changes.
        etPassword.setSelection(etPassword.getText().length());
    }

    /**
     * Same show or hide toggle as above, applied to the confirm password field.
     */
    private void showOrHideConfirmPassword(){
        if(ivShowConfirmPassword.isSelected()) {
            ivShowConfirmPassword.setSelected(false);
            etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            ivShowConfirmPassword.setSelected(true);
            etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        etConfirmPassword.setSelection(etConfirmPassword.getText().length());
    }

    /**
     * Backward moves slide the panel in with slide_in_right and forward moves use slide_in_left.
     * Panels are only hidden, so values already typed are kept when going back and forth.
     */
    private void backStep1(){
        curStep = 1;
        updateTitle(R.string.register_step1_title);
        vStep1.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.slide_in_right);
        vStep1.startAnimation(anim);
        vStep2.setVisibility(View.GONE);
        vStep3.setVisibility(View.GONE);
    }

    private void backStep2(){
        curStep = 2;
        updateTitle(R.string.register_step2_title);
        vStep2.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.slide_in_right);
        vStep2.startAnimation(anim);
        vStep1.setVisibility(View.GONE);
        vStep3.setVisibility(View.GONE);
    }

    private void goStep2(){
        curStep = 2;
        updateTitle(R.string.register_step2_title);
        vStep1.setVisibility(View.GONE);
        vStep3.setVisibility(View.GONE);
        vStep2.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.slide_in_left);
        vStep2.startAnimation(anim);
    }

    private void goStep3(){
        curStep = 3;
        updateTitle(R.string.register_step3_title);
        vStep1.setVisibility(View.GONE);
        vStep2.setVisibility(View.GONE);
        vStep3.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.slide_in_left);
        vStep3.startAnimation(anim);
    }

    /**
     * First link of the submission chain. It sends the user name stored during step 1 validation,
     * and on failure the chain stops with the server message.
     */
    private void checkUserName(){
        RegCheckUserNameParam checkUserNameParam = new RegCheckUserNameParam();
        checkUserNameParam.setUserName(mUserBean.getUserName());
        addAsyncTask(RegisterAPI.getInstance().checkUserName(RegisterActivity.this, checkUserNameParam, new HttpTask.RequestListener() {
            @Override
            public void onSuccess(String result) {
                checkMobile();
            }

            @Override
            public void onFailed(int errCode, String errDesc) {
                ToastUtils.showLongToast(RegisterActivity.this, errDesc);
            }
        }));
    }

    /**
     * Second link. It checks the mobile kept in mUserBean and continues to register() only on
     * success.
     */
    private void checkMobile(){
        RegCheckMobileParam checkMobileParam = new RegCheckMobileParam();
        checkMobileParam.setMobile(mUserBean.getMobile());
        addAsyncTask(RegisterAPI.getInstance().checkMobile(RegisterActivity.this, checkMobileParam, new HttpTask.RequestListener() {
            @Override
            public void onSuccess(String result) {
                RegisterActivity.this.register();
            }

            @Override
            public void onFailed(int errCode, String errDesc) {
                ToastUtils.showLongToast(RegisterActivity.this, errDesc);
            }
        }));
    }

    private void register(){
        // The beans are attached only now, so their final contents from all three validations go
        // into one request.
        mParam.setUser(mUserBean);
        mParam.setAliQRCodes(mAliQRCodes);
        mParam.setAddress(mAddress);
        // The progress dialog is dismissed in both callbacks. Success closes the screen and
        // failure leaves the user on step 3 to retry.
        final ProgressDialog progressDialog = ProgressDialog.show(RegisterActivity.this, null, "正在注册...");
        addAsyncTask(RegisterAPI.getInstance().registry(RegisterActivity.this, mParam, new HttpTask.RequestListener() {
            @Override
            public void onSuccess(String result) {//注册成功后关闭页面
                progressDialog.dismiss();
                ToastUtils.showShortToast(RegisterActivity.this, "注册成功");
                finish();
            }

            @Override
            public void onFailed(int errCode, String errDesc) {
                progressDialog.dismiss();
                ToastUtils.showShortToast(RegisterActivity.this, errDesc);
            }
        }));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so a granted storage permission opens the image picker right away.
        RegisterActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
