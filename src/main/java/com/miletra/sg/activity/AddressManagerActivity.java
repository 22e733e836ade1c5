/*
 * Lists the user's return addresses and lets the user add, edit, delete or mark one as default.
 * The list comes from the user detail request, which also supplies the user id needed for adding.
 * Each successful delete or set-default call, and each ACTION_RETURNADDRESS_UPDATE local broadcast
 * from the add/update screen, triggers that request again. The adapter reports per-row edit,
 * delete and set-default taps back through OnUserListener. The broadcast receiver is registered in
 * initViews and removed in onDestroy.
 */
package com.miletra.sg.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.R;
import com.miletra.sg.adapter.ReturnAddressManagerAdapter;
import com.miletra.sg.api.UserAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.ReturnAddressDeleteParam;
import com.miletra.sg.api.request.ReturnAddressSetDefaultParam;
import com.miletra.sg.api.response.UserDetialBean;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.ToastUtils;

public class AddressManagerActivity extends CustomActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.ll_add_address)
    private LinearLayout llAddAddress;
    @ViewInject(R.id.listView)
    private ListView listView;

    /**
     * Replaced wholesale by each successful fetch; a fetch whose list is null leaves the adapter
     * showing what it had.
     */
    private List<UserDetialBean.AddressBean> mReturnAddressList;
    private ReturnAddressManagerAdapter mAdapter;

    /**
     * Set from the user detail response on every fetch and passed along to the add/update screen.
     */
    private String mUserId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_manager;
    }

    @Override
    public void initViews() {
        initToolbar();
        tvTitle.setText(R.string.address_manager_title);

        mAdapter = new ReturnAddressManagerAdapter(this);
        listView.setAdapter(mAdapter);

        // The receiver lives from here until onDestroy, so an address saved while the add/update
        // screen is on top reloads this list before the user returns.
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
        // Unregistering before super.onDestroy drops the broadcast manager's hold on this
        // receiver, which references the finished activity.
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

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViewsListener() {
        llAddAddress.setOnClickListener(this);
        mAdapter.setOnUserListener(new ReturnAddressManagerAdapter.OnUserListener() {
            @Override
            public void onEditItem(UserDetialBean.AddressBean itemData) {

                goEditReturnAddress(itemData);
            }

            @Override
            public void onDeleteItem(UserDetialBean.AddressBean itemData) {
                goDeleteReturnAddress(itemData);
            }

            @Override
            public void onSetDefault(UserDetialBean.AddressBean itemData) {

                setDefaultReturnAddress(itemData);
            }
        });
    }

    @Override
    public void initData() {
        mReturnAddressList = new ArrayList<UserDetialBean.AddressBean>();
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

    /**
     * Passing the bean as "data" puts the add/update screen into edit mode.
     */
    private void goEditReturnAddress(UserDetialBean.AddressBean itemData){

        Intent intent = new Intent(this, AddressAddOrUpdateActivity.class);
        intent.putExtra("id", mUserId);
        intent.putExtra("data", itemData);
        startActivity(intent);
    }

    private void goDeleteReturnAddress(final UserDetialBean.AddressBean itemData){
        // Deletion only happens after the user confirms; the cancel button does nothing.
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("确定要删除该地址吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The delete request takes a list of ids, here holding a single one.
                        ReturnAddressDeleteParam param = new ReturnAddressDeleteParam();
                        List<String> list = new ArrayList<String>();
                        list.add(itemData.getId());
                        param.setIds(list);

                        deleteReturnAddress(param);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }


    private void updateReturnAddressViews(List<UserDetialBean.AddressBean> addressList) {

        mAdapter.updateAdapter(addressList);
    }

    private void getReturnAddressData(){

        // Fetches the whole user detail, not just addresses; the listener receives the raw JSON
        // and parses it with fastjson here.
        addAsyncTask(UserAPI.getInstance().getUserDetailInfo(this, new HttpTask.RequestListener<UserDetialBean>() {

            @Override
            public void onSuccess(String json) {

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

                ToastUtils.showShortToast(AddressManagerActivity.this, errorMessage);

            }
        }));
    }

    private void deleteReturnAddress(ReturnAddressDeleteParam param){

        addAsyncTask(UserAPI.getInstance().returnAddressDelete(this, param, new HttpTask.RequestListener() {

            @Override
            public void onSuccess(String result) {

                // The list is reloaded from the server rather than edited locally, so it shows
                // what the server now holds.
                getReturnAddressData();
                ToastUtils.showShortToast(AddressManagerActivity.this, "删除成功");
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {

                ToastUtils.showShortToast(AddressManagerActivity.this, errorMessage);

            }
        }));
    }

    private void setDefaultReturnAddress(UserDetialBean.AddressBean itemData){

        ReturnAddressSetDefaultParam param = new ReturnAddressSetDefaultParam();
        param.setId(itemData.getId());

        addAsyncTask(UserAPI.getInstance().returnAddressSetDefault(this, param, new HttpTask.RequestListener() {

            @Override
            public void onSuccess(String result) {

                // Refetching makes the list show the new default as the server reports it.
                getReturnAddressData();
                ToastUtils.showShortToast(AddressManagerActivity.this, "设置默认退货地址成功");
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {

                ToastUtils.showShortToast(AddressManagerActivity.this, errorMessage);
            }
        }));
    }
}
