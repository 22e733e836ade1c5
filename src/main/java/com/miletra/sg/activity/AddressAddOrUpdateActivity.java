/*
 * Form screen that creates a new return address or edits an existing one, chosen by whether an
 * address bean arrived in the intent's "data" extra. initViews fills the form from that bean, and
 * initData seeds a ReturnAddressAddOrUpdateParam with its fields or, for a new address, with the
 * user id from the "id" extra. The area picker writes province, city and district into that same
 * param. On save, validateData copies and checks the form into the param, then the add or update
 * call is sent. On success a local broadcast tells listening list screens to reload, and the
 * screen closes.
 */
package com.miletra.sg.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.UserAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.ReturnAddressAddOrUpdateParam;
import com.miletra.sg.api.response.AddressBean;
import com.miletra.sg.api.response.UserDetialBean;
import com.miletra.sg.dialog.AddressPickerDialog;
import com.miletra.sg.widget.addresspicker.AddressPicker;
import com.miletra.sg.widget.addresspicker.AddressProvider;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.RegexUtils;
import net.cc.qbaseframework.coreutils.ToastUtils;

public class AddressAddOrUpdateActivity extends CustomActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.et_return_contact)
    private EditText etReturnContact;
    @ViewInject(R.id.et_return_contactmobile)
    private EditText etReturnContactMobile;
    @ViewInject(R.id.tv_return_area)
    private TextView tvReturnArea;
    @ViewInject(R.id.ll_return_area)
    private LinearLayout llReturnArea;
    @ViewInject(R.id.et_return_address_detail)
    private EditText etReturnAddressDetail;

    /**
     * Request body shared by initData, the area picker and validateData; it must exist before the
     * user picks an area or saves, since both write into it.
     */
    private ReturnAddressAddOrUpdateParam mParam;
    /**
     * Address being edited, or null when adding; whether it is null decides the mode.
     */
    private UserDetialBean.AddressBean mAddressBean;
    /**
     * True when no address was passed in, so saving calls the add endpoint instead of update.
     */
    private boolean isAddFlag;
    /**
     * User id from the "id" extra; it is read only when adding, where it becomes the new address's
     * relDataId.
     */
    private String mUserId;

    @Override
    public void getParams_2() {
        super.getParams_2();

        mUserId = getIntent().getStringExtra("id");
        mAddressBean = (UserDetialBean.AddressBean) getIntent().getSerializableExtra("data");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_addorupdate;
    }

    @Override
    public void initViews() {
        initToolbar();
        if(mAddressBean == null){
            tvTitle.setText(R.string.address_add_title);
            isAddFlag = true;
        }else{
            tvTitle.setText(R.string.address_update_title);
            etReturnContact.setText(mAddressBean.getReturnContacts());
            etReturnContactMobile.setText(mAddressBean.getReturnContactMobile());

            // Shows province, city and district joined without separators, each level only if
            // every level above it is non-empty; e.g. province "P", empty city and district "D"
            // show just "P".
            StringBuilder sb = new StringBuilder();
            if(!TextUtils.isEmpty(mAddressBean.getReturnProvince())){
                sb.append(mAddressBean.getReturnProvince());
                if(!TextUtils.isEmpty(mAddressBean.getReturnCity())){
                    sb.append(mAddressBean.getReturnCity());
                    if(!TextUtils.isEmpty(mAddressBean.getReturnArea()))
                        sb.append(mAddressBean.getReturnArea());
                }

            }
            tvReturnArea.setText(sb.toString());
            etReturnAddressDetail.setText(mAddressBean.getReturnDesc());
            isAddFlag = false;
        }
    }

    public Toolbar initToolbar() {
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The back arrow closes the screen; the call still falls through to the superclass
        // handler.
        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.action_save) {
            // validateData also copies the trimmed form into mParam, so it must run before either
            // request; a failed check shows a toast and sends nothing.
            if (validateData()){
                if(isAddFlag)
                    addReturnAddress();
                else
                    updateReturnAddress();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_address_addorupdate, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void initViewsListener() {
        llReturnArea.setOnClickListener(this);
    }

    @Override
    public void initData() {

        mParam = new ReturnAddressAddOrUpdateParam();
        if(mAddressBean != null){
            // Editing starts from the stored values, so an area left unpicked keeps the old
            // province, city and district; returnAddress and returnDesc are rebuilt from the form
            // on save anyway.
            mParam.setId(mAddressBean.getId());
            mParam.setReturnContacts(mAddressBean.getReturnContacts());
            mParam.setReturnContactMobile(mAddressBean.getReturnContactMobile());
            mParam.setReturnDesc(mAddressBean.getReturnDesc());
            mParam.setReturnAddress(mAddressBean.getReturnAddress());
            mParam.setReturnArea(mAddressBean.getReturnArea());
            mParam.setReturnCity(mAddressBean.getReturnCity());
            mParam.setReturnProvince(mAddressBean.getReturnProvince());
        }else{
            // A new address carries no id; the user id goes in relDataId instead.
            mParam.setRelDataId(mUserId);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if(id == R.id.ll_return_area){
            selectReturnArea();
        }
    }

    private boolean validateData(){

        // Contact and phone are written into mParam before they are checked, so a failed
        // validation still leaves those trimmed values in the param.
        mParam.setReturnContacts(etReturnContact.getText().toString().trim());
        mParam.setReturnContactMobile(etReturnContactMobile.getText().toString().trim());
        String returnAddressDetail = etReturnAddressDetail.getText().toString().trim();

        if (TextUtils.isEmpty(mParam.getReturnContacts())) {
            ToastUtils.showShortToast(this, "联系人姓名不能为空");
            return false;
        }

        if (TextUtils.isEmpty(mParam.getReturnContactMobile())) {
            ToastUtils.showShortToast(this, "联系电话不能为空");
            return false;
        }

        // A non-empty number must also pass RegexUtils.Mobile, otherwise a format-error toast is
        // shown.
        if (!RegexUtils.Mobile(mParam.getReturnContactMobile())) {
            ToastUtils.showShortToast(this, "联系电话格式不正确");
            return false;
        }

        // Only the province is required; a pick that stops at province or city leaves the lower
        // levels empty and still passes.
        if (TextUtils.isEmpty(mParam.getReturnProvince())) {
            ToastUtils.showShortToast(this, "请选择地区");
            return false;
        }

        if (TextUtils.isEmpty(returnAddressDetail)) {
            ToastUtils.showShortToast(this, "详细地址不能为空");
            return false;
        }

        // The full address is the area label plus the detail with nothing between; e.g. area text
        // "PCA" and detail "Room 5" give "PCARoom 5", while returnDesc keeps only "Room 5".
        mParam.setReturnAddress(tvReturnArea.getText().toString().trim()+returnAddressDetail);
        mParam.setReturnDesc(returnAddressDetail);
        return true;
    }

    private void selectReturnArea(){

        // The picker is fed by AddressProvider; its callback updates mParam and the area label
        // together so the two stay in step.
        AddressPickerDialog.show(this, "选择退货地区", new AddressProvider(this))
                .setOnAddressSelectedListener(new AddressPicker.OnAddressPickedListener() {

                    @Override
                    public void onPicked(AddressBean province, AddressBean city, AddressBean area) {

                        StringBuffer sb = new StringBuffer();
                        // A pick that ends before the district clears the levels it has not.
                        mParam.setReturnCity("");
                        mParam.setReturnArea("");
                        if(province!=null){
                            mParam.setReturnProvince(province.getAreaName());
                            sb.append(province.getAreaName());
                            if(city!=null){
                                mParam.setReturnCity(city.getAreaName());
                                sb.append(city.getAreaName());
                                if(area!=null){
                                    mParam.setReturnArea(area.getAreaName());
                                    sb.append(area.getAreaName());
                                }
                            }
                        }

                        tvReturnArea.setText(sb.toString());
                    }
                });
    }

    private void addReturnAddress(){

        addAsyncTask(UserAPI.getInstance().returnAddressSave(this, mParam, new HttpTask.RequestListener<String>() {
            @Override
            public void onSuccess(String result) {

                // The address manager and select screens register this same action string, and
                // their receivers reload the list from the server.
                Intent intent = new Intent("miletra.sg.android.intent.action.ACTION_RETURNADDRESS_UPDATE");
                LocalBroadcastManager.getInstance(AddressAddOrUpdateActivity.this).sendBroadcast(intent);

                ToastUtils.showShortToast(AddressAddOrUpdateActivity.this, "添加成功");
                // Closing only on success keeps the form and its input open after a failure, where
                // the server's message is shown instead.
                finish();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                ToastUtils.showShortToast(AddressAddOrUpdateActivity.this, errorMessage);
            }
        }));
    }

    private void updateReturnAddress(){

        addAsyncTask(UserAPI.getInstance().returnAddressUpdate(this, mParam, new HttpTask.RequestListener() {
            @Override
            public void onSuccess(String result) {

                Intent intent = new Intent("miletra.sg.android.intent.action.ACTION_RETURNADDRESS_UPDATE");
                LocalBroadcastManager.getInstance(AddressAddOrUpdateActivity.this).sendBroadcast(intent);

                ToastUtils.showShortToast(AddressAddOrUpdateActivity.this, "修改成功");
                finish();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                ToastUtils.showShortToast(AddressAddOrUpdateActivity.this, errorMessage);
            }
        }));
    }
}
