/*
 * Shows the cart items chosen for an order together with their price and deposit totals. It also
 * shows the supplier's name and mobile, a receive address and a return address, and submits all of
 * it as one order. The item list arrives as the "data" extra. initData starts two independent
 * requests, for the receive address and the user detail, and computes the totals from the list at
 * once. Every result is written both to a view and to the shared SubmitOrderParam, so mParam holds
 * whatever was set last when submitOrder adds the goods list and sends it. The return address
 * comes from the user's default address or from AddressSelectActivity.
 */
package com.miletra.sg.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.R;
import com.miletra.sg.adapter.ConfirmOrderItemAdapter;
import com.miletra.sg.api.OrderAPI;
import com.miletra.sg.api.UserAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.SubmitOrderParam;
import com.miletra.sg.api.response.BuyItemBean;
import com.miletra.sg.api.response.SubmitOrderResultBean;
import com.miletra.sg.api.response.UserDetialBean;
import com.miletra.sg.model.CartItemInfo;
import com.miletra.sg.utils.FormatUtil;
import com.miletra.sg.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.ViewInject;
import net.cc.qbaseframework.coreutils.AppUIUtils;
import net.cc.qbaseframework.coreutils.ToastUtils;

public class ConfirmOrderActivity extends CustomActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.listView)
    private CustomListView listView;

    @ViewInject(R.id.tv_userrealname)
    private TextView tvUserRealName;

    @ViewInject(R.id.tv_mobile)
    private TextView tvMobile;

    @ViewInject(R.id.tv_returncontact)
    private TextView tvReturnContact;

    @ViewInject(R.id.tv_returncontactmobile)
    private TextView tvReturnContactMobile;

    @ViewInject(R.id.tv_returnddress)
    private TextView tvReturnAddress;

    @ViewInject(R.id.tv_receive_address)
    private TextView tvReceiveAddress;

    @ViewInject(R.id.btn_submit_order)
    private Button btnSubmitOrder;

    @ViewInject(R.id.ll_return_address)
    private LinearLayout llReturnAddress;

    @ViewInject(R.id.tv_totalbuyprice)
    private TextView tvTotalBuyprice;

    @ViewInject(R.id.tv_totaldeposit)
    private TextView tvTotalDeposit;

    /**
     * Request code for AddressSelectActivity, matched again in onActivityResult.
     */
    private static final int REQUESTCODE_ADDRESS_SELECT = 0x01;

    private ConfirmOrderItemAdapter mAdapter;

    private SubmitOrderParam mParam;

    /**
     * Groups of cart entries from the "data" extra; each group carries one deposit percentage that
     * applies to all of its BuyItemBean entries.
     */
    private ArrayList<CartItemInfo> mOrderCartItemList;

    @Override
    public void getParams_2() {
        super.getParams_2();
        // Unchecked cast: the extra must be an ArrayList of CartItemInfo, and a missing extra
        // leaves the field null.
        mOrderCartItemList = (ArrayList<CartItemInfo>) getIntent().getSerializableExtra("data");
    }

    @Override
    public void initViews() {
        initToolbar();
        tvTitle.setText(R.string.confirm_order_title);
        mAdapter = new ConfirmOrderItemAdapter(this);
        listView.setAdapter(mAdapter);
        // A 10 dp strip in the content background color is added as a list header, leaving space
        // above the first item.
        View headView = new View(this);
        headView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUIUtils.dip2px(this, 10)));
        headView.setBackgroundColor(ContextCompat.getColor(this, R.color.contentBg));
        listView.addHeaderView(headView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public Toolbar initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public void initViewsListener() {
        llReturnAddress.setOnClickListener(this);
        btnSubmitOrder.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mParam = new SubmitOrderParam();
        // The two requests can finish in either order and fill separate fields of mParam, while
        // the totals below are computed synchronously from the extra.
        getReceiveAddressData();
        getUserDetailData();
        showOrderCartItemListView();
    }

    private void showOrderCartItemListView() {
        // Without a list nothing is shown, and the amount, quantity and deposit in mParam stay
        // unset.
        if (mOrderCartItemList == null) {
            return;
        }
        mAdapter.updateAdapter(mOrderCartItemList);
        double totalPrice = 0;
        double totalDeposit = 0;
        int totalQuantity = 0;
        // Sums over every entry of every group. Example: a group with deposit percent 0.3 holding
        // 2 at "10.00" and 1 at "5.50" gives price 20 + 5.5 = 25.5, deposit 10×0.3×2 + 5.5×0.3×1 =
        // 7.65 and quantity 3. A buy price that is not a number throws NumberFormatException here.
        for (CartItemInfo item : mOrderCartItemList) {
            for (BuyItemBean bean : item.getData()) {
                totalPrice += bean.getGoodsQuantity() * Double.parseDouble(bean.getBuyPrice());
                totalDeposit += Double.parseDouble(bean.getBuyPrice()) * item.getDepositPercent() * bean.getGoodsQuantity();
                totalQuantity += bean.getGoodsQuantity();
            }
        }

        // Totals are rounded to cents and written with String.valueOf, so a whole amount shows as "25.0".
        tvTotalBuyprice.setText(getString(R.string.price_format, String.valueOf(FormatUtil.formatTotalDeposit(totalPrice))));
        // The deposit line is hidden when no deposit is owed, for example when every group has
        // deposit percent 0.
        if (totalDeposit > 0) {
            tvTotalDeposit.setText(getString(R.string.deposit_format, String.valueOf(FormatUtil.formatTotalDeposit(totalDeposit))));
            tvTotalDeposit.setVisibility(View.VISIBLE);
        } else {
            tvTotalDeposit.setVisibility(View.GONE);
        }
        // The submit button's label carries the total item count.
        btnSubmitOrder.setText(getString(R.string.btn_submitorder_format, totalQuantity));
        // The totals are sent rounded to cents, as they are shown.
        mParam.setGoodsAmount(FormatUtil.formatTotalDeposit(totalPrice));
        mParam.setGoodsQuantity(totalQuantity);
        mParam.setGoodsDeposit(FormatUtil.formatTotalDeposit(totalDeposit));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_order:
                submitOrder();
                break;
            case R.id.ll_return_address:
                Intent intent = new Intent(this, AddressSelectActivity.class);
                startActivityForResult(intent, REQUESTCODE_ADDRESS_SELECT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed selection changes anything; a cancelled picker leaves the current
        // return address as it is.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUESTCODE_ADDRESS_SELECT:
                    // The chosen address replaces the return contact, mobile and address in both
                    // the views and mParam. If the user detail request finishes after this, its
                    // default address overwrites the choice.
                    UserDetialBean.AddressBean bean = (UserDetialBean.AddressBean) data.getSerializableExtra("data");
                    tvReturnContact.setText(bean.getReturnContacts());
                    tvReturnContactMobile.setText(bean.getReturnContactMobile());
                    tvReturnAddress.setText(bean.getReturnAddress());
                    mParam.setReturnContacts(bean.getReturnContacts());
                    mParam.setReturnContactMobile(bean.getReturnContactMobile());
                    mParam.setReturnAddress(bean.getReturnAddress());
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The receive address is a plain string from getProvAddress, stored in mParam and shown
     * unchanged.
     */
    private void updateReceiveAddressView(String receiveAddress) {
        mParam.setReceiverAddress(receiveAddress);
        tvReceiveAddress.setText(receiveAddress);
    }

    private void getReceiveAddressData() {
        addAsyncTask(OrderAPI.getInstance().getProvAddress(this, new HttpTask.RequestListener<String>() {
            @Override
            public void onSuccess(String result) {
                updateReceiveAddressView(result);
            }

            @Override
            public void onFailed(int errorCode, String error) {
                ToastUtils.showShortToast(ConfirmOrderActivity.this, "获取收货地址信息失败");
            }
        }));
    }

    /**
     * Copies the supplier name, mobile and payment account number from the user detail into the
     * views and mParam; the payment account type is fixed to "1" here.
     */
    private void updateUserView(UserDetialBean beanDetail) {
        tvUserRealName.setText(beanDetail.getUser().getUserRealName());
        tvMobile.setText(beanDetail.getUser().getMobile());
        mParam.setProviderName(beanDetail.getUser().getUserRealName());
        mParam.setContactMobile(beanDetail.getUser().getMobile());
        mParam.setPaymentAccountNo(beanDetail.getPaymentAccountNo());
        mParam.setPaymentAccountType("1");
        // Takes the first address whose isDefault is "1" as the return address; if none is marked,
        // the return fields keep whatever they held.
        for (UserDetialBean.AddressBean bean : beanDetail.getAddress()) {
            if (!"1".equals(bean.getIsDefault())) {
                continue;
            }
            tvReturnContact.setText(bean.getReturnContacts());
            tvReturnContactMobile.setText(bean.getReturnContactMobile());
            tvReturnAddress.setText(bean.getReturnAddress());
            mParam.setReturnContacts(bean.getReturnContacts());
            mParam.setReturnContactMobile(bean.getReturnContactMobile());
            mParam.setReturnAddress(bean.getReturnAddress());
            break;
        }
    }

    private void getUserDetailData() {
        addAsyncTask(UserAPI.getInstance().getUserDetailInfo(this, new HttpTask.RequestListener<UserDetialBean>() {
            @Override
            public void onSuccess(String result) {
                // The listener hands back the raw response body, which is parsed here with
                // fastjson.
                UserDetialBean beanDetail = JSON.parseObject(result, UserDetialBean.class);
                updateUserView(beanDetail);
            }

            @Override
            public void onFailed(int errorCode, String error) {
                ToastUtils.showShortToast(ConfirmOrderActivity.this, "获取供货人信息失败");
            }
        }));
    }

    /**
     * Builds one GoodsBean per cart entry with a positive quantity, copying its codes, price, size
     * and quantity plus its group's deposit percent, then sends the whole mParam. Entries with
     * zero or negative quantity are left out of the goods list, though they still entered the
     * totals.
     */
    private void submitOrder() {
        // The progress dialog stays up until one of the two callbacks dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(this, null, "正在提交订单...");
        List<SubmitOrderParam.GoodsBean> goodsBeanList = new ArrayList<>();
        for (CartItemInfo parentItem : mOrderCartItemList) {
            for (BuyItemBean child : parentItem.getData()) {
                if (child.getGoodsQuantity() <= 0) {
                    continue;
                }
                SubmitOrderParam.GoodsBean bean = new SubmitOrderParam.GoodsBean();
                bean.setProductCode(child.getProductCode());
                bean.setPlanId(child.getPlanId());
                bean.setNeedId(child.getNeedId());
                bean.setBuyPrice(Double.parseDouble(child.getBuyPrice()));
                bean.setDepositPercent(parentItem.getDepositPercent());

                bean.setGoodsQuantity(child.getGoodsQuantity());
                bean.setGoodsSize(child.getGoodsSize());
                goodsBeanList.add(bean);
            }
        }
        mParam.setGoods(goodsBeanList);
        addAsyncTask(OrderAPI.getInstance().submitOrder(this, mParam, new HttpTask.RequestListener<SubmitOrderResultBean>() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                SubmitOrderResultBean resultBean = JSON.parseObject(result, SubmitOrderResultBean.class);
                // When payNeed is "1" the screen stays open with no toast; any other value reports
                // success, opens MyOrderActivity and closes this screen.
                if (!"1".equals(resultBean.getPayNeed())) {
                    ToastUtils.showShortToast(ConfirmOrderActivity.this, "下单成功");
                    startActivity(new Intent(ConfirmOrderActivity.this, MyOrderActivity.class));
                    finish();
                }
                // Sent after every successful submit, whatever payNeed is; receivers registered
                // with LocalBroadcastManager for this action are notified that the cart changed.
                LocalBroadcastManager.getInstance(ConfirmOrderActivity.this).sendBroadcast(new Intent("miletra.sg.android.intent.action.ACTION_SHOPCART_UPDATE"));
            }

            @Override
            public void onFailed(int errorCode, String error) {
                // On failure the dialog is dismissed and the server's message shown; mParam and
                // the views are untouched, so the order can be submitted again.
                dialog.dismiss();
                ToastUtils.showShortToast(ConfirmOrderActivity.this, error);
            }
        }));
    }
}
