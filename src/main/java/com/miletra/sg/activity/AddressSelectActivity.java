/*
 * Lets the user pick one return address and hand it back to the calling screen through the
 * activity result. It loads addresses from the user detail request and reloads on the
 * ACTION_RETURNADDRESS_UPDATE local broadcast. The add row opens the add screen, and the
 * action_state menu item opens the manager screen. A tapped row is returned as the "data" extra
 * with RESULT_OK, and the screen closes.
 */
package com.miletra.sg.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.R;
import com.miletra.sg.adapter.ReturnAddressSelectAdapter;
import com.miletra.sg.api.UserAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.response.UserDetialBean;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.ToastUtils;

public class AddressSelectActivity extends CustomActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.ll_add_address)
    private LinearLayout llAddAddress;
    @ViewInject(R.id.listView)
    private ListView listView;

    private List<UserDetialBean.AddressBean> mReturnAddressList;
    private ReturnAddressSelectAdapter mAdapter;

    private String mUserId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_select;
    }

    @Override
    public void initViews() {
        initToolbar();
        tvTitle.setText(R.string.address_select_title);

        mAdapter = new ReturnAddressSelectAdapter(this);
        listView.setAdapter(mAdapter);

        // Kept registered until onDestroy, so an address saved from a screen opened here reloads
        // this list before the user comes back.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("miletra.sg.android.intent.action.ACTION_RETURNADDRESS_UPDATE"));

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if("miletra.sg.android.intent.action.ACTION_RETURNADDRESS_UPDATE".equals(action)){

                getReturnAddressData();
            }

        }
    };

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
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

        if (id == android.R.id.home) {
            finish();
        }

        // Opens the manager screen for editing, deleting or setting a default, without closing
        // this one.
        if (id == R.id.action_state) {
            Intent intent = new Intent(this, AddressManagerActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_address_select, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void initViewsListener() {
        llAddAddress.setOnClickListener(this);
        mAdapter.setOnUserListener(new ReturnAddressSelectAdapter.OnUserListener() {
            @Override
            public void onClickItem(UserDetialBean.AddressBean itemData) {

                // The caller reads the chosen address from the "data" extra; a result is set only
                // on a row tap, so leaving by the back arrow sets none.
                Intent intent = new Intent();
                intent.putExtra("data", itemData);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        mReturnAddressList = new ArrayList<>();
        getReturnAddressData();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if(id == R.id.ll_add_address){
            goAddReturnAddress();
        }
    }


    private void goAddReturnAddress(){

        // The new address is saved under the user's id, known once the detail has loaded.
        if(mUserId == null){
            return;
        }
        Intent intent = new Intent(this, AddressAddOrUpdateActivity.class);
        intent.putExtra("id", mUserId);
        startActivity(intent);
    }

    private void updateReturnAddressViews(List<UserDetialBean.AddressBean> addressList) {

        mAdapter.updateAdapter(addressList);
    }

    private void getReturnAddressData(){

        addAsyncTask(UserAPI.getInstance().getUserDetailInfo(this, new HttpTask.RequestListener<UserDetialBean>() {

            @Override
            public void onSuccess(String json) {

                // The user id is refreshed on each load; adding stays blocked until one load has
                // succeeded.
                UserDetialBean userDetialBean = JSON.parseObject(json, UserDetialBean.class);
                mUserId = userDetialBean.getId();
                mReturnAddressList = userDetialBean.getAddress();

                // A response with no address list leaves the rows already shown untouched.
                if(mReturnAddressList != null){

                    updateReturnAddressViews(mReturnAddressList);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {

                ToastUtils.showShortToast(AddressSelectActivity.this, errorMessage);

            }
        }));
    }
}
